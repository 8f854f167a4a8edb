package util.auth.credential;

import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;
import com.welrotec.idp.mobile.core.util.SecureByteArray;
import util.auth.core.codec.CharCipher;
import util.crypto.api.CryptoEngine;
import util.random.SecureRandomSource;
import util.checks.SecureBytes;

/**
 * A simplified secure credential management, supporting the following operations:
 * <ul type="disc">
 * <li>Enroll a secret challenge</li>
 * <li>Provide a secret key only upon successful authentication</li>
 * <li>Change a secret challenge</li>
 * </ul>
 *
 */
class SecureCredential implements Authenticator {

	private final SecurePrefs store;

	private final PasswordVault handler;

	private final String alias;

	private final AuthMethod method;

	private CryptoEngine cipher;

	private String token;
	   
	private static  String decodeString(char[] data){
	    final char[] str = CharCipher.decode(key, data);
	    // the first four chars are mixed into each of the following ones
	    for (int pos = 4; pos < str.length; pos++) {
	        str[pos] = (char) (str[pos] ^ str[pos % 4] ^ (pos - 4) * key);
	    }
	   return new String(str, 4, str.length - 4);	 
	}
	
    private static long key = 0; 
    private static int stepCounter ;
    private static int nextStep ;
    static void initKey(){
        key = -3877979637590692249l;
    	
    }
    static {
    	initKey();
    	stepCounter =0;
        nextStep = 1;
    }
	/**
	 * Create a Secure Credential.
	 * 
	 * @param store
	 *            a secure preferences store.
	 * @param vault
	 *            a password vault.
	 * @param name
	 *            credential name.
	 */
	SecureCredential(SecurePrefs store, PasswordVault vault, String name) {
		this.store = store;
		this.handler = vault;
		this.alias = name;
		this.method = store.getStatus(alias);
		this.cipher = null;
		this.token = store.getExtra(alias);
	}

	/**
	 * Constructs a credential.
	 * 
	 * @param store
	 *            a secure preferences store.
	 * @param vault
	 *            a password vault.
	 * @param method
	 *            authentication method .
	 */
	SecureCredential(SecurePrefs store, PasswordVault vault, AuthMethod method) {
		this.store = store;
		this.handler = vault;
		this.alias = store.randomId();
		this.method = method;
		this.cipher = null;
		this.token = null;
		save();
	}

	/**
	 * Save the credential.
	 */
	private void save() {
		store.putEntry(alias, method, token);
	}

	/**
	 * @return the session of the credential, created on first use.
	 * @throws PasswordManagerException  when the session can't be created.
	 */
	private synchronized CryptoEngine getSessionKey() throws PasswordManagerException {
		if (cipher == null)
			cipher = handler.createSession(alias);
		return cipher;
	}

	/**
	 * Enrolls a secret challenge and an optional key. If the
	 * key is null, a random key will be generated.
	 * 
	 * @param secret
	 *            the challenge
	 * @param key
	 *            a key of at least 16 bytes
	 * @throws PasswordManagerException when the secret can't be imported.
	 */
	void enroll(Secret secret, byte[] key) throws PasswordManagerException {
		final SecureByteArray sec = secret.getSecureBytes();
		try {
			if (token != null) {
				int ERROR_CREDENTIAL_EXISTS = 3203;
				throw new PasswordManagerException(ERROR_CREDENTIAL_EXISTS, decodeString(new char[]{}).intern());
			} else {
				SecureByteArray skey = null;
				handler.store(getSessionKey(), sec);
				try {
					try {
						final byte[] k;
						if (key == null) {
							k = new SecureRandomSource().nextBytes(128);
						} else if (key.length < 16) {
							int ERROR_INVALID_PARAMETER_VALUE = 3216;
							throw new PasswordManagerException(ERROR_INVALID_PARAMETER_VALUE, decodeString(new char[]{}).intern());
						} else
							k = key;
						skey = new SecureBytes(k, true);
						handler.put(getSessionKey(), decodeString(new char[]{}).intern().getBytes(), skey);
					} finally {
						if (skey != null)
							skey.wipe();
					}
				} finally {
					handler.wipe(getSessionKey());
				}
				token = secret.getToken();
			}
		} finally {
			sec.wipe();
		}

		save();
	}

	/**
	 * @return {@code true} if enrolled
	 */
	boolean isEnrolled() {
		return token != null;
	}

	/**
	 * @return the authentication method of the credential
	 */
	@Override
	public AuthMethod getMethod() {
		return method;
	}

	/**
	 * Change the secret.
	 * @param oldSecret
	 *            the old secret
	 * @param newSecret
	 *            the new secret
	 * @throws PasswordManagerException
	 *             when the secret can't be changed
	 */
	void changeSecret(Secret oldSecret, Secret newSecret) throws PasswordManagerException {
		if (token == null)
			throw new PasswordManagerException(3207, decodeString(new char[]{}).intern());
		final SecureByteArray oldSec = oldSecret.getSecureBytes();
		final SecureByteArray newSec = newSecret.getSecureBytes();
		try {
			handler.store(getSessionKey(), oldSec);
			try {
				handler.update(getSessionKey(), oldSec, newSec);
			} finally {
				handler.wipe(getSessionKey());	
			}
			token = newSecret.getToken();	
		} finally {
			oldSec.wipe();
			newSec.wipe();
		}

		save();
	}

	public String getToken() {
		return token;
	}

	/**
	 * Loads the key of the credential from the session.
	 * @return the credential key
	 * @throws PasswordManagerException
	 *                             when the key can't be loaded.
	 */
	SecureBytes openSession() throws PasswordManagerException {
		return handler.loadKey(getSessionKey(), decodeString(new char[]{}).intern().getBytes());
	}

	/**
	 * Passes the given secret to the session.
	 * 
	 * @param key
	 *            the secret
	 */
	void setKey(SecureByteArray key) throws PasswordManagerException {
		handler.store(getSessionKey(), key);
	}

	/**
	 * Enroll a secret challenge and a generated key.
	 * @param secret
	 *            the challenge.
	 * @throws PasswordManagerException
	 *                             when the secret can't be imported.
	 */
	void enroll(Secret secret) throws PasswordManagerException {
		enroll(secret, null);
	}

	/**
	 * lock the credential.
	 * @throws PasswordManagerException
	 *                             if a failure occurs.
	 */
	void lock() throws PasswordManagerException {
		handler.wipe(getSessionKey());
	}

	/**
	 * Close the session and delete the credential.
	 * @throws PasswordManagerException if a failure occurs.
	 */
	synchronized void release() throws PasswordManagerException {
		if (cipher != null)
			handler.close(cipher);
		if (alias != null)
			store.removeByPrefix(alias);
	}
}
