/*
 * Keeps records of named byte-array fields in one SQLite table, one row per UUID string, behind
 * the SecureStorage interface. store checks the map, adds the UUID and inserts a row. load and
 * getValue2 go through readRecord, which fetches either the whole row or one column. contains,
 * delete and listKeys query or delete by UUID. Each public storage method opens the database and
 * closes it in its finally block, so no connection is held between calls. Table names and error
 * messages come from decryptString, which reads the static key fields that initKeys fills.
 */
package util.bio.store;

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

/**
 * Because this extends SQLiteOpenHelper, the first getReadableDatabase or getWritableDatabase call
 * on a new database file runs onCreate.
 */
public class SqliteBlobStore extends SQLiteOpenHelper implements SecureStorage {
	private static long xorKey;
	private static char[] keyChars;

	// Counters updated along the code paths; they do not affect any result.
	private static int seed = 0;
	private static int tick = 1;

	/**
	 * Must run before any decryptString call; the static initializer below calls it during class
	 * initialization, before any constructor can run.
	 */
	static void initKeys() {
		xorKey = -7896077203801466990L;
		keyChars = new char[] {
		};
	}

	// Decodes an obfuscated string stored in keyChars.
	private static String decryptString(int start, char key, int len) {
		// Output char i is keyChars[start + i] XOR (i * xorKey) XOR key, cut to its low 16 bits.
		// Because of the index term, the same stored char gives different output at different
		// positions. start + len must not pass the end of keyChars.
		char[] out = new char[len];
		for (int i = 0; i < len; i++) {
			out[i] = (char) (int) (keyChars[start + i] ^ i * xorKey ^ key);
			int backup_seed = seed + 55;
			tick = backup_seed % 128;
		}
		return new String(out);
	}

	/**
	 * Lists the same twelve columns that onCreate declares; readColumns reads them back through
	 * allColumns.
	 */
	private static final String[] columnNames = new String[] {
		StorageKey.VERSION.getKeyName(),
		StorageKey.UUID.getKeyName(),
		StorageKey.ASSET.getKeyName(),
		StorageKey.IV.getKeyName(),
		StorageKey.SALT.getKeyName(),
		StorageKey.ENCBIOFPDATA.getKeyName(),
		StorageKey.NKCACHE.getKeyName(),
		StorageKey.SYMIV.getKeyName(),
		StorageKey.RFU1.getKeyName(),
		StorageKey.RFU2.getKeyName(),
		StorageKey.RFU3.getKeyName(),
		StorageKey.RFU4.getKeyName()
	};

    public static final Set<String> allColumns;

	static {
        initKeys();
        // allColumns is a HashSet, so readColumns visits the columns in no fixed order.
        allColumns = new HashSet<>(Arrays.asList(columnNames));
    }

	public SqliteBlobStore() {
		// Passes the decoded database name, no cursor factory and schema version 1; an existing
		// file at another version reaches onUpgrade or onDowngrade.
		super(ApplicationContextHolder.getContext(), decryptString(88, '\0', 13).intern(), null, 1);
	}

	/**
	 * Throws IllegalArgumentException rather than NullPointerException, with a message chosen by
	 * the caller.
	 */
	private static void requireNonNull(Object value, String message) {
		if (value == null) {
			throw new IllegalArgumentException(message);
		}
	}

	/**
	 * Rejects a record that carries its own UUID, because store takes the UUID from its parameter.
	 * Also requires the seven BLOB columns declared NOT NULL. Keys outside the schema are not
	 * checked here.
	 */
	private boolean isValidRecord(Map<String, byte[]> record) {
		if (record.containsKey(StorageKey.UUID.getKeyName())) {
			return false;
		}
		if (!record.containsKey(StorageKey.VERSION.getKeyName()) ||
				!record.containsKey(StorageKey.ASSET.getKeyName()) ||
				!record.containsKey(StorageKey.IV.getKeyName()) ||
				!record.containsKey(StorageKey.SALT.getKeyName()) ||
				!record.containsKey(StorageKey.ENCBIOFPDATA.getKeyName()) ||
				!record.containsKey(StorageKey.SYMIV.getKeyName()) ||
				!record.containsKey(StorageKey.NKCACHE.getKeyName())) {
					return false;
		}
		// A null value is rejected even for the nullable RFU columns.
		for (Map.Entry<String, byte[]> e : record.entrySet()) {
			if (e.getValue() == null) {
				return false;
			}
		}
		return true;
	}

