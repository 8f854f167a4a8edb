/*
 * Keeps key records in one SQLite table, one row per long tag, with two non-null blob columns for
 * a key and an IV. store inserts a full record under a new tag, update overwrites chosen blob
 * columns of an existing row, contains and load look a row up by tag, and remove deletes it. Each
 * operation opens a database handle through SQLiteOpenHelper and closes it in its finally block,
 * so no connection stays open between calls. Storage errors come back as IdpStorageException,
 * schema errors as IdpRuntimeException, and every message is built by decode from static state set
 * by the static initializers.
 */
package util.keystore;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.welrotec.idp.mobile.core.ApplicationContextHolder;
import com.welrotec.idp.mobile.core.IdpRuntimeException;
import com.welrotec.idp.mobile.core.IdpStorageException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import util.internal.core.storage.SecureStorage;

public class SqliteRecordStore extends SQLiteOpenHelper implements SecureStorage
{
    static {
        initStatics();
    }

    /**
     * TAG is left out of columnNames, so queries return only the two blob columns, and columnSet
     * serves as the whitelist of columns a caller may write.
     */
    private static final String tableName = StorageSlot.SD.getValue();
    private static final String[] columnNames = {KeyPart.KEY.getValue(), KeyPart.IV.getValue()};
    public static final Set<String> columnSet = new HashSet<>(Arrays.asList(columnNames));

    public SqliteRecordStore()
    {
        // Schema version is fixed at 1 and the cursor factory is null, so default cursors are
        // used; any change to the version ends in onUpgrade or onDowngrade, which both throw.
        super(ApplicationContextHolder.getContext(), decode((char) 0, 13, 88).intern(), null, 1);
    }

    /**
     * A caller may not supply TAG, because the tag comes from the key argument of store. Both KEY
     * and IV must be present and no value may be null. Unlike isValidUpdate, this does not reject
     * keys outside columnSet.
     */
    private boolean isCompleteRecord(Map<String, byte[]> record)
    {
        if (record.containsKey(KeyPart.TAG.getValue())) {
            return false;
        }
        return record.containsKey(KeyPart.KEY.getValue()) && record.containsKey(KeyPart.IV.getValue()) && !record.values().contains(null);
    }

