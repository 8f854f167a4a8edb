package util.sdk.core.derivation;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.welrotec.idp.mobile.core.ApplicationContextHolder;

import java.io.IOException;

import util.checks.ByteStrings;
import util.random.SecureRandomSource;

/**
 * The key-derivation provider of the token store. It keeps the device secret that the storage keys of token
 * records are derived from: 32 random bytes made on first use and kept in the application's private preferences.
 * The token store finds its derivation methods by reflection; this class holds the provider object and the
 * secret, and ends or resets the provider's session.
 */
public final class KeyDerivation {

    private static final String PREFERENCES = "idp_key_derivation";
    private static final String SECRET = "device_secret";
    private static final int SECRET_LENGTH = 32;

    private static final KeyDerivation INSTANCE = new KeyDerivation();

    /** The secret of the current session, read once and kept until {@link #release()}. */
    private static byte[] cachedSecret;

    private KeyDerivation() {
    }

    /**
     * @return the provider object that the token store hands to its reflective calls.
     */
    public static Object defaultInstance() {
        return INSTANCE;
    }

    /**
     * Returns a copy of the device secret, made and stored on first use.
     *
     * @return the device secret; the caller clears it
     */
    public static synchronized byte[] loadSecret() {
        if (cachedSecret == null) {
            SharedPreferences preferences = preferences();
            String stored = preferences.getString(SECRET, null);
            if (stored != null) {
                cachedSecret = Base64.decode(stored, Base64.NO_WRAP);
            } else {
                cachedSecret = new SecureRandomSource().nextBytes(SECRET_LENGTH);
                preferences.edit().putString(SECRET, Base64.encodeToString(cachedSecret, Base64.NO_WRAP)).apply();
            }
        }
        return cachedSecret.clone();
    }

    /**
     * Ends the provider's session after a token operation: the secret read for it is cleared from memory.
     */
    public static synchronized void release() {
        ByteStrings.clearBytes(cachedSecret);
        cachedSecret = null;
    }

    /**
     * Destroys the device secret, after all tokens were removed: records written under it can no longer be read.
     *
     * @throws IOException when the stored secret cannot be deleted
     */
    public static synchronized void reset() throws IOException {
        release();
        if (!preferences().edit().remove(SECRET).commit()) {
            throw new IOException("The device secret could not be deleted");
        }
    }

    private static SharedPreferences preferences() {
        return ApplicationContextHolder.getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
