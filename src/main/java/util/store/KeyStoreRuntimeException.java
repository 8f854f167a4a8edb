/*
 * Unchecked wrapper that carries the cause and message of key store failures.
 */
package util.store;

import com.welrotec.idp.mobile.core.IdpRuntimeException;

public class KeyStoreRuntimeException extends IdpRuntimeException {

	public KeyStoreRuntimeException() {

	}

	public KeyStoreRuntimeException(Throwable cause, String message) {
		super(cause, message);

	}

}
