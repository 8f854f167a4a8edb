package com.welrotec.idp.mobile.otp.cap;

import com.welrotec.idp.mobile.core.IdpNetworkException;
import com.welrotec.idp.mobile.core.IdpStorageException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;
import com.welrotec.idp.mobile.otp.TokenManager;
import com.welrotec.idp.mobile.otp.devicefingerprint.DeviceFingerprintTokenPolicy;
import com.welrotec.idp.mobile.otp.provisioning.ProvisioningConfiguration;

/**
 * Creates (provisions), reads, lists and removes CAP tokens.
 */
public interface CapTokenManager extends TokenManager {

    /** Provisions a token with the default device fingerprint policy. */
    <T extends CapToken> T createToken(String name, ProvisioningConfiguration configuration)
            throws IdpStorageException, PasswordManagerException, DeviceFingerprintException, IdpNetworkException;

    /** Provisions a token bound to the device as the policy says. */
    <T extends CapToken> T createToken(String name, ProvisioningConfiguration configuration,
            DeviceFingerprintTokenPolicy policy)
            throws IdpStorageException, PasswordManagerException, DeviceFingerprintException, IdpNetworkException;

    /** @return the stored token, or null when no token has that name. */
    <T extends CapToken> T getToken(String name)
            throws IdpStorageException, PasswordManagerException, DeviceFingerprintException;

    /** @return the stored token bound to the custom fingerprint data, or null when no token has that name. */
    <T extends CapToken> T getToken(String name, byte[] customData)
            throws IdpStorageException, PasswordManagerException, DeviceFingerprintException;
}
