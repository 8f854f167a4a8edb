package util.bio.store;

import com.welrotec.idp.mobile.core.IdpStorageException;

import java.util.Map;
import java.util.Set;

/**
 * Persistent storage of records made of named byte values.
 */
public interface SecureStorage {

  /**
   * List of storage key names, with max length sizes (in bytes).
   */
  public static enum StorageKey {
    /** Version */
    VERSION("_1", -1),
    /** User identifier */
    UUID("_2", 256),
    /** The encrypted asset */
    ASSET("_3", 256),
    /** Initialization Vector */
    IV("_4", 16),
    /** Salt used in Key Derivation function */
    SALT("_5", 32),
    /** Encrypted bio fingerprint data */
    ENCBIOFPDATA("_6", 256), 
    /** Id of the fingerprint key */
    NKCACHE("_7", -1),
    /** store this for decryption */
    SYMIV("_8", -1),
    /** reserved */
    RFU1("_9", 16),
    /** reserved */
    RFU2("_10", 16),
    /** reserved */
    RFU3("_11", 16),
    /** reserved */
    RFU4("_12", 16);

    private final String keyName;
    private final int maxLength;

    private StorageKey(String keyName, int maxLength) {
      this.keyName = keyName;
      this.maxLength = maxLength;
    }

    public String getKeyName() {
      return this.keyName;
    }
  }

  /**
   * Store the data represented by the map-structure under the given key.
   *
   * @param key
   *          the key of store asset or metadata
   * @param values
   *          the keys and values to store
   * @throws IdpStorageException
   *           if the store fails
   */
  void store(String key, Map<String, byte[]> values) throws IdpStorageException;

  /**
   * Check whether the store key is already in use
   *
   * @param key
   *          key of store asset or metadata
   * @return whether the entry exists already
   * @throws IdpStorageException
   *           if the store fails
   */
  boolean contains(String key) throws IdpStorageException;

  /**
   * Load the map-structure stored under the given key.
   *
   * @param key
   *          the key of store asset or metadata
   * @return the data found in store
   * @throws IdpStorageException
   *           if the store fails
   */
  Map<String, byte[]> load(String key) throws IdpStorageException;

  /**
   * Deletes all store items for a key
   *
   * @param key
   *          the key of asset or metadata
   * @throws IdpStorageException
   *           if the store fails
   */
  boolean delete(String key) throws IdpStorageException;

  /**
   * Get value for specific store item
   *
   * @param key
   *          the key of store asset or metadata
   * @param name
   *          the name, i.e. either the asset or a meta key
   * @return the store value
   * @throws IdpStorageException
   *           if the store behavior fails
   */
  byte[] getValue2(String key, String name) throws IdpStorageException;

  /**
   * List all keys of store assets
   * 
   * @return keys of store assets
   * @throws IdpStorageException
   *           if the store fails
   */
  Set<String> listKeys() throws IdpStorageException;
}
