/*
 * Unchecked exception for fingerprint errors; each constructor passes its message, and the second
 * also a throwable, to the IdpRuntimeException constructor.
 */
package com.welrotec.idp.mobile.authentication.mode.biofingerprint;

import com.welrotec.idp.mobile.core.IdpRuntimeException;

/**
 * Runtime exception for fingerprint errors.
 */
public class BioFingerprintRuntimeException extends IdpRuntimeException {

    public BioFingerprintRuntimeException(int number, String message) {
        super(message);
    }

    public BioFingerprintRuntimeException(int number, String message, Throwable throwable) {
        super(message, throwable);
    }
}
