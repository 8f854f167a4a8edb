/*
 * Storage failure exception, always in domain IDP; callers may choose any code, and the
 * constructors without one use TOKEN_STORAGE_OPERATION_FAILED.
 */
package com.welrotec.idp.mobile.core;

public class IdpStorageException extends IdpException {

    /**
     * errorCode is not checked against IdpResultCode, and format is formatted with no arguments,
     * so a literal percent sign must be %%.
     */
    public IdpStorageException(int errorCode, String format) {
        super(IdpResultDomain.IDP, errorCode, format);
    }

    public IdpStorageException(int errorCode, Throwable cause, String format) {
        super(IdpResultDomain.IDP, errorCode, cause, format);
    }

    public IdpStorageException(String format) {
        super(IdpResultDomain.IDP, IdpResultCode.TOKEN_STORAGE_OPERATION_FAILED, format);
    }

    public IdpStorageException(Throwable cause, String format) {
        super(IdpResultDomain.IDP, IdpResultCode.TOKEN_STORAGE_OPERATION_FAILED, cause, format);
    }
}
