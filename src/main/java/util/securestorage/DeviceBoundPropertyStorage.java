/*
 * Wraps a named SECRET-classification CryptoEngine as a PropertyStorage with byte-array keys and
 * values, and binds access to the device. The constructor refuses to continue when a STANDARD or
 * CONFIDENTIAL engine under the same name already reports support, then registers this object as
 * an Observer of the password manager. open() reads the SECURE_STORAGE secret and builds an
 * EngineLoader that pulls a device fingerprint through a callback, then attaches that loader to
 * the engine. The remaining operations delegate to the engine and turn CryptoException into
 * storage exceptions. Most public operations first throw RuntimeFailure when a debugger is
 * connected.
 */
package util.securestorage;

import android.os.Debug;

import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintSource;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;
import com.welrotec.idp.mobile.core.util.SecureByteArray;
import com.welrotec.idp.mobile.securestorage.IdpSecureStorageException;
import com.welrotec.idp.mobile.securestorage.PropertyStorage;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import util.auth.credential.Authenticator;
import util.auth.credential.PasswordManager2;
import util.checks.ByteStrings;
import util.checks.SecureBytes;
import util.crypto.api.CryptoEngine;
import util.crypto.api.CryptoException;
import util.crypto.api.DataClassification;
import util.crypto.api.EngineFactory;
import util.crypto.api.EngineLoader;
import util.crypto.api.SecurityLevel;
import util.device.DeviceFingerprint;
import util.device.DeviceIdException;
import util.idp.core.MobileIdpCore;
import util.net.BytesProvider;
import util.runtime.RuntimeFailure;

/**
 * Management class of a property storage.
 */
public class DeviceBoundPropertyStorage implements PropertyStorage, Observer {

    /**
     * Created in the constructor at the SECRET classification under storageName, so every later
     * method can dereference it.
     */
    private CryptoEngine storageArea = null;
    private String storageName = null;
    private DeviceFingerprintSource fingerprintSource = null;
    /**
     * Rebuilt on each open() call; it holds the loader that was last attached to storageArea.
     */
    private EngineLoader fingerprintManager = null;
    /**
     * The classification this class creates its storage with; hasExistingStorage checks only the
     * other two levels.
     */
    private static final DataClassification defaultLevel = DataClassification.SECRET;

    /**
     * Create a new secure storage
     * 
     * If there is already an existing storage, an IdpSecureStorageException will be thrown.
     */
    public DeviceBoundPropertyStorage(String propertyStorageName, DeviceFingerprintSource deviceFingerprintSource)
            throws IdpSecureStorageException {
        // Fails with an unchecked RuntimeFailure before any field is assigned.
        if (Debug.isDebuggerConnected()) {
            throw new RuntimeFailure(decodeString('\0', 17, 0).intern());
        }
        ByteStrings.requireAllNonEmpty(new String[]{});
        ByteStrings.requireAllNonNull(deviceFingerprintSource);
        if (deviceFingerprintSource == null)
            throw new IllegalArgumentException(decodeString('\uf913', 49, 17).intern());
        storageName = propertyStorageName;
        fingerprintSource = deviceFingerprintSource;
        try {
            // Only an existing STANDARD or CONFIDENTIAL storage under this name blocks creation;
            // an existing SECRET one is not checked here.
            if (hasExistingStorage()) {
                throw new IdpSecureStorageException(3219, decodeString('\0', 74, 66).intern());
            }
            storageArea = EngineFactory.create(defaultLevel, storageName);
            // The cast requires the core's secret store to be a PasswordManager2; registering as
            // observer lets update() close the engine when SECURE_STORAGE is signalled.
            PasswordManager2 passwordManager = (PasswordManager2) MobileIdpCore.getInstance().getSecretStore();
            passwordManager.addObserver(this);
        } catch (CryptoException ce) {
            // Factory failures are wrapped with code 3217, the generic code used throughout the
            // class, keeping the cause.
            throw new IdpSecureStorageException(3217, ce, ce.getMessage());
        }
    }

