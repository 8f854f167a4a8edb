/*
 * Wraps the IdpException constructors and passes 1003 as the first code every time. The two
 * constructors without a reason argument fall back to reason 3217. The others forward the caller's
 * reason, with or without a cause.
 */
package com.welrotec.idp.mobile.securestorage;

import com.welrotec.idp.mobile.core.IdpException;

public class IdpSecureStorageException extends IdpException {

	public IdpSecureStorageException(int idpExceptionReason, String debugInfo) {
		super(1003, idpExceptionReason, debugInfo);
	}

	public IdpSecureStorageException(int idpExceptionReason, Throwable throwable, String debugInfo) {
		super(1003, idpExceptionReason, throwable, debugInfo);
	}

	public IdpSecureStorageException(String debugInfo) {
		super(1003, 3217, debugInfo);
	}

	public IdpSecureStorageException(Throwable throwable, String debugInfo) {
		super(1003, 3217, throwable, debugInfo);
	}
}
