package util.crypto.api;

import android.content.Context;

import java.io.File;

/**
 * One-time set-up of the crypto engines: the folder of the app's private files where their stores
 * live.
 */
public final class CryptoConfig {

    /** Folder of the engines' stores, under the app's files folder. */
    private static final String ENGINE_FOLDER = "idp_engines";

    private static File directory;

    private CryptoConfig() {
    }

    /**
     * Sets the engines' folder up under the given context's files folder.
     *
     * @throws CryptoException if there is no context or the folder cannot be made.
     */
    public static synchronized void configure(Context context) throws CryptoException {
        if (context == null) {
            throw new CryptoException("No context to configure the crypto engines");
        }
        File folder = new File(context.getFilesDir(), ENGINE_FOLDER);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new CryptoException("Cannot create " + folder);
        }
        directory = folder;
    }

    /**
     * @return the engines' folder.
     * @throws CryptoException if {@link #configure} has not run.
     */
    static synchronized File getDirectory() throws CryptoException {
        if (directory == null) {
            throw new CryptoException("Crypto engines are not configured");
        }
        return directory;
    }
}
