package com.welrotec.idp.mobile.otp;

import com.welrotec.idp.mobile.authentication.mode.pin.PinAuthInput;
import com.welrotec.idp.mobile.authentication.mode.pin.PinRuleException;
import com.welrotec.idp.mobile.core.IdpStorageException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;

/**
 * A stored token.
 */
public interface Token {

    /** @return the name the token is stored under. */
    String getName();

    /**
     * Changes the PIN that protects the token's key.
     *
     * @param oldPin the current PIN
     * @param newPin the new PIN, which must keep the PIN rules
     */
    void changePin(PinAuthInput oldPin, PinAuthInput newPin)
            throws PinRuleException, IdpStorageException, PasswordManagerException, DeviceFingerprintException;

    /** @return the user token id given at provisioning. */
    int getUserTokenId();

    /** @return whether the token is a software token. */
    boolean isSoft();
}
