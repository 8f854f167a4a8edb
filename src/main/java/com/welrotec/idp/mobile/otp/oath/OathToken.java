package com.welrotec.idp.mobile.otp.oath;

import com.welrotec.idp.mobile.otp.Token;

/**
 * An OATH token (HOTP, TOTP, OCRA).
 */
public interface OathToken extends Token {

    /** What a token's key material can do. */
    enum TokenCapability {
        /** One seed: one-time passwords. */
        OTP,
        /** Two seeds, one of which is selected before use. */
        DUAL_SEED
    }
}
