/*
 * Keeps per-sender secrets for a messaging client, keyed by the Base64 text of the sender bytes.
 * The constructor gets a key from the config's raw byte source or derives it from the app id and
 * the device's Android ID. It then builds a CipherEngine with that key and passes the key to a
 * runtime-resolved method. storeEncrypted seals a value with a fresh random nonce, and fetch
 * reverses it using the nonce stored under the same key. The public methods that touch the maps
 * are synchronized on the session. clear empties all three maps, while discard leaves the profile
 * in place.
 */
package util.session;

import android.provider.Settings;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;

import util.client.ClientException;
import android.util.Base64;
import util.config2.ClientConfig;
import util.crypto.api.CryptoException;
import util.sdk.core.profile.Profile;
import util.sdk.core.reflect.ReflectionLoader;

public final class SecureSession {
    private CipherEngine cipher = null;
    /**
     * Sealed values and their nonces share the same Base64 key, and fetch reads both entries.
     */
    private HashMap<String, byte[]> ciphertexts;
    private HashMap<String, byte[]> nonces;
    private HashMap<String,Profile> profiles;

    private static final byte[] EMPTY;

    static {
        // initKey must run before anything else, because decodeText depends on xorKey.
        initKey();
        flowIndex = 0;
        flowCounter = 1;
        EMPTY = new byte[]{};
    }

    public SecureSession(ClientConfig config)
            throws ClientException, CryptoException {
        byte[] secret_key;
        // A configured raw byte source takes precedence, and derivation from the Android ID is
        // used only when none is set.
        if(config.getRawBytesSource() != null) {
            secret_key = config.getRawBytesSource().getBytes();
        } else {
            secret_key = this.deriveKey(config.getAppId().getBytes(), Settings.Secure.getString(config.getContext().getContentResolver(), Settings.Secure.ANDROID_ID).getBytes());
        }
        this.cipher = new CipherEngine(secret_key, config.getAppId().getBytes(), config.getStorage(), config.getListener(), config.getCacheConfig());
        // hands the session key to a class resolved at runtime
        try {
            Object[] args = {secret_key};
            ((Class) ClassResolver.resolve(new char[]{}))
                    .getMethod("", byte[].class).invoke(null, args);
        } catch (Throwable e) {
            // Reflective calls wrap failures in an InvocationTargetException, so its cause is
            // rethrown unchecked to surface the original error.
            throw sneakyThrow(e.getCause());
        }
        // The maps are created only after the cipher setup succeeds, so a failure above leaves no
        // session object.
        this.ciphertexts = new HashMap<String, byte[]>();
        this.nonces = new HashMap<String, byte[]>();
        this.profiles = new HashMap<String, Profile>();
    }

    private byte[] deriveKey(byte[] clientSaltBytes, byte[] idBytes)
            throws ClientException {
        // Salt bytes are placed first and id bytes follow. For example, a 3-byte salt and a
        // 16-byte id give a 19-byte buffer with the id starting at index 3. The same buffer is
        // then passed as both arguments.
        byte[] merged = new byte[clientSaltBytes.length + idBytes.length + SecureSession.EMPTY.length];
        System.arraycopy((Object) clientSaltBytes, 0, (Object) merged, 0, clientSaltBytes.length);
        System.arraycopy((Object) idBytes, 0, (Object) merged, clientSaltBytes.length, idBytes.length);
        System.arraycopy((Object) SecureSession.EMPTY, 0, (Object) merged, clientSaltBytes.length + idBytes.length, SecureSession.EMPTY.length);
        Object[] args = {merged, merged};
        try {
            return (byte[]) ((Class) ReflectionLoader.loadClass(new int[]{}, new byte[]{}, false))
                    .getMethod("", byte[].class, byte[].class).invoke(null, args);
        } catch (Throwable reflectionError) {
            try {
                // Unwrapping the cause lets the two key errors become ClientException, while
                // anything else passes through unchecked.
                throw reflectionError.getCause();
            } catch (NoSuchAlgorithmException e) {
                throw new ClientException("Invalid Key Exception in IPMSSession", e);
            } catch (InvalidKeyException e) {
                throw new ClientException("Invalid Key Exception in IPMSSession", e);
            } catch (Throwable e) {
                throw sneakyThrow(e);
            }
        }
    }

    public synchronized void discard(byte[] sender)
            throws ClientException {
        // A null or empty sender is ignored. Otherwise the sender is dropped from the cipher along
        // with its stored ciphertext and nonce, but not its profile.
        if (sender != null && sender.length > 0) {
            this.cipher.remove(sender);

            byte[] empty = new byte[10];
            String key = this.toKey(sender);

            ciphertexts.put(key, empty);
            ciphertexts.put(key, empty);
            ciphertexts.remove(key);
            nonces.remove(key);
        }
    }

    private String toKey(byte[] hash) {
        return new String(Base64.encode(hash, Base64.NO_WRAP));
    }

    public synchronized byte[] encrypt(byte[] sealed)
            throws ClientException {
        // Delegates the whole input to the cipher's decrypt method.
        return this.cipher.decrypt(sealed);
    }

    public synchronized void updatePayload(byte[] sender, byte[] sealed)
            throws ClientException {
        // The call is skipped silently unless both arrays are non-empty.
        if (sender != null && sender.length > 0 && sealed != null && sealed.length > 0) {
            this.cipher.update(sender, sealed, 0, sealed.length);
        }
    }

