package com.welrotec.idp.mobile.otp.oath;

import com.welrotec.idp.mobile.core.IdpStorageException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;
import com.welrotec.idp.mobile.otp.oath.soft.SoftOathSettings;
import com.welrotec.idp.mobile.otp.oath.soft.SoftOathToken;

import util.checks.UtcClock;
import util.oath.settings.SoftOathDevice;
import util.oath.settings.SoftOathSettingsImpl;
import util.oath.settings.SoftOathTokenImpl;

/**
 * Creates the settings and the devices of soft OATH tokens.
 */
public final class OathFactory {

    OathFactory() {
    }

    /**
     * @return new settings with the defaults (8 digits, SHA-1, 30 second steps, numeric OCRA questions).
     */
    public SoftOathSettings createSoftOathSettings() {
        return new SoftOathSettingsImpl();
    }

    /**
     * Creates the device that computes the token's one-time passwords with the given settings.
     *
     * @param token a soft token that the token manager returned
     * @param settings settings from {@link #createSoftOathSettings()}
     * @return the device
     */
    public OathDevice createSoftOathDevice(SoftOathToken token, SoftOathSettings settings)
            throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
        return new SoftOathDevice((SoftOathTokenImpl) token, (SoftOathSettingsImpl) settings, new UtcClock());
    }
}
