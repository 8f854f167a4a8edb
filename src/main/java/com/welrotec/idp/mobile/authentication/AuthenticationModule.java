package com.welrotec.idp.mobile.authentication;

/**
 * The authentication module: the services of the authentication modes (PIN, fingerprint) are created from it.
 */
public class AuthenticationModule {

    private AuthenticationModule() {
    }

    /**
     * @return a new authentication module.
     */
    public static AuthenticationModule create() {
        return new AuthenticationModule();
    }
}
