/*
 * Transaction kinds keyed by server strings, each with a label resource. fromKey maps a key to its
 * kind.
 */
package com.syvovex.jetcop2pbankmacau.enums;

import com.syvovex.jetcop2pbankmacau.R;

public enum TransactionType {
	UNKNOWN("", R.string.tranInfoStatusUnknown),
	SEND_MONEY("payPay", R.string.transactionSendMoneyTypeLabel),
	COLLECT_MONEY("payReceiver", R.string.transactionCollectMoneyTypeLabel),
	;

	public final String key;
	public final int labelRes;

	TransactionType(String key, int labelRes) {
		this.key = key;
		this.labelRes = labelRes;
	}

	public static TransactionType fromIndex(int index) {
		return TransactionType.values()[index];
	}

	/**
	 * Matches exactly and case-sensitively. Null or unmatched keys, such as "pay", give UNKNOWN.
	 * An empty key matches UNKNOWN itself.
	 */
	public static TransactionType fromKey(String key) {
		for (TransactionType type : TransactionType.values()) {
			if (type.key.equals(key)) return type;
		}
		return TransactionType.UNKNOWN;
	}
}
