package com.welrotec.idp.mobile.otp.cap;

import com.welrotec.idp.mobile.core.IdpStorageException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;
import com.welrotec.idp.mobile.otp.OtpModule;
import com.welrotec.idp.mobile.otp.gpfds.GpfDsDevice;
import com.welrotec.idp.mobile.otp.gpfds.soft.SoftGpfDsSettings;

import util.cap.device.CapTokenImpl;
import util.cap.device.DeviceCallbacks;
import util.cap.device.OtpCapDevice;
import util.otp.soft.SoftGpfDsDevice;
import util.otp.soft.SoftGpfDsSettings2;
import util.token.CapTokenManagerImpl;

/**
 * The main entry point of CAP tokens: their manager (create, read, list, remove) and their devices, the CAP
 * device (modes 1, 2, 2 with transaction data, 3) and the GPF dynamic signature device over the same token.
 */
public class CapService {

    private CapService() {
    }

    /**
     * Creates a CAP service.
     *
     * @param module the OTP module
     * @return the CAP service
     */
    public static CapService create(OtpModule module) {
        return new CapService();
    }

    /**
     * @return a new token manager.
     */
    public CapTokenManager getTokenManager() {
        return new CapTokenManagerImpl();
    }

    /**
     * Creates the device that computes the token's CAP codes with the default device parameters.
     *
     * @param token a token that the token manager returned
     */
    public CapDevice createCapDevice(CapToken token)
            throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
        return new OtpCapDevice((CapTokenImpl) token, new DeviceCallbacks());
    }

    /**
     * @return new GPF dynamic signature settings with the defaults.
     */
    public SoftGpfDsSettings createSoftGpfDsSettings() {
        return new SoftGpfDsSettings2();
    }

    /**
     * Creates the device that computes the token's GPF codes and dynamic signatures.
     *
     * @param token a token that the token manager returned
     * @param settings settings from {@link #createSoftGpfDsSettings()}
     */
    public GpfDsDevice createSoftGpfDsDevice(CapToken token, SoftGpfDsSettings settings)
            throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
        return new SoftGpfDsDevice((CapTokenImpl) token, (SoftGpfDsSettings2) settings);
    }
}
