/*
 * Hands out one shared SecureStorage, a SqliteRecordStore created on the first request under the
 * class lock.
 */
package util.internal.core.storage;

import util.keystore.SqliteRecordStore;

public final class StorageProvider {

	private static SecureStorage instance;

	public static synchronized SecureStorage getInstance() {
		if (instance == null) {
			instance = new SqliteRecordStore();
		}
		return instance;
	}
}
