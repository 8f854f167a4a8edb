package com.welrotec.idp.mobile.authentication;

import com.welrotec.idp.mobile.core.IdpStorageException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;

import java.util.Set;

/**
 * Something a user authenticates to with one or more modes: a soft token.
 */
public interface Authenticatable {

    /** Activates the mode, authenticated by the given input. */
    void activateAuthMode(AuthMode mode, AuthInput input)
            throws IdpStorageException, IdpAuthException, PasswordManagerException, DeviceFingerprintException;

    /** Deactivates the mode. */
    void deactivateAuthMode(AuthMode mode)
            throws IdpStorageException, IdpAuthException, PasswordManagerException, DeviceFingerprintException;

    /** @return the modes that are active on this object. */
    Set<AuthMode> getActivatedModes()
            throws IdpStorageException, PasswordManagerException, DeviceFingerprintException, IdpAuthException;

    /** @return the unique id of this object, in hex. */
    String getUUID() throws IdpStorageException, PasswordManagerException, DeviceFingerprintException;

    /** @return whether the mode is active on this object. */
    boolean isAuthModeActive(AuthMode mode)
            throws IdpStorageException, PasswordManagerException, DeviceFingerprintException, IdpAuthException;

    /** @return whether more than the PIN mode can be used. */
    boolean isMultiAuthModeEnabled() throws IdpStorageException, PasswordManagerException, DeviceFingerprintException;
}
