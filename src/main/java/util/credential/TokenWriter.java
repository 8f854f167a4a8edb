/*
 * Write counterpart of TokenReader: put2 stores bytes under a TokenParameter, and TokenSession
 * implements it by forwarding to its layered processor.
 */
package util.credential;

import com.welrotec.idp.mobile.core.IdpStorageException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;

public interface TokenWriter {

    void put2(TokenParameter tokenParameter, byte[] value)
            throws IdpStorageException, PasswordManagerException, DeviceFingerprintException;
}
