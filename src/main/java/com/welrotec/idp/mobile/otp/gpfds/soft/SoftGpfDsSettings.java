package com.welrotec.idp.mobile.otp.gpfds.soft;

/**
 * The settings of a soft GPF dynamic signature device.
 */
public interface SoftGpfDsSettings {

    /** Sets the length that shorter codes are padded to with leading zeros. */
    void setMinimumOtpLength(int length);
}
