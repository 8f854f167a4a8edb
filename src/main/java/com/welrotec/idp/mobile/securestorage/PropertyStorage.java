package com.welrotec.idp.mobile.securestorage;

import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;
import com.welrotec.idp.mobile.core.util.SecureByteArray;

import java.util.Set;

/**
 * An encrypted key-value store bound to the device. It is opened with the password manager's secret.
 */
public interface PropertyStorage {

    void open() throws PasswordManagerException, DeviceFingerprintException, IdpSecureStorageException;

    void close() throws IdpSecureStorageException;

    boolean isOpen() throws IdpSecureStorageException;

    /**
     * Stores the value under the key, replacing any value there.
     *
     * @param wipeValue whether the value is wiped once stored
     */
    void writeProperty(byte[] key, SecureByteArray value, boolean wipeValue) throws IdpSecureStorageException;

    SecureByteArray readProperty(byte[] key) throws IdpSecureStorageException;

    boolean hasProperty(byte[] key) throws IdpSecureStorageException;

    void deleteProperty(byte[] key) throws IdpSecureStorageException;

    void deleteAllProperties() throws IdpSecureStorageException;

    Set<byte[]> getAllKeys() throws IdpSecureStorageException;
}
