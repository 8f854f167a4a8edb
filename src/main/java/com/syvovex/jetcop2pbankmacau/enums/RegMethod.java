/*
 * Two registration methods, each with an id string and a value string.
 */
package com.syvovex.jetcop2pbankmacau.enums;

public enum RegMethod {

	RegMethod2faRegistration("1", "2fa_registration"),
	RegMethodActivationCode("2", "activation_code"),
	;

	public final String id;
	public final String value;

	RegMethod(String id, String value) {
		this.id = id;
		this.value = value;
	}

	/**
	 * Null or unmatched values fall back to RegMethodActivationCode, so the method never returns
	 * null.
	 */
	public static RegMethod fromValue(String value) {
		return RegMethodActivationCode.value.equals(value) ? RegMethodActivationCode : (RegMethod2faRegistration.value.equals(value) ? RegMethod2faRegistration : RegMethodActivationCode);
	}

}
