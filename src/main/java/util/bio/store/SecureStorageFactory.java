package util.bio.store;

/**
 * Obtain the secure storage implementation that is able to provide persistent storage space.
 * 
 */
public final class SecureStorageFactory {

	private static SecureStorage instance;

	/**
	 * Get a single instance of the SecureStorage interface, created on first use.
	 */
	 static synchronized public SecureStorage getInstance() {
		if (instance == null) {
			instance = new SqliteBlobStore();
		}
		return instance;
	}
}
