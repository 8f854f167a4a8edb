package com.welrotec.idp.mobile.core;

import com.welrotec.idp.mobile.core.passwordmanager.PasswordManager;
import com.welrotec.idp.mobile.core.root.RootDetector;
import com.welrotec.idp.mobile.core.util.SecureContainerFactory;

import util.idp.core.MobileIdpCore;

/**
 * Entry point of the SDK: configured once per process, then fetched with {@link #getInstance()}.
 * The one implementation is {@link MobileIdpCore}; these statics forward to it.
 */
public abstract class IdpCore {

    protected IdpCore() {
    }

    /**
     * Configures the SDK. {@link ApplicationContextHolder#setContext} must have been called first.
     *
     * @param activationCode the activation data that enables the licensed features.
     * @param configurations the module configurations (OTP, OOB), each under its own name.
     * @return the configured core.
     * @throws IllegalStateException if the core is configured already.
     */
    public static IdpCore configure(byte[] activationCode, IdpConfiguration... configurations) {
        return MobileIdpCore.initialize(activationCode, configurations);
    }

    /**
     * @return whether {@link #configure} has run in this process.
     */
    public static boolean isConfigured() {
        return MobileIdpCore.isInitialized();
    }

    /**
     * @return the configured core.
     * @throws IllegalStateException if the core is not configured yet.
     */
    public static IdpCore getInstance() {
        return MobileIdpCore.getInstance();
    }

    /**
     * @return the password manager that protects the SDK's persistent data.
     */
    public abstract PasswordManager getPasswordManager();

    /**
     * @return the detector of rooted devices.
     */
    public abstract RootDetector getRootDetector();

    /**
     * @return the factory of secure strings and byte arrays.
     */
    public abstract SecureContainerFactory getSecureContainerFactory();
}
