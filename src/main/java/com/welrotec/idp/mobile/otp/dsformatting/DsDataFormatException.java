package com.welrotec.idp.mobile.otp.dsformatting;

import com.welrotec.idp.mobile.core.IdpRuntimeException;

/**
 * Thrown when transaction data does not fit its primitive (too short, too long, wrong characters).
 */
public class DsDataFormatException extends IdpRuntimeException {

    public DsDataFormatException(String message) {
        super(message);
    }
}
