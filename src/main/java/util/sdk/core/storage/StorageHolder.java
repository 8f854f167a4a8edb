/*
 * Lazily creates one shared CredentialDatabase, and synchronization prevents concurrent first
 * calls from creating two.
 */
package util.sdk.core.storage;

import util.a.z.bm.CredentialDatabase;

public final class StorageHolder {

	private static SecureStorage instance = null;

	public static synchronized SecureStorage getInstance() {

		if (instance == null) {
			instance = new CredentialDatabase();
		}
		return instance;
	}

}
