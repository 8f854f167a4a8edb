package com.welrotec.idp.mobile.oob;

import com.welrotec.idp.mobile.core.IdpException;
import com.welrotec.idp.mobile.core.IdpResultDomain;

/**
 * An OOB failure: the OOB server or the transport to it refused or failed an operation.
 */
public class OobException extends IdpException {

    /** Code of a failure that carries no code of its own. */
    private static final int UNKNOWN_ERROR = 5000;

    public OobException(Throwable cause, String message) {
        super(IdpResultDomain.IDP, UNKNOWN_ERROR, cause, "%s", message);
    }

    public OobException(int code, String message) {
        super(IdpResultDomain.IDP, code, "%s", message);
    }

    public OobException(int code, Throwable cause, String message) {
        super(IdpResultDomain.IDP, code, cause, "%s", message);
    }
}
