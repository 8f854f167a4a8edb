/*
 * Holds what a login returns to the app. It carries the account photo, the P2P mobile number, and
 * the HKD and MOP account numbers. Flags mark the default receive and pay accounts, notifications,
 * lock state, the no-login-90-day state, the upgrade warning and the new-terms step. It has only
 * the default constructor, so every string starts null and every flag false until a setter fills
 * it. Callers read the flags afterward to decide which screen or prompt follows the login.
 */
package com.syvovex.jetcop2pbankmacausdk.model;

public class LoginResult {
	private String acPhoto;
	
	private String p2pMobileNo;

	/**
	 * The account numbers are stored exactly as given, with no masking here, unlike
	 * SyvovexCustomerAccount.
	 */
	private String hkdAcc;

	private String mopAcc;

	/**
	 * Is Default Receive Account
	 */
	
	private boolean isDefaultRecAcc;

	/**
	 * Is Default Pay Account
	 */
	
	private boolean isDefaultPayAcc;

	private boolean isNotifyEnabled;
	
	private boolean isLocked;
	
	/**
	 * The last login time is kept as a string, and no parsing or format check happens here.
	 */
	private String lastLoginTime;
	
	private boolean noLogin90Day;
	/**
	 * The server asks the user to upgrade the app (isAppUpgrade of the login answer).
	 */
	private boolean warning;
	/**
	 * The user has just accepted new terms (isUpgraded of the login answer), so the app shows
	 * the new-terms completion screen before home.
	 */
	private boolean newTncRequired;

	
	
	
	
	
	
	public String getP2pMobileNo() {
		return p2pMobileNo;
	}

	public void setP2pMobileNo(String p2pMobileNo) {
		this.p2pMobileNo = p2pMobileNo;
	}

	public String getHkdAcc() {
		return hkdAcc;
	}

	public void setHkdAcc(String hkdAcc) {
		this.hkdAcc = hkdAcc;
	}

	public String getMopAcc() {
		return mopAcc;
	}

	public void setMopAcc(String mopAcc) {
		this.mopAcc = mopAcc;
	}

	public boolean isDefaultRecAcc() {
		return isDefaultRecAcc;
	}

	public void setDefaultRecAcc(boolean isDefaultRecAcc) {
		this.isDefaultRecAcc = isDefaultRecAcc;
	}

	public boolean isDefaultPayAcc() {
		return isDefaultPayAcc;
	}

	public void setDefaultPayAcc(boolean isDefaultPayAcc) {
		this.isDefaultPayAcc = isDefaultPayAcc;
	}

	public boolean isNotifyEnabled() {
		return isNotifyEnabled;
	}

	public void setNotifyEnabled(boolean isNotifyEnabled) {
		this.isNotifyEnabled = isNotifyEnabled;
	}

	public boolean isLocked() {
		return isLocked;
	}

	public void setLocked(boolean isLocked) {
		this.isLocked = isLocked;
	}

	public String getLastLoginTime() {
		return lastLoginTime;
	}

	public void setLastLoginTime(String lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}
	public String getAcPhoto() {
		return acPhoto;
	}

	public void setAcPhoto(String acPhoto) {
		this.acPhoto = acPhoto;
	}
	
	
	
	public boolean isNoLogin90Day() {
		return noLogin90Day;
	}

	public void setNoLogin90Day(boolean noLogin90Day) {
		this.noLogin90Day = noLogin90Day;
	}

	/**
	 * The getter is named hasWarning rather than isWarning, so bean-style lookups by property name
	 * will not find it as "warning".
	 */
	public boolean hasWarning() {
		return warning;
	}

	public void setWarning(boolean warning) {
		this.warning = warning;
	}

	public boolean isNewTncRequired() {
		return newTncRequired;
	}

	public void setNewTncRequired(boolean newTncRequired) {
		this.newTncRequired = newTncRequired;
	}

	/**
	 * The output leaves out isNotifyEnabled, isLocked, warning and newTncRequired, so those flags
	 * must be read through their getters when debugging.
	 */
	@Override
	public String toString() {
		return "SyvovexLoginResult{" +
				"acPhoto='" + acPhoto + '\'' +
				", p2pMobileNo='" + p2pMobileNo + '\'' +
				", hkdAcc='" + hkdAcc + '\'' +
				", mopAcc='" + mopAcc + '\'' +
				", isDefaultRecAcc=" + isDefaultRecAcc +
				", isDefaultPayAcc=" + isDefaultPayAcc +
				", lastLoginTime='" + lastLoginTime + '\'' +
				", noLogin90Day=" + noLogin90Day +
				'}';
	}
}
