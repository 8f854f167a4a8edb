package com.welrotec.idp.mobile.otp.oath;

import com.welrotec.idp.mobile.authentication.AuthInput;
import com.welrotec.idp.mobile.core.IdpException;
import com.welrotec.idp.mobile.core.util.SecureByteArray;
import com.welrotec.idp.mobile.core.util.SecureString;

/**
 * Computes the one-time passwords of an OATH token.
 */
public interface OathDevice {

    /** @return the next event-based one-time password (HOTP). */
    SecureString getHotp(AuthInput input) throws IdpException;

    /** @return the time-based one-time password (TOTP) of the current time step. */
    SecureString getTotp(AuthInput input) throws IdpException;

    /**
     * @return the OCRA (RFC 6287) response to the challenge question, with the optional counter, client nonce
     * (password hash) and session information of the configured suite.
     */
    SecureString getOcraOtp(AuthInput input, SecureByteArray counter, SecureByteArray challengeQuestion,
            SecureByteArray clientNonce, SecureByteArray sessionInformation) throws IdpException;

    /** @return the PIN hashed with the configured OCRA password hash algorithm, or null when none is set. */
    SecureString getOcraPasswordHash(SecureString pin);

    /** @return the seconds the last time-based password stays valid. */
    int getLastOtpLifespan();
}
