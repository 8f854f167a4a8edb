/*
 * Describes storage that saves, loads, replaces and checks for named entries, each holding a map
 * from string keys to byte arrays. Every operation may fail with IdpStorageException.
 */
package util.storage;

import com.welrotec.idp.mobile.core.IdpStorageException;

import java.util.Map;

public interface SecureStorage {

    void save(String sFileName, Map<String, byte[]> map) throws IdpStorageException;

    Map<String, byte[]> load(String sFileName) throws IdpStorageException;

    void replace(String oldFileName, Map<String, byte[]> map) throws IdpStorageException;

    boolean contains(String fileName) throws IdpStorageException;

    enum StorageField {
        /**
         * Each constant pairs a short tag, used through getTag, with a size. VERSION and
         * ASSET_LENGTH carry -1 rather than a positive size.
         */
        VERSION("_1", -1),
        UUID("_2", 256),
        ASSET("_3", 256),
        ASSET_LENGTH("_4", -1),
        IV("_5", 16),
        SALT("_6",  32),
        RFU1("_7", 16),
        RFU2("_8", 16),
        RFU3("_9", 16),
        RFU4("_10", 16);

        private final String tag;
        private final int size;

        StorageField(final String tag,final int size) {
            this.tag = tag;
            this.size = size;
        }

        public String getTag() {
            return tag;
        }
    }

}
