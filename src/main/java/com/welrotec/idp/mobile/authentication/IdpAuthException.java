package com.welrotec.idp.mobile.authentication;

import com.welrotec.idp.mobile.core.IdpException;
import com.welrotec.idp.mobile.core.IdpResultDomain;
import com.welrotec.idp.mobile.core.IdpStorageException;

/**
 * An authentication failure: wrong or missing authentication input, or an auth mode that cannot be
 * used.
 */
public class IdpAuthException extends IdpException {

    /** The exception this one reports, where it wraps another. */
    private final Exception origin;

    public IdpAuthException(int code, String message) {
        super(IdpResultDomain.IDP, code, "%s", message);
        this.origin = null;
    }

    /**
     * @param subCode   the code of this failure.
     * @param message   the message.
     * @param errorCode the domain the code belongs to.
     */
    public IdpAuthException(int subCode, String message, int errorCode) {
        super(errorCode, subCode, "%s", message);
        this.origin = null;
    }

    public IdpAuthException(int code, Throwable cause, String message, Exception origin) {
        super(IdpResultDomain.IDP, code, cause, "%s", message);
        this.origin = origin;
    }

    public IdpAuthException(int code, String message, IdpException cause) {
        super(IdpResultDomain.IDP, code, cause, "%s", message);
        this.origin = cause;
    }

    public IdpAuthException(int code, IdpStorageException cause, String message) {
        super(IdpResultDomain.IDP, code, cause, "%s", message);
        this.origin = cause;
    }

    /**
     * @return the exception this one reports, or null.
     */
    public Exception getOrigin() {
        return origin;
    }
}
