/*
 * Represents one transaction record for display and follow-up. It holds the ids, type, counterpart
 * mobile number, amount, currency, status, remaining days, OTP fields, remarks, and an optional
 * account name and photo. Both full constructors derive two fields. maskedMobileNo comes from
 * StringUtil.replaceTail with '*' over the last 4 characters. amount is passed through
 * PaddedAmount and turned back into a string. setMobileNo keeps the masked copy in step, but
 * setAmount stores its argument as given. The public selected flag holds selection state that no
 * constructor touches.
 */
package com.syvovex.jetcop2pbankmacausdk.model;

import java.io.Serializable;

import com.syvovex.jetcop2pbankmacausdk.common.PaddedAmount;
import com.syvovex.jetcop2pbankmacausdk.util.StringUtil;

public class TxnInfo implements Serializable {
	/**
	 * Public and never set by a constructor, so every new record starts unselected until a caller
	 * flips it.
	 */
	public boolean selected;

	private String accName;

	private String accPhoto;

	private String txnId;
	private String type;
	private String mobileNo; // unmasked
	private String maskedMobileNo; // last 4 digits replaced by '*'
	private String amount;
	private String currency;
	private String status;
	private String remainingDays;
	private String dataTime;
	private String receiverOtp;
	private String isOtpRequired;
	private String requestId;
	private String remarks;
	private String checkAccDate;
	private String extra1;
	private String extra2;
	private String extra3;
	private String extra4;

	/**
	 * This constructor leaves accName and accPhoto null, so set them through their setters.
	 * Neither constructor fills extra1 to extra3.
	 */
	public TxnInfo(String txnId, String type, String mobileNo, String amount,
			String currency, String status, String remainingDays,
			String dataTime, String receiverOtp, String isOtpRequired,
			String requestId, String remarks, String checkAccDate,
			String extra4) {
		this.txnId = txnId;
		this.type = type;
		this.mobileNo = mobileNo;
		// With the last 4 characters replaced, "12345678" becomes "1234****".
		this.maskedMobileNo = StringUtil.replaceTail(mobileNo,
				4, '*');
		// The stored amount is the toString of PaddedAmount(amount).getAmount(), not the raw
		// argument, so it follows whatever form that value prints.
		this.amount = new PaddedAmount(amount).getAmount().toString();
		this.currency = currency;
		this.status = status;
		this.dataTime = dataTime;
		this.remainingDays = remainingDays;
		this.receiverOtp = receiverOtp;
		this.isOtpRequired = isOtpRequired;
		this.requestId = requestId;
		this.remarks = remarks;
		this.checkAccDate = checkAccDate;
		this.extra4 = extra4;
	}
	
	/**
	 * Same derivations as the first constructor, but this one also fills accName and accPhoto.
	 */
	public TxnInfo(
			String accName,
			String accPhoto,
			String txnId, 
			String type, 
			String mobileNo,
			String amount, 
			String currency, 
			String status,
			String remainingDays, String dataTime, String receiverOtp,
			String isOtpRequired, String requestId, String remarks,
			String checkAccDate, String extra4) {
		
		this.accName = accName;
		this.accPhoto = accPhoto;
		this.txnId = txnId;
		this.type = type;
		this.mobileNo = mobileNo;
		this.maskedMobileNo = StringUtil.replaceTail(mobileNo,4, '*');
		this.amount = new PaddedAmount(amount).getAmount().toString();
		this.currency = currency;
		this.status = status;
		this.dataTime = dataTime;
		this.remainingDays = remainingDays;
		this.receiverOtp = receiverOtp;
		this.isOtpRequired = isOtpRequired;
		this.requestId = requestId;
		this.remarks = remarks;
		this.checkAccDate = checkAccDate;
		this.extra4 = extra4;
	}

	/**
	 * Leaves every field null, including maskedMobileNo until setMobileNo is called, and selected
	 * false.
	 */
	public TxnInfo() {
	}

	public void setAccPhoto(String accPhoto) {
		this.accPhoto = accPhoto;
	}

	public String getAccPhoto() {
		return accPhoto;
	}

	public void setAccName(String accName) {
		this.accName = accName;
	}

	public String getAccName() {
		return accName;
	}

	public String getTxnId() {
		return txnId;
	}

	public void setTxnId(String txnId) {
		this.txnId = txnId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMobileNo() {
		return mobileNo;
	}

	/**
	 * Re-derives maskedMobileNo so the two number fields never drift apart after a change.
	 */
	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
		this.maskedMobileNo = StringUtil.replaceTail(mobileNo,
				4, '*');
	}

	public String getMaskedMobileNo() {
		return maskedMobileNo;
	}

	/**
	 * Unlike the constructors, this stores the amount without PaddedAmount, so its form is
	 * whatever the caller passes.
	 */
	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getAmount() {
		return amount;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getCurrency() {
		return currency;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}

	public void setRemainingDays(String remainingDays) {
		this.remainingDays = remainingDays;
	}

	public String getRemainingDays() {
		return remainingDays;
	}

	public void setDataTime(String dataTime) {
		this.dataTime = dataTime;
	}

	public String getDataTime() {
		return dataTime;
	}

	public void setReceiverOtp(String receiverOtp) {
		this.receiverOtp = receiverOtp;
	}

	public String getReceiverOtp() {
		return receiverOtp;
	}

	/**
	 * The flag is a String, not a boolean, and the getter isOtpRequired returns that same string,
	 * so callers compare its text.
	 */
	public void setOtpRequired(String isOtpRequired) {
		this.isOtpRequired = isOtpRequired;
	}

	public String isOtpRequired() {
		return isOtpRequired;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public String getRequestId() {
		return requestId;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setCheckAccDate(String checkAccDate) {
		this.checkAccDate = checkAccDate;
	}

	public String getCheckAccDate() {
		return checkAccDate;
	}

	public void setExtra1(String extra1) {
		this.extra1 = extra1;
	}

	public String getExtra1() {
		return extra1;
	}

	public void setExtra2(String extra2) {
		this.extra2 = extra2;
	}

	public String getExtra2() {
		return extra2;
	}

	public void setExtra3(String extra3) {
		this.extra3 = extra3;
	}

	public String getExtra3() {
		return extra3;
	}

	public void setExtra4(String extra4) {
		this.extra4 = extra4;
	}

	public String getExtra4() {
		return extra4;
	}

	/**
	 * The output leaves out selected and extra1 through extra4.
	 */
	@Override
	public String toString() {
		return "SyvovexTxnInfo [accName=" + accName + ", accPhoto=" + accPhoto
				+ ", txnId=" + txnId + ", type=" + type + ", mobileNo="
				+ mobileNo + ", maskedMobileNo=" + maskedMobileNo + ", amount="
				+ amount + ", currency=" + currency + ", status=" + status
				+ ", remainingDays=" + remainingDays + ", dataTime=" + dataTime
				+ ", receiverOtp=" + receiverOtp + ", isOtpRequired="
				+ isOtpRequired + ", requestId=" + requestId + ", remarks="
				+ remarks + ", checkAccDate=" + checkAccDate + "]";
	}

}
