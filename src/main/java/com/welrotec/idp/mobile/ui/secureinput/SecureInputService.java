/*
 * Turns a UiModule into access to the PIN pad builder. The constructor receives the module but
 * does not store it.
 */
package com.welrotec.idp.mobile.ui.secureinput;

import com.welrotec.idp.mobile.ui.UiModule;

import util.checks.ByteStrings;
import util.secure.pinpad.SecureInputImpl;

public class SecureInputService {
	private SecureInputService(UiModule uiModule) {

	}

	private SecureInputBuilder loadBuilder() {
		return SecureInputImpl.getInstance();
	}

	public static SecureInputService create(UiModule uiModule) {
		// Checks the module argument before the service is constructed.
		ByteStrings.requireAllNonNull(new Object[]{uiModule});
		return new SecureInputService(uiModule);
	}

	public SecureInputBuilder getSecureInputBuilder() {
		return this.loadBuilder();
	}

}
