package com.welrotec.idp.mobile.core.devicefingerprint;

import com.welrotec.idp.mobile.core.IdpException;

/**
 * Exception that represents various errors that can occur during using device fingerprint API.
 * 
 */
public class DeviceFingerprintException extends IdpException {


	/**
	 * Creates {@link DeviceFingerprintException} based on explicit error code.
	 * 
	 * @param errorCode
	 *            error code, representing the error.
	 * @param message
	 *            error message.
	 */
	public DeviceFingerprintException(final int errorCode, final String message) {
		// The first argument is 1002 in every constructor of this class, so instances differ only
		// in the second code passed to IdpException.
		super(1002, errorCode, message);
	}

	/**
	 * Creates {@link DeviceFingerprintException} based on explicit error code
	 * and including a specified cause.
	 * 
	 * @param errorCode
	 *            error code, representing the error.
	 * @param cause
	 *            extra information about the error
	 * @param message
	 *            error message.
	 */
	public DeviceFingerprintException(final int errorCode, final Throwable cause, final String message) {
		super(1002, errorCode, cause, message);
	}


	/**
	 * Creates {@link DeviceFingerprintException}, with the default error code 3100.
	 * 
	 * @param message
	 *            error message.
	 */
	public DeviceFingerprintException(final String message) {
		// Without an explicit error code, 3100 is used, the same as in the constructor with a
		// cause below.
		super(1002, 3100, message);
	}

	/**
	 * Creates {@link DeviceFingerprintException}, with the default error code 3100,
	 * and including a specified cause.
	 * 
	 * @param cause
	 *            extra information about the error
	 * @param message
	 *            error message.
	 */
	public DeviceFingerprintException(final Throwable cause, final String message) {
		super(1002, 3100, cause, message);
	}

}
