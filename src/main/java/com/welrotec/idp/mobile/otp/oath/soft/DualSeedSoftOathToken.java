package com.welrotec.idp.mobile.otp.oath.soft;

import com.welrotec.idp.mobile.core.IdpStorageException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;

import util.credential.TokenData;

/**
 * A soft OATH token with two seeds; one is selected before a password is computed.
 */
public interface DualSeedSoftOathToken extends SoftOathToken {

    /** @return the data of the selected seed. */
    TokenData getTokenData();

    /** Selects the seed used from now on. */
    void selectKey(int index) throws IdpStorageException, PasswordManagerException, DeviceFingerprintException;
}
