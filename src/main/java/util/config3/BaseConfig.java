/*
 * Exposes the file-backed key store as a SecureKeyStore, forwarding all three constructor keys
 * unchanged.
 */
package util.config3;

import util.store.SecureKeyStore;

public class BaseConfig extends FileKeyStore implements SecureKeyStore {

	public BaseConfig(String sharedPrefsKey, String base64EncodingKey,
			String base32EncodingKey) {
		super(sharedPrefsKey, base64EncodingKey, base32EncodingKey);
	}

}
