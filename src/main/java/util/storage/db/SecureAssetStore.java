/*
 * Stores records of byte-array fields, one row per UUID, in a single SQLite table behind the
 * SecureStorage interface. onCreate builds the table from the StorageField tags. replace inserts a
 * new row for a UUID, save updates fields of an existing row, load reads every known column of one
 * row, and contains deletes matching rows. Each operation opens its own database handle and closes
 * it in a finally block, so no connection is held between calls. Table names and messages come
 * from decodeString, which reads the static character table and key that initStatics fills in.
 */
package util.storage.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Debug;

import com.welrotec.idp.mobile.core.ApplicationContextHolder;
import com.welrotec.idp.mobile.core.IdpRuntimeException;
import com.welrotec.idp.mobile.core.IdpStorageException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import util.storage.SecureStorage;
import util.runtime.RuntimeFailure;

/**
 * SecureAssetStore is sqlite database implementation of storage interface
 */
public class SecureAssetStore extends SQLiteOpenHelper implements SecureStorage {
    private static long xorKey;
    private static char[] charTable;
    private static int toggleCounter;
    private static int toggleBase;
    private static final String[] columnNames;
    /**
     * Built from columnNames. It is used to check the keys that save may update and to pick which
     * cursor columns extractColumns copies.
     */
    protected static final Set<String> columnNameSet;

    static {
        // Must run before any decodeString call, because decodeString reads the key and table set
        // here.
        initStatics();
        toggleCounter = 0;
        toggleBase = 1;
        // Lists every column that onCreate creates, in the same order.
        columnNames = new String[]{StorageField.VERSION.getTag(), StorageField.UUID.getTag(), StorageField.ASSET.getTag(), StorageField.ASSET_LENGTH.getTag(), StorageField.IV.getTag(), StorageField.SALT.getTag(), StorageField.RFU1.getTag(), StorageField.RFU2.getTag(), StorageField.RFU3.getTag(), StorageField.RFU4.getTag()};
        columnNameSet = new HashSet<>(Arrays.asList(columnNames));
    }

    // Decodes a string stored in the character table at the given offset.
    private static String decodeString(int offset, char key, int length) {
        char[] chars = new char[length];
        for (int index = 0; index < length; index++) {
            // Each output character XORs the table entry, the index times the 64-bit key and the
            // per-string key, then keeps the low 16 bits. At index 0 the key product is zero, so
            // the result is just the table entry XOR the per-string key.
            chars[index] = (char) (int) (charTable[offset + index] ^ index * xorKey ^ key);
        }
        return new String(chars);
    }

