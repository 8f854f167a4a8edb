/*
 * Wraps a message and cause as a runtime exception carrying an error code.
 */
package util.auth.credential;

import com.welrotec.idp.mobile.core.IdpRuntimeException;

/**
 * Runtime exception carrying an error code.
 */
public class SecureStoreException extends IdpRuntimeException {

	private int errorCategory = 1001;

	/**
	 * The constructor always replaces this default.
	 */
	private int code = 3213;

	public SecureStoreException(int code, String message, Throwable t) {
		super(message, t);
		this.code = code;
	}
}
