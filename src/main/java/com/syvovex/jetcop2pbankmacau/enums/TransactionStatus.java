package com.syvovex.jetcop2pbankmacau.enums;

import com.syvovex.jetcop2pbankmacau.R;

/**
 * Labels are shared: all COLLECTED variants show the collected text, and PENDING_ECG shows the
 * processing text.
 */
public enum TransactionStatus {
	UNKNOWN("", R.m.tranInfoStatusUnknown),
	FAIL("FAIL", R.m.tranInfoStatusFail),
	COLLECTED("COLLECTED", R.m.tranInfoStatusCollected),
	COLLECTED_ECG("COLLECTED_ECG", R.m.tranInfoStatusCollected),
	COLLECTED_IBT("COLLECTED_IBT", R.m.tranInfoStatusCollected),
	REJECTED("REJECTED", R.m.tranInfoStatusRejected),
	PENDING_REJECT("PENDING_REJECT", R.m.tranInfoStatusPendingReject),
	REJECTED_FORCE("REJECTED_FORCE", R.m.tranInfoStatusRejectedForce),
	CANCELLED("CANCELLED", R.m.tranInfoStatusCancelled),
	PENDING_CANCEL("PENDING_CANCEL", R.m.tranInfoStatusPendingCancel),
	CANCELLED_FORCE("CANCELLED_FORCE", R.m.tranInfoStatusCancelledForce),
	EXPIRED("EXPIRED", R.m.tranInfoStatusExpired),
	PENDING_EXPIRE("PENDING_EXPIRE", R.m.tranInfoStatusPendingExpire),
	EXPIRED_FORCE("EXPIRED_FORCE", R.m.tranInfoStatusExpiredForce),
	PENDING_COLLECT("PENDING_COLLECT", R.m.tranInfoStatusPendingCollect),
	PROCESSING("PROCESSING", R.m.tranInfoStatusProcessing),
	PENDING_ECG("PENDING_ECG", R.m.tranInfoStatusProcessing),
	;

	public final String code;
	public final int labelRes;

	TransactionStatus(String status, int labelRes) {
		this.code = status;
		this.labelRes = labelRes;
	}

	/**
	 * Depends on declaration order; an out-of-range index throws.
	 */
	public static TransactionStatus fromIndex(int index) {
		return TransactionStatus.values()[index];
	}

	/**
	 * Exact, case-sensitive match. Null, "" or unrecognised codes all give UNKNOWN.
	 */
	public static TransactionStatus fromCode(String code) {
		for (TransactionStatus status : TransactionStatus.values()) {
			if (status.code.equals(code)) return status;
		}
		return TransactionStatus.UNKNOWN;
	}
}
