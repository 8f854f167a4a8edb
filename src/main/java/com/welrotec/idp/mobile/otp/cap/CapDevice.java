package com.welrotec.idp.mobile.otp.cap;

import com.welrotec.idp.mobile.authentication.AuthInput;
import com.welrotec.idp.mobile.core.IdpException;
import com.welrotec.idp.mobile.core.util.SecureString;

import java.util.Currency;
import java.util.List;

/**
 * Computes the one-time passwords of a CAP token in the modes of the EMV chip authentication program.
 */
public interface CapDevice {

    /**
     * Mode 1: a code over a challenge, and over an amount and currency when the token's flags ask for them.
     *
     * @param authInput the PIN that unlocks the token's key
     * @param challenge the challenge, up to 8 digits
     * @param amount the amount, up to 12 digits, when {@link #isMode1AmountRequired()}
     * @param currency the currency, when {@link #isMode1CurrencyRequired()}
     */
    SecureString getOtpMode1(AuthInput authInput, SecureString challenge, SecureString amount, Currency currency)
            throws IdpException;

    /** Mode 2: a code without a challenge. */
    SecureString getOtpMode2(AuthInput authInput) throws IdpException;

    /** Mode 2 with transaction data signing: a code over 1 to 10 data fields. */
    SecureString getOtpMode2Tds(AuthInput authInput, List<SecureString> dataFields) throws IdpException;

    /** Mode 3: a code over a challenge, up to 8 digits. */
    SecureString getOtpMode3(AuthInput authInput, SecureString challenge) throws IdpException;

    /** @return whether mode 1 takes an amount. */
    boolean isMode1AmountRequired();

    /** @return whether mode 1 takes a currency. */
    boolean isMode1CurrencyRequired();
}
