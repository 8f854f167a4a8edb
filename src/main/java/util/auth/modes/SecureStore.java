/*
 * Reads and writes SecureByteArray values by reference string, and either call may throw
 * IdpException.
 */
package util.auth.modes;

import com.welrotec.idp.mobile.core.IdpException;
import com.welrotec.idp.mobile.core.util.SecureByteArray;

public interface SecureStore {

    SecureByteArray read(String reference) throws IdpException;

    void write(String reference, SecureByteArray secure) throws IdpException;
}
