/*
 * Lazily creates a single shared KeyStorage; synchronization prevents duplicate creation on
 * concurrent first calls.
 */
package util.store;

import util.config3.ConfigStrings;

public final class KeyStoreHolder {
    private static KeyStorage instance;

    public static synchronized KeyStorage getInstance() {
        if (instance == null) {
            instance = new ConfigStrings();
        }

        return instance;
    }
}