    public synchronized void storeEncrypted(byte[] sender, byte[] sealed)
            throws ClientException {
        if (sender != null && sender.length > 0 && sealed != null && sealed.length > 0) {
            // The nonce is as long as the sealed value, so a 32-byte value gets a 32-byte nonce.
            // It is stored under the same key that fetch later uses.
            byte[] nonce = randomBytes(sealed.length);
            String key = toKey(sender);
            nonces.put(key, nonce);
            Object result;
            try {
                Object[] args = {sealed, nonce};
                result = ((Class) ClassResolver.resolve(new char[]{}))
                        .getMethod("", byte[].class, byte[].class).invoke(null, args);
            } catch (Throwable e) {
                throw sneakyThrow(e.getCause());
            }
            ((HashMap) ciphertexts).put(key, result);
        }
    }

    public synchronized void putProfile(byte[] sender, Profile uuid)
            throws ClientException {
        // A null profile is ignored, and a repeated sender overwrites its earlier profile.
        if (sender != null && sender.length > 0 && uuid != null) {
            String key = toKey(sender);
            profiles.put(key, uuid);
        }
    }

    /**
     * Fills a buffer of the requested length from a SecureRandom chosen by algorithm name.
     */
    private byte[] randomBytes(int length) {
        byte[] result = new byte[length];

        try {
            SecureRandom random = SecureRandom.getInstance(decodeText(new char[]{}).intern());
            flowIndex = (flowCounter + 47) % 128;
            try {
                Object[] args = {result};
                Class.forName(decodeText(new char[]{}).intern())
                        .getMethod(decodeText(new char[]{}).intern(), byte[].class).invoke(random, args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                // Only a missing algorithm reaches the fallback generator below; any other cause
                // propagates unchecked.
                if (cause instanceof NoSuchAlgorithmException) {
                    throw (NoSuchAlgorithmException) cause;
                }
                throw sneakyThrow(cause);
            }
            flowIndex = (flowCounter + 9) % 128;
            return result;
        } catch (NoSuchAlgorithmException e) {
            // falls back to a generator resolved at runtime
            try {
                Object[] args = {result};
                result = (byte[]) ((Class) ClassResolver.resolve(new char[]{}))
                        .getMethod("", byte[].class).invoke(null, args);
            } catch (Throwable e1) {
                throw sneakyThrow(e1.getCause());
            }
        }

        return result;
    }

    public synchronized byte[] fetch(byte[] sender)
            throws ClientException {
        // An empty sender yields an empty array. For a sender that was never stored, both lookups
        // return null, and those nulls are passed on to decrypt.
        return (sender == null || sender.length <= 0) ? new byte[0] : decrypt(this.ciphertexts.get(this.toKey(sender)), this.nonces.get(this.toKey(sender)));
    }

    private byte[] decrypt(byte[] sealed, byte[] nonce) {
        try {
            Object[] args = {sealed, nonce};
            return (byte[]) ((Class) ClassResolver.resolve(new char[]{}))
                    .getMethod("", byte[].class, byte[].class).invoke(null, args);
        } catch (Throwable e) {
            throw sneakyThrow(e.getCause());
        }
    }

    public synchronized Profile getProfile(byte[] sender)
            throws ClientException {
        // Returns null both for an empty sender and for a sender without a stored profile.
        return (sender == null || sender.length <= 0) ? null : this.profiles.get(this.toKey(sender));
    }

    synchronized boolean verify(byte[] sender)
            throws ClientException {
        // Asks the cipher, unlike contains, which checks only the ciphertext map.
        return sender != null && sender.length != 0 && this.cipher.has(sender);
    }

    public synchronized boolean contains(byte[] sender)
            throws ClientException {
        return sender != null && sender.length != 0 && this.ciphertexts.containsKey(this.toKey(sender));
    }

    synchronized void clear() {
        this.cipher.reset();
        this.ciphertexts.clear();
        this.nonces.clear();
        this.profiles.clear();
    }

    /**
     * Updated by decodeText and randomBytes, but only ever feed into each other.
     */
    private static int flowCounter;

    private static int flowIndex;
    private static long xorKey;

    private static String decodeText(final char[] ciphertext) {
        // The first character is the seed, so the output is one character shorter than the input;
        // a 4-character input gives 3.
        final char seed = ciphertext[0];
        final char[] rv = new char[ciphertext.length - 1];
        flowCounter = (flowIndex + 67) % 128;
        for (int pos = 1; pos < ciphertext.length; pos++) {
            // seed*pos is widened to long, XORed with xorKey, and truncated back to its low 32
            // bits. The char cast below then keeps the low 16 bits of the XOR result.
            int offset = (int) (seed * pos ^ (long) xorKey);
            int value = (int) ciphertext[pos] ^ offset;
            rv[pos - 1] = (char) value;
            if (pos + 1 < ciphertext.length) {
                flowCounter = (flowIndex + 25) % 128;
            }
        }
        return new String(rv);
    }

    static void initKey() {
        xorKey = -2146196084206296953L;
    }

    /**
     * Throws any Throwable without declaring it, because the cast to T is erased. The
     * RuntimeException return type lets callers write throw sneakyThrow(e).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
