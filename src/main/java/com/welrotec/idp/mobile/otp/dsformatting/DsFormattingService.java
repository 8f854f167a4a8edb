package com.welrotec.idp.mobile.otp.dsformatting;

import com.welrotec.idp.mobile.otp.OtpModule;

/**
 * The main entry point of dynamic signature formatting: templates and the transaction data signed with them.
 */
public class DsFormattingService {

    private DsFormattingService() {
    }

    /**
     * Creates a formatting service.
     *
     * @param module the OTP module
     * @return the formatting service
     */
    public static DsFormattingService create(OtpModule module) {
        return new DsFormattingService();
    }

    /**
     * @return a new factory of templates and transaction data.
     */
    public DsFormattingFactory getFactory() {
        return new DsFormattingFactory();
    }
}
