/*
 * Defines a record store in which each id maps to named byte arrays. Records can be listed,
 * checked, stored, replaced and read one field at a time. RecordField names the map keys and their
 * byte lengths.
 */
package util.sdk.core.storage;

import com.welrotec.idp.mobile.core.IdpStorageException;

import java.util.Map;
import java.util.Set;

public interface SecureStorage {
	Set<String> listKeys() throws IdpStorageException;
	void storeEntries(String id, Map<String, byte[]> saltSource)
			throws IdpStorageException;
	boolean contains(String id) throws IdpStorageException;
	void replaceEntries(String id, Map<String, byte[]> saltSender)
			throws IdpStorageException;
	byte[] readBytes(String id, String key) throws IdpStorageException;

	/**
	 * Each constant pairs the tag used as a map key with a byte length.
	 */
	enum RecordField {

		/**
		 * SALTKEK and IV_AWK both use tag _13 with length 16, so a map keyed by tag holds one
		 * value for the two.
		 */
		LABEL("_1", -1), FINGERPRINT("_2", 3), PPVERSION("_3", 1), COUNTER(
				"_4", 8), KEY("_5", 16), TSN("_6", 1), SALTDYN("_7", 32), IV(
				"_8", 16), VSS("_9", 3), TOKENTYPE("_10", 1), KEYLENGTH("_11",
				1), UTI("_12", 1), SALTKEK("_13", 16), IV_AWK("_13", 16), VICATC(
				"_14", 1), VICTC("_15", 1), TOKEN_UUID("_16", 32), RFU2("_17",
				16), RFU3("_18", 16), RFU4("_19", 16), AUTHENTICATION("_20", 32);

		private final String tag;
		private final int length;

		RecordField(String tag, int length) {
			this.tag = tag;
			this.length = length;
		}

		public String getTag() {
			return tag;
		}

		public int getLength() {
			return length;
		}
	};
}