    /**
     * A partial record passes, for example one holding only IV. Every key must be a column in
     * columnSet and every value must be non-null, and an empty map also passes this check.
     */
    private boolean isValidUpdate(Map<String, byte[]> record)
    {
        if (record.containsKey(KeyPart.TAG.getValue())) {
            return false;
        }
        for (Map.Entry<String, byte[]> e : record.entrySet()) {
            if (!columnSet.contains(e.getKey()) || e.getValue() == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Columns that the cursor lacks or holds as NULL are skipped, so the map has at most two
     * entries, keyed by the cursor's own column names.
     */
    private Map<String, byte[]> readRow(Cursor result)
    {
        Map<String, byte[]> record = new HashMap<>();
        for (String column : columnSet) {
            int index = result.getColumnIndex(column);
            if ((index < 0) || (result.isNull(index))) {
                continue;
            }
            record.put(result.getColumnName(index), result.getBlob(index));
        }
        return record;
    }

    static void initStatics()
    {
        // xorSeed and cipherChars are declared later without initializers, so the values assigned
        // here, from the first static block, are not overwritten when those declarations are
        // reached.
        xorSeed = 694990519684682728L;
        cipherChars = new char[]{};
    }

    private ContentValues toContentValues(Map<String, byte[]> record)
    {
        ContentValues contentValues = new ContentValues();
        for (Map.Entry<String, byte[]> entry : record.entrySet()) {
            contentValues.put(entry.getKey(), entry.getValue());
        }
        return contentValues;
    }

    @Override
    public void store(long key, Map<String, byte[]> record)
            throws IdpStorageException
    {

        // The null check has to come first, because isCompleteRecord dereferences the record.
        checkNotNull(record, decode((char) 18689, 23, 171).intern());
        if (!isCompleteRecord(record)) {
            throw new IllegalArgumentException(decode((char) 0, 22, 194).intern());
        }
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();

            ContentValues contentValues = toContentValues(record);
            // The tag goes into a UNIQUE column, so storing an existing tag a second time makes
            // insert fail and return -1, which raises the exception below.
            contentValues.put(KeyPart.TAG.getValue(), Long.valueOf(key));

            long rowId = db.insert(tableName, null, contentValues);
            if (rowId == -1L) {
                throw new IdpStorageException(decode((char) 18278, 25, 216).intern());
            }
            if (rowId == 0L) {
                throw new IdpStorageException(decode((char) 0, 16, 241).intern());
            }
        }
        catch (SQLiteException e) {
            throw new IdpStorageException(e, decode((char) 9043, 35, 257).intern());
        }
        finally {
            // The handle is closed on success and on every thrown path.
            if (db != null) db.close();

        }

    }

    @Override
    public void update(long tag, Map<String, byte[]> record)
            throws IdpStorageException
    {
        checkNotNull(record, decode((char) 18689, 23, 171).intern());
        if (!isValidUpdate(record)) {
            throw new IllegalArgumentException(decode((char) 0, 22, 194).intern());
        }
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();

            ContentValues contentValues = toContentValues(record);

            // The tag is bound as its decimal text, so tag 42 matches the row whose TAG equals
            // "42".
            int updated = db.update(tableName, contentValues, KeyPart.TAG.getValue() + " = ?", new String[]{tag + ""});
            if (updated == -1) {
                throw new IdpStorageException(decode((char) 40579, 27, 292).intern());
            }
            // A count of zero means no row has this tag, so update never creates a row; use store
            // for that.
            if (updated == 0) {
                throw new IdpStorageException(decode((char) 0, 16, 241).intern());
            }
        }
        catch (SQLiteException e) {
            throw new IdpStorageException(e, decode((char) 9043, 35, 257).intern());
        }
        finally {
            if (db != null) db.close();

        }

    }

    @Override
    public boolean contains(long tag)
            throws IdpStorageException
    {
        SQLiteDatabase db = null;
        Cursor result = null;
        try {
            db = getReadableDatabase();

            result = db.query(tableName, columnNames, KeyPart.TAG.getValue() + "=?", new String[]{tag + ""}, null, null, null, null);
            // Only the row count is read. Because TAG is UNIQUE, the count is either 0 or 1.
            boolean bool = result.getCount() != 0;
            return bool;
        }
        catch (SQLiteException e) {
            throw new IdpStorageException(e, decode((char) 1188, 34, 137).intern());
        }
        finally {
            if (db != null) db.close();
            if (result != null) result.close();
        }
    }

    @Override
    public Map<String, byte[]> load(long tag)
            throws IdpStorageException
    {
        SQLiteDatabase db = null;
        Cursor result = null;
        try {
            db = getReadableDatabase();

            result = db.query(tableName, columnNames, KeyPart.TAG.getValue() + "=?", new String[]{tag + ""}, null, null, null, null);
            // moveToFirst is false when no row matches, so control falls through to the throw
            // after the finally block; load never returns null.
            if ((result != null) && (result.moveToFirst()))
            {
                return readRow(result);
            }
        }
        catch (SQLiteException e)
        {
            throw new IdpStorageException(e, decode((char) 1188, 34, 137).intern());
        }
        finally
        {
            if (db != null) db.close();
            if (result != null) {
                result.close();
            }
        }
        throw new IdpStorageException(decode((char) 48372, 36, 101).intern());
    }

    @Override
    public boolean remove(long tag)
            throws IdpStorageException
    {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();

            int affectedRows = db.delete(tableName, KeyPart.TAG.getValue() + " = ?", new String[]{tag + ""});
            if (affectedRows == -1) {
                throw new IdpStorageException(decode((char) 63460, 27, 319).intern());
            }
            // A missing tag yields false here, while update throws in the same case.
            boolean bool = affectedRows != 0;
            return bool;
        }
        catch (SQLiteException e) {
            throw new IdpStorageException(e, decode((char) 9043, 35, 257).intern());
        }
        finally {
            if (db != null) db.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // The NOT NULL blob columns match the non-null checks in isCompleteRecord, and UNIQUE on
        // TAG allows at most one row per tag.
        String statement = "CREATE TABLE " + tableName + "(" + KeyPart.TAG.getValue() + " INTEGER UNIQUE NOT NULL," + KeyPart.KEY.getValue()
                + " BLOB NOT NULL," + KeyPart.IV.getValue() + " BLOB NOT NULL)";
        try {
            db.execSQL(statement);
        }
        catch (SQLiteException e)
        {
            throw new IdpRuntimeException(e, decode((char) 0, 26, 0).intern());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        throw new IdpRuntimeException(decode((char) 0, 30, 26).intern());
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        throw new IdpRuntimeException(decode((char) 46925, 32, 56).intern());
    }

    /**
     * The check throws IllegalArgumentException rather than NullPointerException, matching the
     * exception the validation failures raise.
     */
    private static void checkNotNull(Object parameter, String message)
    {
        if (parameter == null)
            throw new IllegalArgumentException(message);
    }

    private static long xorSeed;
    private static char[] cipherChars;
    private static int stateCounter;
    private static int stateIndex;

    /**
     * This block runs after the first static block and the field initializers, so it is the last
     * to set up the counters that decode updates.
     */
    static
    {
        stateCounter = 0;stateIndex = 1;
    }

    // XOR-decodes a string of the given length from cipherChars, starting at offset.
    private static String decode(char key, int length, int offset)
    {
        char[] chars = new char[length];
        int j = stateIndex + 9;
        stateCounter = (j % 128);
        int index = 0;
        while (index < length)
        {
            int i = stateCounter + 111;
            stateIndex = (i % 128);
            // Because * binds tighter than ^, index * xorSeed is computed as a long first, then
            // XORed with the stored char and the key, and the cast keeps the low 16 bits. At index
            // 0 the product is 0, so the first char is cipherChars[offset] ^ key. The call reads
            // cipherChars[offset] through cipherChars[offset + length - 1].
            chars[index] = ((char)(cipherChars[(offset + index)] ^ index * xorSeed ^ key));
            index += 1;
        }
        return new String(chars);
    }
}