    /**
     * Load the password for authentication.
     */
    private byte[] authenticationKey() throws PasswordManagerException {
        // Retrieve the secret of the secure storage
        PasswordManager2 pwdMgr = (PasswordManager2) MobileIdpCore.getInstance().getSecretStore();
        SecureByteArray secureByteArray = null;
        try {
            secureByteArray = pwdMgr.readSecret(Authenticator.AuthMethod.SECURE_STORAGE);
            // The finally block wipes the SecureByteArray after toByteArray has produced the
            // returned array, so the caller owns those bytes and must clear them, as open() does.
            return secureByteArray.toByteArray();
        } finally {
            if (secureByteArray != null) {
                secureByteArray.wipe();
            }
        }
    }

    /**
     * Initialize the crypto engine to use the fingerprint.
     */
    private void initFingerprintManager(byte[] authentication, BytesProvider fingerprintCallback)
            throws PasswordManagerException {
        // The LOW-level loader is keyed by the authentication bytes and carries the callback under
        // the option name, so the fingerprint is obtained through the callback rather than being
        // held by this class.
        fingerprintManager = EngineLoader.createEngine(authentication).withLevel(SecurityLevel.LOW)
                .withOption("PropertyStorage.DeviceFingerPrintManager", fingerprintCallback).build();
    }

    /**
     * Test whether there is an existing storage
     */
    private boolean hasExistingStorage() throws CryptoException {
        if (Debug.isDebuggerConnected()) {
            throw new RuntimeFailure(decodeString('\0', 17, 0).intern());
        }
        boolean has = false;
        // Both engines are created, even though the second is consulted only when the first
        // reports no support.
        CryptoEngine eng3 = EngineFactory.create(DataClassification.STANDARD, storageName);
        CryptoEngine eng4 = EngineFactory.create(DataClassification.CONFIDENTIAL, storageName);
        if (eng3.isSupported()) {
            has = true;
        } else if (eng4.isSupported()) {
            has = true;
        }
        return has;
    }

