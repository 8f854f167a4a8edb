package util.securestorage;

import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintSource;
import com.welrotec.idp.mobile.securestorage.IdpSecureStorageException;
import com.welrotec.idp.mobile.securestorage.PropertyStorage;
import com.welrotec.idp.mobile.securestorage.SecureStorageManager;

import util.checks.ByteStrings;
import util.crypto.api.CryptoEngine;
import util.crypto.api.CryptoException;
import util.crypto.api.DataClassification;
import util.crypto.api.EngineFactory;

/**
 * Interface of a secure property storage management.
 */
public class SecureStorageManagerImpl implements SecureStorageManager {

    private static SecureStorageManagerImpl instance = null;

    /**
     * Private constructor.
     */
    private SecureStorageManagerImpl() {
    }

    /**
     * Get a secure property storage management.
     */
    public synchronized static SecureStorageManagerImpl getInstance() {
        if (SecureStorageManagerImpl.instance == null) {
            SecureStorageManagerImpl.instance = new SecureStorageManagerImpl();
        }
        return SecureStorageManagerImpl.instance;
    }

    /**
     * Destroy a property storage.
     */
    @Override
    public void destroyPropertyStorage(String s) throws IdpSecureStorageException {
        ByteStrings.requireAllNonEmpty(new String[]{});
        try {
            CryptoEngine e1 = EngineFactory.create(DataClassification.STANDARD, s);
            CryptoEngine e2 = EngineFactory.create(DataClassification.CONFIDENTIAL, s);
            CryptoEngine e3 = EngineFactory.create(DataClassification.SECRET, s);
            
            // Reset the first storage found, in the order STANDARD, CONFIDENTIAL, SECRET.
            if (e1.isSupported()) {
                e1.reset();
            } else if (e2.isSupported()) {
                e2.reset();
            } else if (e3.isSupported()) {
                e3.reset();
            }

        } catch (CryptoException ce) {
            throw new IdpSecureStorageException(3217, ce.getMessage());
        }
    }

    /**
     * Get a property storage.
     */
    @Override
    public PropertyStorage getPropertyStorage(String propertyStorageName) throws IdpSecureStorageException {
        return this.getPropertyStorage(propertyStorageName, DeviceFingerprintSource.DEFAULT);
    }

    /**
     * Get a property storage with specific devicefingerprint parameters.
     */
    @Override
    public PropertyStorage getPropertyStorage(String propertyStorageName,
            DeviceFingerprintSource deviceFingerprintSource) throws IdpSecureStorageException {
        ByteStrings.requireAllNonNull(propertyStorageName, deviceFingerprintSource);
        return new DeviceBoundPropertyStorage(propertyStorageName, deviceFingerprintSource);
    }

    /**
     * Is there an existing property storage?
     */
    @Override
    public boolean hasPropertyStorage(String s) throws IdpSecureStorageException {
        ByteStrings.requireAllNonEmpty(new String[]{});
        try {
            CryptoEngine e1 = EngineFactory.create(DataClassification.STANDARD, s);
            CryptoEngine e2 = EngineFactory.create(DataClassification.CONFIDENTIAL, s);
            CryptoEngine e3 = EngineFactory.create(DataClassification.SECRET, s);

            if (e1.isSupported()||e2.isSupported()||e3.isSupported()) {
                return true;
            }
            return false;
        } catch (CryptoException ce) {
            throw new IdpSecureStorageException(3217, ce.getMessage());
        }
    }
}
