/*
 * Carries the four values shown for a pay account: name, mobile number, contact id and whether the
 * number is a P2P user. Unlike ContactAccount it has no photo, lookup id or pay-list flag, and it
 * is not Serializable. The no-arg constructor leaves the strings null and the flag false.
 */
package com.syvovex.jetcop2pbankmacausdk.model;

public class DisplayPayAccount {

	private String acName;
	private String mobileNo;
	private String contactId;
	private boolean isP2pUser;

	public DisplayPayAccount() {
	}

	public DisplayPayAccount(String acName, String mobileNo, String contactId,
			boolean isP2pUser) {
		this.acName = acName;
		this.mobileNo = mobileNo;
		this.contactId = contactId;
		this.isP2pUser = isP2pUser;
	}

	public String getAcName() {
		return acName;
	}

	public String getMobileNo() {
		return mobileNo;
	}

	public String getContactId() {
		return contactId;
	}

	public boolean isP2pUser() {
		return isP2pUser;
	}

	public void setAcName(String acName) {
		this.acName = acName;
	}

	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	/**
	 * The field is isP2pUser, but the bean-style setter and getter are setP2pUser and isP2pUser.
	 */
	public void setP2pUser(boolean isP2pUser) {
		this.isP2pUser = isP2pUser;
	}

	@Override
	public String toString() {
		return "DisplayPayAc [acName=" + acName + ", mobileNo=" + mobileNo
				+ ", contactId=" + contactId + ", isP2pUser=" + isP2pUser + "]";
	}

}
