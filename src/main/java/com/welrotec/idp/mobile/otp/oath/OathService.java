package com.welrotec.idp.mobile.otp.oath;

import com.welrotec.idp.mobile.otp.OtpModule;

import util.oath.OathTokenManagerImpl;

/**
 * The main entry point of OATH tokens: their manager (create, read, list, remove) and the factory of their
 * devices (one-time passwords).
 */
public class OathService {

    private OathService() {
    }

    /**
     * Creates an OATH service.
     *
     * @param module the OTP module
     * @return the OATH service
     */
    public static OathService create(OtpModule module) {
        return new OathService();
    }

    /**
     * @return a new token manager.
     */
    public OathTokenManager getTokenManager() {
        return new OathTokenManagerImpl();
    }

    /**
     * @return a new factory of settings and devices.
     */
    public OathFactory getFactory() {
        return new OathFactory();
    }
}
