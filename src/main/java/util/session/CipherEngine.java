package util.session;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import util.crypto.api.CryptoException;
import util.crypto.api.SecurityLevel;
import util.net.BytesProvider;
import util.net.BytesSource;

/**
 * The encrypted key-value cache of {@link SecureSession}: each value is kept in memory sealed with AES-GCM under
 * a key derived (PBKDF2, HMAC-SHA256) from the session key and the device fingerprint, salted with the
 * application id, with the iteration count of the security level.
 */
final class CipherEngine {

    private static final int IV_LENGTH = 12;

    private static final int TAG_BITS = 128;

    private final byte[] key;

    /** The sealed values (IV followed by the ciphertext) by the Base64 of their name. */
    private final Map<String, byte[]> sealed = new HashMap<>();

    private final SecureRandom random = new SecureRandom();

    /**
     * @param secret      the session key.
     * @param appId       the application id, the salt of the derivation.
     * @param level       how hard the key is to derive.
     * @param fingerprint supplies the device fingerprint that binds the key to the device; may be null.
     * @param cacheConfig the client's cache settings, which hold nothing this cache reads.
     */
    CipherEngine(byte[] secret, byte[] appId, SecurityLevel level, BytesProvider fingerprint, BytesSource cacheConfig)
            throws CryptoException {
        byte[] device = fingerprint == null ? new byte[0] : fingerprint.getBytes();
        char[] password = new char[secret.length + device.length];
        for (int i = 0; i < password.length; i++) {
            password[i] = (char) ((i < secret.length ? secret[i] : device[i - secret.length]) & 0xff);
        }
        int iterations = (level == null ? SecurityLevel.MEDIUM : level).getIterations();
        PBEKeySpec spec = new PBEKeySpec(password, appId, iterations, 256);
        try {
            key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
        } catch (GeneralSecurityException e) {
            throw new CryptoException("Key derivation failed", e);
        } finally {
            spec.clearPassword();
            Arrays.fill(password, '\0');
        }
    }

    /** @return the value stored under the name, or null if there is none. */
    synchronized byte[] decrypt(byte[] name) {
        byte[] box = sealed.get(toKey(name));
        if (box == null) {
            return null;
        }
        try {
            return cipher(Cipher.DECRYPT_MODE, Arrays.copyOf(box, IV_LENGTH)).doFinal(box, IV_LENGTH,
                    box.length - IV_LENGTH);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Cannot unseal a cached value", e);
        }
    }

    /** Stores length bytes of the value from offset under the name, replacing any value there. */
    synchronized void update(byte[] name, byte[] value, int offset, int length) {
        byte[] iv = new byte[IV_LENGTH];
        random.nextBytes(iv);
        try {
            byte[] data = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(value, offset, length);
            byte[] box = Arrays.copyOf(iv, IV_LENGTH + data.length);
            System.arraycopy(data, 0, box, IV_LENGTH, data.length);
            sealed.put(toKey(name), box);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Cannot seal a cached value", e);
        }
    }

    synchronized boolean has(byte[] name) {
        return sealed.containsKey(toKey(name));
    }

    synchronized void remove(byte[] name) {
        sealed.remove(toKey(name));
    }

    /** Empties the cache. */
    synchronized void reset() {
        sealed.clear();
    }

    private Cipher cipher(int mode, byte[] iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(TAG_BITS, iv));
        return cipher;
    }

    private static String toKey(byte[] name) {
        return Base64.encodeToString(name, Base64.NO_WRAP);
    }
}
