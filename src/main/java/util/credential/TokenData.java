/*
 * Read-side contract for a stored token. It gives typed getters for stored fields, two
 * key-producing calls and access to a raw TokenReader. TokenFactory.openPlain returns it over
 * storage with only the SecureTokenStorage layer, and openDevice returns it over the device-keyed
 * stack, both as SecureTokenStore.
 */
package util.credential;

import com.welrotec.idp.mobile.core.IdpException;
import com.welrotec.idp.mobile.core.IdpStorageException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;

import util.auth.modes.SecureStore;

public interface TokenData {

    byte getSchemeVersion()
            throws IdpStorageException, PasswordManagerException, DeviceFingerprintException;

    short getShort2()
            throws IdpStorageException, PasswordManagerException, DeviceFingerprintException;

    int getCounter()
            throws IdpStorageException, PasswordManagerException, DeviceFingerprintException;

    byte getKeyFlag()
            throws IdpStorageException, PasswordManagerException, DeviceFingerprintException;

    /**
     * Unlike the other byte getters, this one needs a caller-supplied static salt.
     */
    byte[] getKeyBytes(byte[] staticSalt)
            throws IdpStorageException, PasswordManagerException, DeviceFingerprintException;

    long getLong2()
            throws IdpStorageException, PasswordManagerException, DeviceFingerprintException;

    /**
     * Needs the SecureStore and may throw any IdpException, a wider set than the plain getters
     * declare.
     */
    byte[] getDeviceKey(SecureStore secureStore)
            throws IdpException;

    byte getTokenType()
            throws IdpStorageException, PasswordManagerException, DeviceFingerprintException;

    int getKeySize()
            throws IdpStorageException, PasswordManagerException, DeviceFingerprintException;

    int getSequenceNumber()
            throws IdpStorageException, PasswordManagerException, DeviceFingerprintException;

    byte getAuthFlag()
            throws IdpStorageException, PasswordManagerException, DeviceFingerprintException;

    byte[] getUuidBytes()
            throws IdpStorageException, PasswordManagerException, DeviceFingerprintException;

    /**
     * Declares no DeviceFingerprintException, so getting the reader cannot fail for fingerprint
     * reasons, though reads through it still can.
     */
    TokenReader getReader()
            throws IdpStorageException, PasswordManagerException;
}
