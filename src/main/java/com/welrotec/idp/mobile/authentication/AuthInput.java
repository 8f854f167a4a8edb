package com.welrotec.idp.mobile.authentication;

/**
 * What a user gives to authenticate (a PIN, a fingerprint). The holder of a secret wipes it when it is done.
 */
public interface AuthInput {

    /** Clears the secret this input holds. */
    void wipe();
}
