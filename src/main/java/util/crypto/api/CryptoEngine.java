package util.crypto.api;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A password-protected key-value store of one account and data class, kept in one file. The file
 * holds the PBKDF2 salt and iteration count and the entries encrypted as one AES-GCM block under
 * the key derived from the password; a wrong password fails the GCM check. The engine is opened
 * with {@link #applyKey}, read and written while open, and locked again by {@link #close()}.
 */
public final class CryptoEngine {

    /** Format version of the store file. */
    private static final int VERSION = 1;

    private static final int SALT_LENGTH = 16;

    private static final int IV_LENGTH = 12;

    private static final int TAG_BITS = 128;

    private final File file;

    /** The store's AES key while open, else null. */
    private byte[] key;

    private byte[] salt;

    private int iterations;

    /** The entries while open, by the hex of their name. */
    private Map<String, byte[]> entries;

    CryptoEngine(File file) {
        this.file = file;
    }

    /**
     * @return whether the store exists.
     */
    public boolean isSupported() {
        return file.isFile();
    }

    /**
     * @return whether the engine is open.
     */
    public synchronized boolean isReady() throws CryptoException {
        return key != null;
    }

    /**
     * Opens the engine with the given key; a store that does not exist yet is made empty under it.
     *
     * @throws CryptoException if the key does not open the store, or the store cannot be read.
     */
    public synchronized void applyKey(EngineLoader loader) throws CryptoException {
        close();
        if (!isSupported()) {
            salt = new byte[SALT_LENGTH];
            new SecureRandom().nextBytes(salt);
            iterations = loader.getIterations();
            key = loader.deriveKey(salt, iterations);
            entries = new LinkedHashMap<>();
            save();
            return;
        }
        byte[] iv;
        byte[] sealed;
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            if (in.readInt() != VERSION) {
                throw new CryptoException("Unknown store format: " + file.getName());
            }
            iterations = in.readInt();
            salt = new byte[SALT_LENGTH];
            in.readFully(salt);
            iv = new byte[IV_LENGTH];
            in.readFully(iv);
            sealed = new byte[in.readInt()];
            in.readFully(sealed);
        } catch (IOException e) {
            throw new CryptoException("Cannot read store " + file.getName(), e);
        }
        byte[] derived = loader.deriveKey(salt, iterations);
        byte[] plain;
        try {
            plain = cipher(Cipher.DECRYPT_MODE, derived, iv).doFinal(sealed);
        } catch (GeneralSecurityException e) {
            Arrays.fill(derived, (byte) 0);
            throw new CryptoException("Wrong key for store " + file.getName(), e);
        }
        entries = readEntries(plain);
        Arrays.fill(plain, (byte) 0);
        key = derived;
    }

    /**
     * Opens the engine with the given key, as {@link #applyKey}.
     */
    public void attach(EngineLoader loader) throws CryptoException {
        applyKey(loader);
    }

    /**
     * Re-keys the store: the current password must open it, then it is sealed under the new one.
     *
     * @param currentSecret the password that opens the store now.
     * @param newSecret     the password that opens it from now on.
     */
    public synchronized void verify(byte[] currentSecret, byte[] newSecret) throws CryptoException {
        applyKey(EngineLoader.createEngine(currentSecret));
        salt = new byte[SALT_LENGTH];
        new SecureRandom().nextBytes(salt);
        Arrays.fill(key, (byte) 0);
        key = EngineLoader.deriveKey(newSecret, salt, iterations);
        save();
    }

    /**
     * @return a copy of the value stored under the name, or null if there is none.
     */
    public synchronized byte[] transform(byte[] name) throws CryptoException {
        requireOpen();
        byte[] value = entries.get(toKey(name));
        return value == null ? null : value.clone();
    }

    /**
     * Stores the value under the name, replacing any value stored there.
     */
    public synchronized void updateWithIv(byte[] name, byte[] value) throws CryptoException {
        requireOpen();
        byte[] old = entries.put(toKey(name), value.clone());
        if (old != null) {
            Arrays.fill(old, (byte) 0);
        }
        save();
    }

    /**
     * Deletes the value stored under the name.
     */
    public synchronized void update(byte[] name) throws CryptoException {
        requireOpen();
        byte[] old = entries.remove(toKey(name));
        if (old != null) {
            Arrays.fill(old, (byte) 0);
            save();
        }
    }

    /**
     * @return the names of all stored values.
     */
    public synchronized List<byte[]> collect() throws CryptoException {
        requireOpen();
        List<byte[]> names = new ArrayList<>();
        for (String name : entries.keySet()) {
            names.add(fromKey(name));
        }
        return names;
    }

    /**
     * Deletes every stored value; the store itself stays.
     */
    public synchronized void finish() throws CryptoException {
        requireOpen();
        wipeEntries();
        entries = new LinkedHashMap<>();
        save();
    }

    /**
     * Locks the engine: the key and the entries leave memory.
     */
    public synchronized void close() throws CryptoException {
        if (key != null) {
            Arrays.fill(key, (byte) 0);
        }
        key = null;
        wipeEntries();
        entries = null;
    }

    /**
     * Locks the engine and deletes its store.
     *
     * @throws CryptoException if the store cannot be deleted.
     */
    public synchronized void reset() throws CryptoException {
        close();
        if (file.exists() && !file.delete()) {
            throw new CryptoException("Cannot delete store " + file.getName());
        }
    }

    private void requireOpen() throws CryptoException {
        if (key == null) {
            throw new CryptoException("Store " + file.getName() + " is not open");
        }
    }

    private void wipeEntries() {
        if (entries != null) {
            for (byte[] value : entries.values()) {
                Arrays.fill(value, (byte) 0);
            }
        }
    }

    /**
     * Seals the entries under the key and writes the store.
     */
    private void save() throws CryptoException {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        byte[] plain = writeEntries(entries);
        byte[] sealed;
        try {
            sealed = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(plain);
        } catch (GeneralSecurityException e) {
            throw new CryptoException("Cannot seal store " + file.getName(), e);
        } finally {
            Arrays.fill(plain, (byte) 0);
        }
        File tmp = new File(file.getPath() + ".tmp");
        try {
            try (FileOutputStream fos = new FileOutputStream(tmp);
                 DataOutputStream out = new DataOutputStream(fos)) {
                out.writeInt(VERSION);
                out.writeInt(iterations);
                out.write(salt);
                out.write(iv);
                out.writeInt(sealed.length);
                out.write(sealed);
                out.flush();
                fos.getFD().sync();
            }
            if (!tmp.renameTo(file)) {
                throw new IOException("Cannot replace " + file.getName());
            }
        } catch (IOException e) {
            tmp.delete();
            throw new CryptoException("Cannot write store " + file.getName(), e);
        }
    }

    private static Cipher cipher(int mode, byte[] key, byte[] iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(TAG_BITS, iv));
        return cipher;
    }

    private static byte[] writeEntries(Map<String, byte[]> map) throws CryptoException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeInt(map.size());
            for (Map.Entry<String, byte[]> entry : map.entrySet()) {
                byte[] name = fromKey(entry.getKey());
                out.writeInt(name.length);
                out.write(name);
                out.writeInt(entry.getValue().length);
                out.write(entry.getValue());
            }
        } catch (IOException e) {
            throw new CryptoException("Cannot encode entries", e);
        }
        return bytes.toByteArray();
    }

    private static Map<String, byte[]> readEntries(byte[] plain) throws CryptoException {
        Map<String, byte[]> map = new LinkedHashMap<>();
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(plain))) {
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                byte[] name = new byte[in.readInt()];
                in.readFully(name);
                byte[] value = new byte[in.readInt()];
                in.readFully(value);
                map.put(toKey(name), value);
            }
        } catch (IOException e) {
            throw new CryptoException("Damaged store entries", e);
        }
        return map;
    }

    /** Map key of an entry name: its bytes in hex, since byte arrays do not compare by content. */
    private static String toKey(byte[] name) {
        StringBuilder hex = new StringBuilder(name.length * 2);
        for (byte b : name) {
            hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return hex.toString();
    }

    private static byte[] fromKey(String hex) {
        byte[] name = new byte[hex.length() / 2];
        for (int i = 0; i < name.length; i++) {
            name[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return name;
    }
}
