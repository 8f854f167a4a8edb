/*
 * An unchecked exception for PIN pad errors; both constructors pass their arguments straight to
 * IdpRuntimeException.
 */
package com.welrotec.idp.mobile.ui.secureinput;

import com.welrotec.idp.mobile.core.IdpRuntimeException;

public class SecureInputException extends IdpRuntimeException {

	public SecureInputException(String debugInfo) {
		super(debugInfo);
	}

	public SecureInputException(Throwable throwable, String debugInfo) {
		super(throwable, debugInfo);
	}
}
