package com.welrotec.idp.mobile.authentication;

/**
 * The service of one authentication mode.
 */
public interface AuthService {

    /** @return the mode this service provides. */
    AuthMode getAuthMode();

    /** @return whether the user has set the mode up on this device (for example, enrolled a fingerprint). */
    boolean isConfigured();

    /** @return whether this device supports the mode. */
    boolean isSupported();
}
