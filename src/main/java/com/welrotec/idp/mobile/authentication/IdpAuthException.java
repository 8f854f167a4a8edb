package com.welrotec.idp.mobile.authentication;

import com.welrotec.idp.mobile.core.IdpException;
import com.welrotec.idp.mobile.core.IdpResultDomain;
import com.welrotec.idp.mobile.core.IdpStorageException;

/**
 * An authentication failure: wrong or missing authentication input, or an auth mode that cannot be
 * used.
 */
public class IdpAuthException extends IdpException {

    public IdpAuthException(int code, String message) {
        super(IdpResultDomain.IDP, code, "%s", message);
    }

    /**
     * @param subCode   the code of this failure.
     * @param message   the message.
     * @param errorCode the domain the code belongs to.
     */
    public IdpAuthException(int subCode, String message, int errorCode) {
        super(errorCode, subCode, "%s", message);
    }

    public IdpAuthException(int code, Throwable cause, String message, Exception origin) {
        super(IdpResultDomain.IDP, code, cause, "%s", message);
    }

    public IdpAuthException(int code, String message, IdpException cause) {
        super(IdpResultDomain.IDP, code, cause, "%s", message);
    }

    public IdpAuthException(int code, IdpStorageException cause, String message) {
        super(IdpResultDomain.IDP, code, cause, "%s", message);
    }
}
