package com.welrotec.idp.mobile.authentication.mode.biofingerprint;

import com.welrotec.idp.mobile.authentication.IdpAuthException;

/**
 * Class for handling the fingerprint related Exceptions
 */
public class BioFingerprintException extends IdpAuthException {
    /**
     * Stays null unless the four-argument constructor or setException supplies one.
     */
    private Exception bioFingerprintException = null;

    /**
     * Constructor of this class which sets an error message.
     *
     * @param errorCode  error code
     * @param subCode    error subcode
     * @param userString error message
     */
    public BioFingerprintException(int errorCode, int subCode, String userString) {
        // The superclass takes subCode first and errorCode last, the reverse of this constructor's
        // order.
        super(subCode, userString, errorCode);
    }

    /**
     * Constructor of this class which sets an error message and keeps the causing exception.
     *
     * @param errorCode  error code
     * @param subCode    error subcode
     * @param userString error message
     * @param exception  exception
     */
    public BioFingerprintException(int errorCode, int subCode, String userString, Exception exception) {
        super(subCode, userString, errorCode);
        // Kept only in this field; it is not passed to the superclass constructor.
        this.bioFingerprintException = exception;
    }

    /**
     * This method will get the fingerprint Exception.
     * @return bioFingerprintException BioFingerprintException
     */
    public Exception getException() {
        return bioFingerprintException;
    }

    /**
     * This method will set the fingerprint Exception.
     * @param bioFingerprintException BioFingerprintException
     */
    public void setException(Exception bioFingerprintException) {
        this.bioFingerprintException = bioFingerprintException;
    }
}
