package util.auth.credential;

import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;
import com.welrotec.idp.mobile.core.util.SecureByteArray;

/**
 * Stores a key protected by an authentication method.
 */
public interface CredentialStore {

	/**
	 * Resets the credential store.
	 *
	 * @param method
	 *            the authentication method.
	 * @throws PasswordManagerException
	 *             if a failure occurs.
	 */
	void reset(Authenticator.AuthMethod method) throws PasswordManagerException;

	/**
	 * Retrieves the key stored into the CredentialStore.
	 *
	 * @param method
	 *            the authentication method.
	 * @return the key that was put into the CredentialStore.
	 * @throws PasswordManagerException
	 *             if a failure occurs.
	 */
	SecureByteArray getKey(Authenticator.AuthMethod method) throws PasswordManagerException;

}