    /**
     * A map fails if it tries to change the UUID, names a column outside columnNameSet or holds a
     * null value. An empty map passes, because the loop never returns false.
     */
    private boolean isUpdatableValues(Map<String, byte[]> map) {
        if (map.containsKey(StorageField.UUID.getTag())) {
            return false;
        }
        for (Map.Entry entry : map.entrySet()) {
            if (columnNameSet.contains(entry.getKey())) {
                if (entry.getValue() == null) {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    private ContentValues toContentValues(Map<String, byte[]> map) {
        ContentValues contentValues = new ContentValues();
        // Each byte array is stored as a blob under its column name.
        for (Map.Entry<String, byte[]> entry : map.entrySet()) {
            contentValues.put(entry.getKey(), entry.getValue());
        }
        return contentValues;
    }

    private Map<String, byte[]> readRecord(String uuid, String column) throws IdpStorageException {
        // With a debugger attached this throws RuntimeFailure rather than IdpStorageException.
        if (Debug.isDebuggerConnected()) {
            throw new RuntimeFailure(decodeString(163, '\0', 17).intern());
        }
        requireNonNull(uuid, decodeString(180, '\u9a7d', 23).intern());
        Cursor cursor = null;
        SQLiteDatabase database = null;
        try {
            database = getReadableDatabase();
            String table = decodeString(101, '\u8e97', 6).intern();
            // A null projection makes the query return all columns; otherwise it returns only the
            // requested one.
            String[] columns = column == null ? null : new String[]{column};
            cursor = database.query(table, columns, StorageField.UUID.getTag() + "=?", new String[]{uuid}, null, null, null, null);
            // A UUID with no matching row is reported as a storage error, not as an empty map.
            if (cursor == null || !cursor.moveToFirst()) {
                throw new IdpStorageException(decodeString(203, '\0', 36).intern());
            }
            if (column == null) {
                return extractColumns(cursor);
            }
            Map<String, byte[]> record = new HashMap<>();
            record.put(column, cursor.getBlob(cursor.getColumnIndex(column)));
            return record;
        } catch (SQLiteException e) {
            // SQLite errors are wrapped, so callers see only IdpStorageException.
            throw new IdpStorageException(e, decodeString(107, '\0', 34).intern());
        } finally {
            if (database != null) {
                database.close();
            }
            if (cursor != null) {
                toggleBase = (toggleCounter + 45) % 128;
                cursor.close();
            }
        }
    }

    private Map<String, byte[]> extractColumns(Cursor cursor) {
        HashMap columns = new HashMap();
        // Iterating the set keeps the result to known columns. getColumnIndex returns a negative
        // index for a column the cursor lacks, and that column is skipped. A null blob, such as an
        // unset RFU column, is stored as a null value.
        for (String columnName : columnNameSet) {
            int columnIndex = cursor.getColumnIndex(columnName);
            if (columnIndex >= 0) {
                columns.put(cursor.getColumnName(columnIndex), cursor.getBlob(columnIndex));
            }
        }
        return columns;
    }

    static void initStatics() {
        xorKey = -5310423099243722796L;
        charTable = new char[]{};
    }

    private static void requireNonNull(Object value, String message) {
        if (value == null) {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * Requires the same non-UUID columns that onCreate declares NOT NULL, and rejects any null
     * value. The UUID is supplied separately by replace.
     */
    private boolean isInsertableValues(Map<String, byte[]> map) {
        if (map.containsKey(StorageField.UUID.getTag())) {
            return false;
        }
        if (!map.containsKey(StorageField.VERSION.getTag()) || !map.containsKey(StorageField.ASSET.getTag()) || !map.containsKey(StorageField.ASSET_LENGTH.getTag()) || !map.containsKey(StorageField.IV.getTag()) || !map.containsKey(StorageField.SALT.getTag())) {
            return false;
        }
        for (Map.Entry<String, byte[]> entry : map.entrySet()) {
            if (entry.getValue() == null) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean contains(String uuid) throws IdpStorageException {
        requireNonNull(uuid, decodeString(180, '\u9a7d', 23).intern());
        SQLiteDatabase database = null;
        try {
            database = getWritableDatabase();
            // Deletes every row with this UUID. It returns true if at least one row was removed
            // and false if none matched.
            if (database.delete(decodeString(101, '\u8e97', 6).intern(), StorageField.UUID.getTag() + " = ?", new String[]{uuid}) != 0) {
                toggleCounter = (toggleBase + 117) % 128;
                return true;
            }
            toggleCounter = (toggleBase + 63) % 128;
            return false;
        } catch (SQLiteException e) {
            throw new IdpStorageException(e, decodeString(280, '\u55c3', 35).intern());
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    @Override
    public void save(String uuid, Map<String, byte[]> map) throws IdpStorageException {
        requireNonNull(uuid, decodeString(180, '\u9a7d', 23).intern());
        requireNonNull(map, decodeString(180, '\u9a7d', 23).intern());
        if (!isUpdatableValues(map)) {
            throw new IllegalArgumentException(decodeString(141, '\ue833', 22).intern());
        }
        SQLiteDatabase database = null;
        try {
            database = getWritableDatabase();
            ContentValues contentValues = toContentValues(map);
            // The UUID is bound as a parameter in the WHERE clause.
            int update = database.update(decodeString(101, '\u8e97', 6).intern(), contentValues, StorageField.UUID.getTag() + " = ?", new String[]{uuid});
            if (update == -1) {
                throw new IdpStorageException(decodeString(315, '\0', 27).intern());
            }
            // Only existing rows can change. If no row was updated this throws, so save never
            // creates a record; replace is the path that inserts one.
            if (update == 0) {
                throw new IdpStorageException(decodeString(264, '\0', 16).intern());
            }
        } catch (SQLiteException e) {
            throw new IdpStorageException(e, decodeString(280, '\u55c3', 35).intern());
        } finally {
            if (database != null) {
                toggleCounter = (toggleBase + 87) % 128;
                database.close();
            }
        }
    }

    @Override
    public Map<String, byte[]> load(String uuid) throws IdpStorageException {
        // Passing a null column makes readRecord return every known column of the row.
        return readRecord(uuid, (String) null);
    }

    @Override
    public void replace(String uuid, Map<String, byte[]> map) throws IdpStorageException {
        SQLiteDatabase database = null;
        if (Debug.isDebuggerConnected()) {
            throw new RuntimeFailure(decodeString(163, '\0', 17).intern());
        }
        requireNonNull(uuid, decodeString(180, '\u9a7d', 23).intern());
        requireNonNull(map, decodeString(180, '\u9a7d', 23).intern());
        if (!isInsertableValues(map)) {
            throw new IllegalArgumentException(decodeString(141, '\ue833', 22).intern());
        }
        try {
            database = getWritableDatabase();
            ContentValues contentValues = toContentValues(map);
            // The UUID is added only after validation, because isInsertableValues rejects maps
            // that already carry it.
            contentValues.put(StorageField.UUID.getTag(), uuid);
            long insert = database.insert(decodeString(101, '\u8e97', 6).intern(), null, contentValues);
            // SQLiteDatabase.insert returns -1 on failure instead of throwing. One such failure is
            // a second insert for a UUID already stored, since that column is UNIQUE.
            if (insert == -1) {
                throw new IdpStorageException(decodeString(239, '\u015d', 25).intern());
            }
            if (insert == 0) {
                throw new IdpStorageException(decodeString(264, '\0', 16).intern());
            }
        } catch (SQLiteException e) {
            throw new IdpStorageException(e, decodeString(280, '\u55c3', 35).intern());
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    public SecureAssetStore() {
        // Passes schema version 1 and a null cursor factory. The helper creates the database on
        // the first getReadableDatabase or getWritableDatabase call and runs onCreate at that
        // point.
        super(ApplicationContextHolder.getContext(), decodeString(88, '\0', 13).intern(), null, 1);
    }

    @Override
    public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // A gap between the stored schema version and the declared one, in either direction (see
        // onUpgrade), stops the open with IdpRuntimeException. Changing the version passed to
        // super therefore needs migration code here.
        throw new IdpRuntimeException(decodeString(56, '\u8fa7', 32).intern());
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        throw new IdpRuntimeException(decodeString(26, '\uad3a', 30).intern());
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // UUID is the only TEXT column and is UNIQUE, so each UUID maps to at most one row.
        // VERSION, ASSET, ASSET_LENGTH, IV and SALT are required, and the four RFU columns are
        // nullable.
        String keyColumns = (("CREATE TABLE " + decodeString(101, '\u8e97', 6).intern() + " (" + StorageField.VERSION.getTag() + " BLOB NOT NULL,") + StorageField.UUID.getTag() + " TEXT UNIQUE NOT NULL,") + StorageField.ASSET.getTag() + " BLOB NOT NULL,";
        String requiredColumns = (((((((keyColumns + StorageField.ASSET_LENGTH.getTag()) + " BLOB NOT NULL,") + StorageField.IV.getTag()) + " BLOB NOT NULL,") + StorageField.SALT.getTag()) + " BLOB NOT NULL,") + StorageField.RFU1.getTag()) + " BLOB,";
        String createSql = (((((requiredColumns + StorageField.RFU2.getTag()) + " BLOB,") + StorageField.RFU3.getTag()) + " BLOB,") + StorageField.RFU4.getTag()) + " BLOB)";
        try {
            database.execSQL(createSql);
        } catch (SQLiteException e) {
            // onCreate cannot throw checked exceptions, so a creation failure surfaces as an
            // unchecked IdpRuntimeException.
            throw new IdpRuntimeException(e, decodeString(0, '\u3ce7', 26).intern());
        }
    }
}
