/*
 * Signals a token counter about to wrap; it reaches callers as an IDP-domain storage failure,
 * because it carries the generic storage-operation code.
 */
package com.welrotec.idp.mobile.otp.cap;

import com.welrotec.idp.mobile.core.IdpException;
import com.welrotec.idp.mobile.core.IdpResultCode;
import com.welrotec.idp.mobile.core.IdpResultDomain;

/**
 * Thrown when the token's counter would wrap around.
 */
public class WrappedCounterException extends IdpException {

    public WrappedCounterException(String message) {
        // The message is the argument of a "%s" pattern, not the pattern itself.
        super(IdpResultDomain.IDP, IdpResultCode.TOKEN_STORAGE_OPERATION_FAILED, "%s", message);
    }
}
