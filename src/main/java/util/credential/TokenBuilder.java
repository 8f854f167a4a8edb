/*
 * Write-side contract for a stored token. Typed setters take single values, and provisionKey sets
 * up key material through a SecureStore. TokenFactory.openKeyStore and openSession return
 * SecureTokenStore instances through this type, and openSession builds them over the device-keyed
 * storage stack.
 */
package util.credential;

import com.welrotec.idp.mobile.core.IdpException;
import com.welrotec.idp.mobile.core.IdpStorageException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;

import util.auth.modes.SecureStore;

public interface TokenBuilder {

    void setFlag(byte flag)
            throws IdpStorageException, PasswordManagerException, DeviceFingerprintException;

    void setShort(short shortValue)
            throws IdpStorageException, PasswordManagerException, DeviceFingerprintException;

    void setBytes(byte[] byteArray)
            throws IdpStorageException, PasswordManagerException, DeviceFingerprintException;

    void setBytePair(byte[] keyBytes, byte[] saltBytes)
            throws IdpStorageException, PasswordManagerException, DeviceFingerprintException;

    void setLong(long longValue)
            throws IdpStorageException, PasswordManagerException, DeviceFingerprintException;

    void setByte(byte byteValue)
            throws IdpStorageException, PasswordManagerException, DeviceFingerprintException;

    /**
     * Unlike the setters, provisionKey may throw any IdpException, so callers must handle the
     * wider type; the user id is passed together with its own salt.
     */
    void provisionKey(SecureStore secureStore, byte[] userId, byte[] userIdSalt)
            throws IdpException;
}