	private ContentValues toContentValues(Map<String, byte[]> record) {
		ContentValues values = new ContentValues();

		for (Map.Entry<String, byte[]> e : record.entrySet()) {
			values.put(e.getKey(), e.getValue());
		}
		return values;
	}

	/**
	 * Reads only the cursor's current row. Columns missing from the projection give index -1 and
	 * are skipped, so a single-column cursor yields a one-entry map.
	 */
	private Map<String, byte[]> readColumns(Cursor cur) {
		Map<String, byte[]> result = new HashMap<>();
		for (String cName : allColumns) {
			int c = cur.getColumnIndex(cName);

			if (c >= 0) {
				result.put(cur.getColumnName(c), cur.getBlob(c));
			}
		}
		return result;
	}

	/**
	 * A null column selects every column. Because UUID is UNIQUE, at most one row matches, and a
	 * missing row raises IdpStorageException.
	 */
	private Map<String, byte[]> readRecord(String uuid, String column)
			throws IdpStorageException {
		requireNonNull(uuid, decryptString(163, '\0', 23).intern());

		SQLiteDatabase db = null;
		Cursor c = null;

		try {
			db = getReadableDatabase();

			c = db.query(decryptString(101, '\0', 6).intern(),
					(column != null) ? (new String[] { column }) : null,
					StorageKey.UUID.getKeyName() + "=?",
					new String[] { uuid },
					null, null, null, null);

			if (c == null || !c.moveToFirst()) {
				throw new IdpStorageException(decryptString(186, '\ua590', 36).intern());
			} else if (column != null) {
				byte[] value = c.getBlob(c.getColumnIndex(column));
				Map<String, byte[]> result = new HashMap<>();

				result.put(column, value);
				return result;
			} else {
				int backup_tick = tick + 89;
				seed = backup_tick % 128;
				return readColumns(c);
			}
		} catch (SQLiteException e) {
			throw new IdpStorageException(e, decryptString(107, '\u65f2', 34).intern());
		} finally {
			if (db != null) {
				db.close();
				int backup_seed = seed + 111;
				tick = backup_seed % 128;
			}
			if (c != null) {
				c.close();
				int backup_tick = seed + 81;
				tick = backup_tick % 128;
			}
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// UUID is TEXT UNIQUE NOT NULL, so a second store with the same UUID fails. The eight NOT
		// NULL columns are UUID plus the seven that isValidRecord requires; RFU1 to RFU4 may be
		// NULL.
		String sql = "" + StorageKey.VERSION.getKeyName() + " BLOB NOT NULL," +
				StorageKey.UUID.getKeyName() + " TEXT UNIQUE NOT NULL," +
				StorageKey.ASSET.getKeyName() + " BLOB NOT NULL," +
				StorageKey.IV.getKeyName() + " BLOB NOT NULL," +
				StorageKey.SALT.getKeyName() + " BLOB NOT NULL," +
				StorageKey.ENCBIOFPDATA.getKeyName() + " BLOB NOT NULL," +
				StorageKey.NKCACHE.getKeyName() + " BLOB NOT NULL," +
				StorageKey.SYMIV.getKeyName() + " BLOB NOT NULL," +
				StorageKey.RFU1.getKeyName() + " BLOB," +
				StorageKey.RFU2.getKeyName() + " BLOB," +
				StorageKey.RFU3.getKeyName() + " BLOB," +
				StorageKey.RFU4.getKeyName() + " BLOB)";

		try {
			db.execSQL(sql);
		} catch (SQLiteException e) {
			// onCreate cannot throw a checked exception, so the failure is wrapped in
			// IdpRuntimeException.
			throw new IdpRuntimeException(e, decryptString(0, '\ued16', 26).intern());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Because the constructor fixes version 1, this runs only for a database file created at a
		// higher version.
		throw new IdpRuntimeException(decryptString(26, '\u0703', 30).intern());
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		throw new IdpRuntimeException(decryptString(56, '\0', 32).intern());
	}

	@Override
	public void store(String uuid, Map<String, byte[]> values)
			throws IdpStorageException {
		requireNonNull(uuid, decryptString(163, '\0', 23).intern());
		// The values check reuses the same message as the uuid check.
		requireNonNull(values, decryptString(163, '\0', 23).intern());

		if (!isValidRecord(values)) {
			throw new IllegalArgumentException(decryptString(141, '\u6ff9', 22).intern());
		}

		SQLiteDatabase db = null;

		try {
			db = getWritableDatabase();

			ContentValues cv = toContentValues(values);
			// Added after the copy; isValidRecord has already ensured the map cannot supply its
			// own UUID.
			cv.put(StorageKey.UUID.getKeyName(), uuid);

			long rId = db.insert(decryptString(101, '\0', 6).intern(), null, cv);

			// insert reports a failure, such as a UNIQUE violation on UUID, as -1. Automatically
			// assigned row IDs start at 1, so 0 is also treated as a failed insert.
			if (rId == -1) {
				throw new IdpStorageException(decryptString(222, '\u46c4', 25).intern());
			} else if (rId == 0) {
				throw new IdpStorageException(decryptString(247, '\uceb0', 16).intern());
			}
		} catch (SQLiteException e) {
			throw new IdpStorageException(e, decryptString(263, '\0', 35).intern());
		} finally {
			if (db != null) {
				db.close();
				int backup_seed = seed + 37;
				tick = backup_seed % 128;
			}
		}
	}

	@Override
	public boolean contains(String uuid) throws IdpStorageException {
		requireNonNull(uuid, decryptString(163,'\0', 23).intern());

		SQLiteDatabase db = null;
		Cursor c = null;
		boolean result = false;

		try {
			db = getReadableDatabase();

			c = db.query(decryptString(101, '\0', 6).intern(), null, StorageKey.UUID.getKeyName() + "=?", 
					new String[] { uuid }, null, null, null, null);

            // Counts the matching rows; because UUID is UNIQUE, the count is 0 or 1.
            result = c.getCount() == 0 ? false : true;

			return result;
		} catch (SQLiteException e) {
			throw new IdpStorageException(e, decryptString(107, '\u65f2', 34).intern());
		} finally {
			if(db != null) {
				db.close();
				int backup_seed = seed + 95;
				tick = backup_seed % 128;
			}
			if (c != null) {
				int backup_tick = seed + 113;
				tick = backup_tick % 128;
				c.close();
			}
		}
	}

	@Override
	public Map<String, byte[]> load(String uuid) throws IdpStorageException {
		// Passing null as the column makes readRecord return every stored column of the row.
		return readRecord(uuid, null);
	}

	@Override
	public boolean delete(String uuid) throws IdpStorageException {
		requireNonNull(uuid, decryptString(163, '\0', 23).intern());

		SQLiteDatabase db = null;
		boolean result = false;

		try {
			db = getWritableDatabase();

			// db.delete returns the number of rows removed, so false means no row had this UUID.
			result = db.delete(decryptString(101, '\0', 6).intern(),
					StorageKey.UUID.getKeyName() + " = ?", new String[] {uuid}) != 0;

			return result;
		} catch (SQLiteException e) {
			throw new IdpStorageException(e, decryptString(263, '\0', 35).intern());
		} finally {
			if (db != null) {
				db.close();
				int backup_tick = seed + 63;
				tick = backup_tick % 128;
			}
		}
	}

	@Override
	public byte[] getValue2(String uuid, String column)
			throws IdpStorageException {
		// The uuid is checked inside readRecord. A row found with a NULL in a nullable column can
		// return null.
		requireNonNull(column, decryptString(163, '\0', 23).intern());

		return readRecord(uuid, column).get(column);
	}
	
	@Override
	public Set<String> listKeys() throws IdpStorageException {
		SQLiteDatabase db = null;
		Cursor c = null;
		Set<String> result = new HashSet<>();

		try {
			db = getReadableDatabase();

			// Full table scan with every column; an empty table skips the loop and returns an
			// empty set.
			c = db.query(decryptString(101, '\0', 6).intern(), null, null, null, null, null, null, null);

			if (c != null && c.moveToFirst()) {
				int backup_tick = tick + 35;
				seed = backup_tick % 128;
				do {
					// getColumnIndexOrThrow either returns a valid index or throws
					// IllegalArgumentException, which is wrapped in IdpStorageException below.
					int index = c.getColumnIndexOrThrow(StorageKey.UUID.getKeyName());
					if (index >= 0) {
						int temp0 = seed + 43;
						tick = temp0 % 128;
						// Collected into a set, so a repeated UUID would be counted once.
						result.add(c.getString(index));
						int backup_tick2 = tick + 65;
						seed = backup_tick2 % 128;
					}
				} while (c.moveToNext());
			}
			return result;
		} catch (SQLiteException e) {
			throw new IdpStorageException(e, decryptString(107, '\u65f2', 34).intern());
		} catch (IllegalArgumentException e) {
			throw new IdpStorageException(e, decryptString(141, '\u6ff9', 22).intern());
		} finally {
			if (db != null) {
				db.close();
				int backup_tick = seed + 17;
				tick = backup_tick % 128;
			}
			if (c != null) {
				c.close();
			}
		}
	}
}
