package com.welrotec.idp.mobile.otp.dsformatting;

import com.welrotec.idp.mobile.core.util.SecureString;

/**
 * A primitive whose value the user enters, within a minimum and a maximum length (-1: no bound).
 */
public interface InputPrimitive extends Primitive {

    int getMinimumInputLength();

    int getMaximumInputLength();

    /** @return whether the value fits the primitive. */
    boolean validateInputData(SecureString data);

    /** @throws DsDataFormatException when the value does not fit the primitive. */
    void assertInputData(SecureString data);

    /** @return the value as it enters the signed data (tag, length, value). */
    byte[] encode(SecureString data);
}
