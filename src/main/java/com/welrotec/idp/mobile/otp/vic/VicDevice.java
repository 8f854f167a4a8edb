package com.welrotec.idp.mobile.otp.vic;

import com.welrotec.idp.mobile.authentication.AuthInput;
import com.welrotec.idp.mobile.core.IdpException;
import com.welrotec.idp.mobile.core.IdpStorageException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;
import com.welrotec.idp.mobile.core.util.SecureString;

/**
 * Verifies issuer codes with a VIC token. A failed verification uses up one try; a good one restores them.
 */
public interface VicDevice {

    /** @return whether no verification is allowed any more. */
    boolean isVerifyBlocked() throws IdpStorageException, PasswordManagerException, DeviceFingerprintException;

    /** @return whether one try is left. */
    boolean isVerifyLastAttempt() throws IdpStorageException, PasswordManagerException, DeviceFingerprintException;

    /**
     * Verifies an issuer code.
     *
     * @param issuerCode 8 hex digits: the issuer counter (2) and the code (6)
     * @param authInput the PIN that unlocks the token's key
     * @return whether the code is the issuer's
     */
    boolean verifyIssuerCode(SecureString issuerCode, AuthInput authInput) throws IdpException;
}
