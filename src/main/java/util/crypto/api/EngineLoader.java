package util.crypto.api;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import util.net.BytesProvider;

/**
 * The key that opens a crypto engine: built from a secret with {@link #createEngine}, given a
 * {@link SecurityLevel}, then {@link #build()} and handed to {@link CryptoEngine#applyKey}.
 */
public final class EngineLoader {

    private final byte[] secret;

    private SecurityLevel level = SecurityLevel.MEDIUM;

    private final Map<String, Object> options = new HashMap<>();

    private EngineLoader(byte[] secret) {
        this.secret = secret.clone();
    }

    /**
     * @param secret the secret the key derives from; it is copied.
     */
    public static EngineLoader createEngine(byte[] secret) {
        return new EngineLoader(secret == null ? new byte[0] : secret);
    }

    public EngineLoader withLevel(SecurityLevel level) {
        this.level = level;
        return this;
    }

    /**
     * Sets a named option of the key. An option whose value is a {@link BytesProvider} binds the key to the
     * device: the bytes it supplies (the device fingerprint) are read each time the key is derived and enter the
     * key with the secret, so the store opens only where they are the same.
     */
    public EngineLoader withOption(String name, Object value) {
        options.put(name, value);
        return this;
    }

    public EngineLoader build() {
        return this;
    }

    /**
     * @return the iteration count a new store takes from this key.
     */
    int getIterations() {
        return level.getIterations();
    }

    /**
     * Derives the 256-bit AES key of a store from the secret.
     */
    byte[] deriveKey(byte[] salt, int iterations) throws CryptoException {
        byte[] bound = secret;
        for (Object option : options.values()) {
            if (option instanceof BytesProvider) {
                byte[] fingerprint = ((BytesProvider) option).getBytes();
                byte[] joined = Arrays.copyOf(bound, bound.length + fingerprint.length);
                System.arraycopy(fingerprint, 0, joined, bound.length, fingerprint.length);
                if (bound != secret) {
                    Arrays.fill(bound, (byte) 0);
                }
                Arrays.fill(fingerprint, (byte) 0);
                bound = joined;
            }
        }
        try {
            return deriveKey(bound, salt, iterations);
        } finally {
            if (bound != secret) {
                Arrays.fill(bound, (byte) 0);
            }
        }
    }

    /**
     * Derives a 256-bit AES key from a secret with PBKDF2 (HMAC-SHA256); the secret's bytes are
     * read as ISO-8859-1 characters so that every byte counts.
     */
    static byte[] deriveKey(byte[] secret, byte[] salt, int iterations) throws CryptoException {
        char[] chars = new char[secret.length];
        for (int i = 0; i < secret.length; i++) {
            chars[i] = (char) (secret[i] & 0xff);
        }
        PBEKeySpec spec = new PBEKeySpec(chars, salt, iterations, 256);
        try {
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
        } catch (Exception e) {
            throw new CryptoException("Key derivation failed", e);
        } finally {
            spec.clearPassword();
            Arrays.fill(chars, '\0');
        }
    }
}
