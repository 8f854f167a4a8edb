package com.welrotec.idp.mobile.securestorage;

import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintSource;

/**
 * Makes, finds and destroys the property storages of the application.
 */
public interface SecureStorageManager {

    /** @return a new property storage bound to the default fingerprint sources. */
    PropertyStorage getPropertyStorage(String name) throws IdpSecureStorageException;

    /** @return a new property storage bound to the given fingerprint sources. */
    PropertyStorage getPropertyStorage(String name, DeviceFingerprintSource source) throws IdpSecureStorageException;

    boolean hasPropertyStorage(String name) throws IdpSecureStorageException;

    void destroyPropertyStorage(String name) throws IdpSecureStorageException;
}
