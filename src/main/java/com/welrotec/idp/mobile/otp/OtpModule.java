package com.welrotec.idp.mobile.otp;

/**
 * The OTP module: the services of the token kinds (OATH, VIC) are created from it.
 */
public class OtpModule {

    private OtpModule() {
    }

    /**
     * @return a new OTP module.
     */
    public static OtpModule create() {
        return new OtpModule();
    }
}
