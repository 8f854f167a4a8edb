package com.welrotec.idp.mobile.core.passwordmanager;

/**
 * Guards the SDK's persistent secrets: while logged in, the stored entries can be read.
 */
public interface PasswordManager {

    /**
     * @return whether the password manager is logged in.
     * @throws PasswordManagerException if the state cannot be read.
     */
    boolean isLoggedIn() throws PasswordManagerException;

    /**
     * Logs in without a password.
     *
     * @throws PasswordManagerException if the login fails.
     */
    void login() throws PasswordManagerException;
}
