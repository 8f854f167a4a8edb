/*
 * Maps transaction status code strings to display label resources. fromCode turns a code into a
 * constant and falls back to UNKNOWN.
 */
package com.syvovex.jetcop2pbankmacau.enums;

import com.syvovex.jetcop2pbankmacau.R;

public enum TransactionStatus {
	/**
	 * Because UNKNOWN's code is empty, fromCode("") returns UNKNOWN, the same result as any
	 * unmatched code.
	 */
	UNKNOWN("", R.string.tranInfoStatusUnknown),
	FAIL("FAIL", R.string.tranInfoStatusFail),
	COLLECTED("COLLECTED", R.string.tranInfoStatusCollected),
	/**
	 * Several codes share a label: the three COLLECTED variants show the same text, and so do
	 * PROCESSING and PENDING_ECG.
	 */
	COLLECTED_ECG("COLLECTED_ECG", R.string.tranInfoStatusCollected),
	COLLECTED_IBT("COLLECTED_IBT", R.string.tranInfoStatusCollected),
	REJECTED("REJECTED", R.string.tranInfoStatusRejected),
	PENDING_REJECT("PENDING_REJECT", R.string.tranInfoStatusPendingReject),
	REJECTED_FORCE("REJECTED_FORCE", R.string.tranInfoStatusRejectedForce),
	CANCELLED("CANCELLED", R.string.tranInfoStatusCancelled),
	PENDING_CANCEL("PENDING_CANCEL", R.string.tranInfoStatusPendingCancel),
	CANCELLED_FORCE("CANCELLED_FORCE", R.string.tranInfoStatusCancelledForce),
	EXPIRED("EXPIRED", R.string.tranInfoStatusExpired),
	PENDING_EXPIRE("PENDING_EXPIRE", R.string.tranInfoStatusPendingExpire),
	EXPIRED_FORCE("EXPIRED_FORCE", R.string.tranInfoStatusExpiredForce),
	PENDING_COLLECT("PENDING_COLLECT", R.string.tranInfoStatusPendingCollect),
	PROCESSING("PROCESSING", R.string.tranInfoStatusProcessing),
	PENDING_ECG("PENDING_ECG", R.string.tranInfoStatusProcessing),
	;

	public final String code;
	public final int labelRes;

	TransactionStatus(String status, int labelRes) {
		this.code = status;
		this.labelRes = labelRes;
	}

	/**
	 * Index is an ordinal. Values outside 0 to 16 throw.
	 */
	public static TransactionStatus fromIndex(int index) {
		return TransactionStatus.values()[index];
	}

	/**
	 * Searches linearly in declaration order with a case-sensitive equals. A null code matches
	 * nothing and yields UNKNOWN. For example, "EXPIRED" gives EXPIRED, while "expired" gives
	 * UNKNOWN.
	 */
	public static TransactionStatus fromCode(String code) {
		for (TransactionStatus status : TransactionStatus.values()) {
			if (status.code.equals(code)) return status;
		}
		return TransactionStatus.UNKNOWN;
	}
}
