package com.syvovex.jetcop2pbankmacau.payload;

import com.syvovex.jetcop2pbankmacausdk.model.ContactAccount;

import java.io.Serializable;

/**
 * What a payment's result screen shows: the recipient, what was sent and the three values of the
 * server's "|"-separated answer (for a transfer balance, available balance and date; for a
 * payment to another bank exchange rate, account balance and receiving account).
 */
public class SendMoneyAckData implements Serializable {
	public ContactAccount contact;
	public String txnId;
	public String currency;
	public String amount;
	public String remark;
	public String senderCode;
	public String balance;
	public String availableBalance;
	public String txnDate;

	public SendMoneyAckData(ContactAccount contact, String txnId, String currency, String amount, String remark,
			String senderCode, String balance, String availableBalance, String txnDate) {
		this.contact = contact;
		this.txnId = txnId;
		this.currency = currency;
		this.amount = amount;
		this.remark = remark;
		this.senderCode = senderCode;
		this.balance = balance;
		this.availableBalance = availableBalance;
		this.txnDate = txnDate;
	}
}
