/*
 * Declares a store of named byte-array entries grouped under a long id. A group can be checked,
 * written, changed, read and deleted, and any of these may fail with IdpStorageException.
 */
package util.internal.core.storage;

import com.welrotec.idp.mobile.core.IdpStorageException;

import java.util.Map;

public interface SecureStorage {

	enum StorageSlot {
		SD("_1");

		private final String value;

		StorageSlot(String v) {
			value = v;
		}

		public String getValue() {
			return value;
		}
	}

	/**
	 * TAG shares "_1" with StorageSlot.SD, so suffixes are distinct only within one enum.
	 */
	enum KeyPart {
		TAG("_1"),
		KEY("_2"),
		IV("_3"),;

		private final String value;

		KeyPart(String v) {
			value = v;
		}

		public String getValue() {
			return value;
		}
	}

	boolean contains(long id) throws IdpStorageException;

	void store(long id, Map<String, byte[]> entries) throws IdpStorageException;

	void update(long id, Map<String, byte[]> entries) throws IdpStorageException;

	Map<String, byte[]> load(long id) throws IdpStorageException;

	boolean remove(long id) throws IdpStorageException;
}
