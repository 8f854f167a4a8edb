/*
 * Contract for password-protected secret storage: setup, existence check, password, removal and
 * alias lookup.
 */
package util.store;

import com.welrotec.idp.mobile.core.util.SecureString;

import java.io.IOException;

public interface KeyStorage {
	void initialize() throws IOException;

	boolean hasKeyStore() throws IOException;

	void setPassword(SecureString password);

	void remove() throws IOException;

	byte[] getSecret(String alias) throws IOException;
}
