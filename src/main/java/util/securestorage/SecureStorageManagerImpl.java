/*
 * Lazily created singleton SecureStorageManager that hands out DeviceBoundPropertyStorage
 * instances. It inspects or resets a named storage by creating a CryptoEngine for each of the
 * STANDARD, CONFIDENTIAL and SECRET classifications under that name. hasPropertyStorage reports
 * whether any of the three engines reports support, while destroyPropertyStorage resets only the
 * first supported one. Engine errors surface as IdpSecureStorageException with code 3217.
 */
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

    /**
     * Created on first use in getInstance, which is synchronized so that concurrent first calls
     * share one instance.
     */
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
    public void destroyPropertyStorage(String propertyStorageName) throws IdpSecureStorageException {
        ByteStrings.requireAllNonEmpty(new String[]{});
        try {
            CryptoEngine standardEngine = EngineFactory.create(DataClassification.STANDARD, propertyStorageName);
            CryptoEngine confidentialEngine = EngineFactory.create(DataClassification.CONFIDENTIAL, propertyStorageName);
            // All three engines are created up front, so a factory failure at any level raises
            // 3217 before anything is reset; when none is supported, the method returns without
            // error.
            CryptoEngine secretEngine = EngineFactory.create(DataClassification.SECRET, propertyStorageName);
            
            // Reset the first storage found, in the order STANDARD, CONFIDENTIAL, SECRET.
            if (standardEngine.isSupported()) {
                standardEngine.reset();
            } else if (confidentialEngine.isSupported()) {
                confidentialEngine.reset();
            } else if (secretEngine.isSupported()) {
                secretEngine.reset();
            }

        } catch (CryptoException ce) {
            // Only the message is kept here; the CryptoException is not attached as the cause.
            throw new IdpSecureStorageException(3217, ce.getMessage());
        }
    }

    /**
     * Get a property storage.
     */
    @Override
    public PropertyStorage getPropertyStorage(String propertyStorageName) throws IdpSecureStorageException {
        // Delegates with DeviceFingerprintSource.DEFAULT.
        return this.getPropertyStorage(propertyStorageName, DeviceFingerprintSource.DEFAULT);
    }

    /**
     * Get a property storage with specific devicefingerprint parameters.
     */
    @Override
    public PropertyStorage getPropertyStorage(String propertyStorageName,
            DeviceFingerprintSource deviceFingerprintSource) throws IdpSecureStorageException {
        ByteStrings.requireAllNonNull(propertyStorageName, deviceFingerprintSource);
        // Nothing is cached: each call constructs a new storage, and that constructor throws when
        // a STANDARD or CONFIDENTIAL storage with this name already exists.
        return new DeviceBoundPropertyStorage(propertyStorageName, deviceFingerprintSource);
    }

    /**
     * Is there an existing property storage?
     */
    @Override
    public boolean hasPropertyStorage(String propertyStorageName) throws IdpSecureStorageException {
        ByteStrings.requireAllNonEmpty(new String[]{});
        try {
            CryptoEngine standardEngine = EngineFactory.create(DataClassification.STANDARD, propertyStorageName);
            CryptoEngine confidentialEngine = EngineFactory.create(DataClassification.CONFIDENTIAL, propertyStorageName);
            CryptoEngine secretEngine = EngineFactory.create(DataClassification.SECRET, propertyStorageName);

            // The || chain stops at the first engine that reports support.
            if (standardEngine.isSupported()||confidentialEngine.isSupported()||secretEngine.isSupported()) {
                return true;
            }
            return false;
        } catch (CryptoException ce) {
            throw new IdpSecureStorageException(3217, ce.getMessage());
        }
    }
}
