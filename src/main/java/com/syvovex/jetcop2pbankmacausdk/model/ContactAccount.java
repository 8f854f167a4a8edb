/*
 * Describes one phone contact as a payee. It holds the mobile number, contact and lookup ids,
 * display name and photo. Flags record whether the contact is in the pay list, whether the number
 * belongs to a P2P user, and whether the sender code may be left out. It is a mutable Serializable
 * bean, and the no-arg constructor leaves the strings null and the flags false.
 */
package com.syvovex.jetcop2pbankmacausdk.model;

import java.io.Serializable;

public class ContactAccount implements Serializable{

	private String mobileNo;
	private String contactId;
	private String lookupId;
	private String acName;
	private String acPhoto;

	private boolean inPayList;
	private boolean p2pUser;
	/**
	 * The friend's bank lets a payment to them go without a sender code.
	 */
	private boolean senderCodeOptional;

	public ContactAccount() {
	}

	/**
	 * lookupId and senderCodeOptional are not taken here and stay null and false until their
	 * setters are called.
	 */
	public ContactAccount(String mobileNo, String contactId, String acName,
			String acPhoto, boolean isInPayList, boolean isP2pUser) {
		this.mobileNo = mobileNo;
		this.contactId = contactId;
		this.acName = acName;
		this.acPhoto = acPhoto;
		this.inPayList = isInPayList;
		this.p2pUser = isP2pUser;
	}
	
	

	/**
	 * Only set through this setter, since no constructor accepts a lookup id.
	 */
	public void setLookupId(String lookupId) {
		this.lookupId = lookupId;
	}

	public String getLookupId() {
		return lookupId;
	}

	public String getMobileNo() {
		return mobileNo;
	}

	public String getContactId() {
		return contactId;
	}

	public String getAcName() {
		return acName;
	}

	public String getAcPhoto() {
		return acPhoto;
	}

	public boolean isInPayList() {
		return inPayList;
	}

	public boolean isP2pUser() {
		return p2pUser;
	}
	
	

	public void setInPayList(boolean inPayList) {
		this.inPayList = inPayList;
	}

	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}

	public void setP2pUser(boolean p2pUser) {
		this.p2pUser = p2pUser;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	public void setAcName(String acName) {
		this.acName = acName;
	}

	public void setAcPhoto(String acPhoto) {
		this.acPhoto = acPhoto;
	}

	public boolean isSenderCodeOptional() {
		return senderCodeOptional;
	}

	public void setSenderCodeOptional(boolean senderCodeOptional) {
		this.senderCodeOptional = senderCodeOptional;
	}

	/**
	 * The output leaves out senderCodeOptional, so that flag does not show up in logs built from
	 * this string.
	 */
	@Override
	public String toString() {
		return "ContactAc [mobileNo=" + mobileNo + ", contactId=" + contactId
				+ ", lookupId=" + lookupId + ", acName=" + acName
				+ ", acPhoto=" + acPhoto + ", isInPayList=" + inPayList
				+ ", isP2pUser=" + p2pUser + "]";
	}
	
	

}
