/*
 * Single-method read contract keyed by TokenParameter; TokenSession reads its in-memory record
 * through one, and TokenData.getReader returns one.
 */
package util.credential;

import com.welrotec.idp.mobile.core.IdpStorageException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;

public interface TokenReader {

    byte[] read(TokenParameter tokenParameter)
            throws IdpStorageException, PasswordManagerException, DeviceFingerprintException;
}