    /**
     * Is the specified key in the provided collection of keys.
     */
    private boolean containsKey(List<byte[]> keyCollection, byte[] keyName) {
        // Arrays.equals compares the contents, because == on byte[] compares only identity.
        for (byte[] key : keyCollection) {
            if (Arrays.equals(key, keyName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Read the fingerprint.
     */
    private byte[] computeFingerprint() {
        byte[] fingerprint = null;
        DeviceFingerprint deviceFingerprint = null;
        try {
            // Each call builds a new DeviceFingerprint, and the finally block clears it whether or
            // not getData succeeds.
            deviceFingerprint = new DeviceFingerprint(fingerprintSource);
            fingerprint = deviceFingerprint.getData();
        } catch (DeviceFingerprintException ex) {
            // The checked exception becomes DeviceIdException, which open() catches and turns back
            // into a DeviceFingerprintException carrying the detail code.
            throw new DeviceIdException(ex.getCode(), ex.getMessage(), ex);
        } finally {
            if (deviceFingerprint != null) {
                deviceFingerprint.clear();
            }
        }
        return fingerprint;
    }

    /**
     * Close the property storage.
     */
    @Override
    public void close() throws IdpSecureStorageException {
        try {
            storageArea.close();
        } catch (CryptoException ce) {
            // Close failures map to 3217, like other engine errors.
            throw new IdpSecureStorageException(3217, ce, ce.getMessage());
        }
    }

    /**
     * Delete all the properties.
     */
    @Override
    public void deleteAllProperties() throws IdpSecureStorageException {
        if (Debug.isDebuggerConnected()) {
            throw new RuntimeFailure(decodeString('\0', 17, 0).intern());
        }
        try {
            // Removing every property is delegated to the engine's finish().
            storageArea.finish();
            return;
        } catch (CryptoException ce) {
            throw new IdpSecureStorageException(3217, ce, ce.getMessage());
        }
    }

    /**
     * Delete the specified property.
     */
    @Override
    public void deleteProperty(byte[] key) throws IdpSecureStorageException {
        if (Debug.isDebuggerConnected()) {
            throw new RuntimeFailure(decodeString('\0', 17, 0).intern());
        }
        ByteStrings.requireAllNonNull(key);
        try {
            // A single-argument update on the engine deletes the key; writing uses updateWithIv
            // with a value instead.
            storageArea.update(key);
        } catch (CryptoException ce) {
            throw new IdpSecureStorageException(3217, ce, ce.getMessage());
        }
    }

    /**
     * Get the keys of all the stored properties.
     */
    @Override
    public Set<byte[]> getAllKeys() throws IdpSecureStorageException {
        if (Debug.isDebuggerConnected()) {
            throw new RuntimeFailure(decodeString('\0', 17, 0).intern());
        }
        List<byte[]> collection = null;
        try {
            collection = storageArea.collect();
            // HashSet compares byte[] elements by identity, so every array from collect() is kept
            // as returned, and callers cannot find a key by content with contains().
            Set<byte[]> result = new HashSet<byte[]>();
            for (byte[] key : collection) {
                result.add(key);
            }
            return result;
        } catch (CryptoException ce) {
            throw new IdpSecureStorageException(3217, ce, ce.getMessage());
        } finally {
            if (collection != null) {
                // Only the engine's list is emptied in finally; the set still holds the same array
                // references.
                collection.clear();
            }
        }
    }

    /**
     * Is there any property associated with the specified key?
     */
    @Override
    public boolean hasProperty(byte[] key) throws IdpSecureStorageException {
        if (Debug.isDebuggerConnected()) {
            throw new RuntimeFailure(decodeString('\0', 17, 0).intern());
        }
        ByteStrings.requireAllNonNull(key);
        boolean isAvailable = false;
        List<byte[]> collection = null;
        try {
            collection = storageArea.collect();
            // Membership is tested by scanning the full key list from collect() rather than by a
            // direct lookup.
            isAvailable = this.containsKey(collection, key);
        } catch (CryptoException ce) {
            String message = ce.getMessage();
            // One specific engine message is mapped to code 3220 with its own text; every other
            // failure falls back to 3217.
            if (decodeString('\0', 42, 242).intern().equals(message)) {
                throw new IdpSecureStorageException(3220, ce, decodeString('\0', 25, 284).intern());
            }
            throw new IdpSecureStorageException(3217, ce, ce.getMessage());
        } finally {
            if (collection != null) {
                collection.clear();
            }
        }
        return isAvailable;
    }

    /**
     * Is there an opened property storage for this application?
     */
    @Override
    public boolean isOpen() throws IdpSecureStorageException {
        try {
            // Reports the engine's readiness without consulting fingerprintManager.
            return storageArea.isReady();
        } catch (CryptoException ce) {
            throw new IdpSecureStorageException(3217, ce, ce.getMessage());
        }
    }

    /**
     * Open the property storage.
     */
    @Override
    public void open() throws PasswordManagerException, DeviceFingerprintException, IdpSecureStorageException {
        if (Debug.isDebuggerConnected()) {
            throw new RuntimeFailure(decodeString('\0', 17, 0).intern());
        }
        byte[] authenticationKey = null;
        try {
            // The secret is read on every open and cleared in finally once the loader has been
            // built and attached, including on failure.
            authenticationKey = this.authenticationKey();
            // The anonymous provider defers computeFingerprint() until the loader asks for bytes,
            // so the fingerprint is read from fingerprintSource at that moment.
            this.initFingerprintManager(authenticationKey, new BytesProvider() {
                @Override
                public byte[] getBytes() {
                    return computeFingerprint();
                }
            });

            storageArea.attach(fingerprintManager);
        } catch (CryptoException ce) {
            String message = ce.getMessage();
            // The engine message selects the exception: one message becomes
            // PasswordManagerException 3205, two others become DeviceFingerprintException 3215,
            // and anything else becomes IdpSecureStorageException 3217.
            if (decodeString('\0', 16, 140).intern().equals(message)) {
                throw new PasswordManagerException(3205, decodeString('\u9e53', 16, 156).intern(), ce);
            } else if (decodeString('\0', 31, 172).intern().equals(message)
                    || decodeString('\0', 39, 203).intern().equals(message)) {
                throw new DeviceFingerprintException(3215, ce, ce.getMessage());
            } else {
                throw new IdpSecureStorageException(3217, ce, ce.getMessage());
            }
        } catch (DeviceIdException ex) {
            // Reached when computeFingerprint throws through the callback during attach; the
            // detail code is carried over.
            throw new DeviceFingerprintException(ex.getDetailCode(), ex, ex.getMessage());
        } finally {
            ByteStrings.clearBytes(authenticationKey);
        }
    }

    /**
     * Read the property via its key.
     */
    @Override
    public SecureByteArray readProperty(byte[] key) throws IdpSecureStorageException {
        if (Debug.isDebuggerConnected()) {
            throw new RuntimeFailure(decodeString('\0', 17, 0).intern());
        }
        SecureByteArray secure = null;
        byte[] value = null;
        ByteStrings.requireAllNonNull(key);
        try {
            // A null result from transform means the key has no value and produces code 3218.
            value = storageArea.transform(key);
            if (value == null) {
                throw new IdpSecureStorageException(3218, decodeString('\0', 23, 309).intern());
            }
            // value is wrapped here and then cleared in the finally block, on both success and
            // failure.
            secure = new SecureBytes(value, false);
        } catch (CryptoException ce) {
            throw new IdpSecureStorageException(3217, ce, ce.getMessage());
        } finally {
            ByteStrings.clearBytes(value);
        }
        return secure;
    }

    /**
     * Close the storage on a SECURE_STORAGE notification from the password manager.
     */
    @Override
    public synchronized void update(Observable o, Object arg) {
        // Other arguments and other auth methods are ignored; close errors are swallowed because
        // Observer.update cannot throw checked exceptions.
        if (arg instanceof Authenticator.AuthMethod) {
            if ((Authenticator.AuthMethod) arg == Authenticator.AuthMethod.SECURE_STORAGE) {
                try {
                    storageArea.close();
                } catch (CryptoException ce) {
                    // ignore during close
                }
            }
        }
    }

    /**
     * Save the specified value under the specified key.
     */
    @Override
    public void writeProperty(byte[] key, SecureByteArray value, boolean wipeValue) throws IdpSecureStorageException {
        if (Debug.isDebuggerConnected()) {
            throw new RuntimeFailure(decodeString('\0', 17, 0).intern());
        }
        ByteStrings.requireAllNonNull(key);
        ByteStrings.requireAllNonNull(value);
        byte[] byteArray = null;
        try {
            byteArray = value.toByteArray();
            // The temporary array from toByteArray is cleared in finally whether or not storing
            // succeeds.
            storageArea.updateWithIv(key, byteArray);
        } catch (CryptoException ce) {
            throw new IdpSecureStorageException(3217, ce, ce.getMessage());
        } finally {
            ByteStrings.clearBytes(byteArray);
            // The caller's SecureByteArray is wiped only when wipeValue is true, and this also
            // happens after a failed write.
            if (wipeValue) {
                value.wipe();
            }
        }
    }

    private static char[] decodeChars;
    private static long decodeKey;

    /**
     * Decode a string from the character table.
     */
    private static String decodeString(char xorKey, int charLength, int charStart) {
        // Each output char is the table char at charStart + i, XORed with i * decodeKey truncated
        // to char and with xorKey. The whole range charStart to charStart + charLength - 1 must
        // lie inside decodeChars.
        char[] byteArray = new char[charLength];
        for (int i = 0x0; i < charLength; i++) {
            byteArray[i] = (char) (int) (decodeChars[charStart + i] ^ i * decodeKey ^ xorKey);
        }
        return new String(byteArray);
    }
    
    /**
     * Called once from the static initializer, so the table is set before any decodeString call.
     */
    static void initDecodeTable() {
        decodeKey = 4314738278329143880L;
        decodeChars = new char[]{};
    }

    static {
        initDecodeTable();
    }
}
