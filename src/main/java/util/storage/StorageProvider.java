/*
 * Lazily creates one shared SecureAssetStore; the synchronized getter keeps concurrent first calls
 * from creating two.
 */
package util.storage;

import util.storage.db.SecureAssetStore;

public final class StorageProvider {

    private static SecureStorage instance = null;

    public static synchronized SecureStorage getInstance(){
        if(instance == null) instance = new SecureAssetStore();

        return instance;
    }
}
