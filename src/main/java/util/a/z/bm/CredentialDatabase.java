/*
 * Stores credential records in a local SQLite table, one row per label, and exposes them through
 * the SecureStorage interface. Each public operation opens the database through the
 * SQLiteOpenHelper base, runs one query, insert, update or delete against the credentials table,
 * and closes the database before returning. replaceEntries inserts a complete row and requires
 * every mandatory field, storeEntries updates chosen fields of an existing row, and readBytes
 * fetches one field of one row, while contains removes the row for a label and reports whether one
 * existed. onCreate, onUpgrade and onDowngrade keep the schema at version 3, and every error
 * message and the database name come from decodeString.
 */
package util.a.z.bm;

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

import util.sdk.core.storage.SecureStorage;

/**
 * The CredentialDatabase creates a new SQLite database or connects to an existing one.
 * This is the class that provides persistent storage of credentials between calls
 * and power cycles.
 * This implementation also adheres to the SecureStorage interface.
 */
public class CredentialDatabase extends SQLiteOpenHelper implements SecureStorage {

	// Binding/updating use an 'int' API so use an 'int' constant
	private static final int DATABASE_VERSION = 3;
	/**
	 * Every record field tag except LABEL, which is the row key; these 19 names are the columns
	 * readRow copies and isValidRow accepts.
	 */
	private static final String[] columnNames  = {SecureStorage.RecordField.FINGERPRINT.getTag(),
		SecureStorage.RecordField.PPVERSION.getTag(),
		SecureStorage.RecordField.COUNTER.getTag(),
		SecureStorage.RecordField.KEY.getTag(),
		SecureStorage.RecordField.TSN.getTag(),
		SecureStorage.RecordField.SALTDYN.getTag(),
		SecureStorage.RecordField.IV.getTag(),
		SecureStorage.RecordField.VSS.getTag(),
		SecureStorage.RecordField.TOKENTYPE.getTag(),
		SecureStorage.RecordField.KEYLENGTH.getTag(),
		SecureStorage.RecordField.UTI.getTag(),
		SecureStorage.RecordField.SALTKEK.getTag(),
		SecureStorage.RecordField.VICATC.getTag(),
		SecureStorage.RecordField.VICTC.getTag(),
		SecureStorage.RecordField.TOKEN_UUID.getTag(),
		SecureStorage.RecordField.RFU2.getTag(),
		SecureStorage.RecordField.RFU3.getTag(),
		SecureStorage.RecordField.RFU4.getTag(),
		SecureStorage.RecordField.AUTHENTICATION.getTag()};

	/**
	 * Membership set built from columnNames; being a HashSet it has no order, so readRow fills its
	 * map in hash order rather than column order.
	 */
	public static final Set<String> columnSet = new HashSet<>(Arrays.asList(columnNames));

	public CredentialDatabase() {
		// The context comes from ApplicationContextHolder and the null factory selects the default
		// cursor; the database file is only opened on the first getReadableDatabase or
		// getWritableDatabase call.
		super(ApplicationContextHolder.getContext(), decodeString('\u85cb',10,88).intern(), null, DATABASE_VERSION);
	}
	/**
	 * Reads the single row whose LABEL equals label. With a column name only that column is
	 * selected and returned as a one-entry map, whose value may be null for a nullable column;
	 * with null every column is selected and readRow filters them to columnSet. A missing row or
	 * null cursor raises IdpStorageException, and SQLite errors are wrapped the same way.
	 */
	private Map<String, byte[]> loadEntry(String label, String column) throws IdpStorageException {
		checkNotNull(label, decodeString('\0',23,165).intern());

		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = getReadableDatabase();
			cursor = db.query(decodeString('\0',11,98).intern(),
						column == null ? null : new String[]{column},
						SecureStorage.RecordField.LABEL.getTag()+"=?",
						new String[]{label},
						null, null, null,
						null);
			if (cursor == null) {
				throw new IdpStorageException(decodeString('\0',36,188).intern());
			} else{
				// moveToFirst is false when no row matches, so an unknown label fails here instead
				// of yielding an empty map.
				if (!cursor.moveToFirst()) {
					throw new IdpStorageException(decodeString('\0',36,188).intern());
				} else{
					if(column != null) {
						byte[] val = cursor.getBlob(cursor.getColumnIndex(column));
						Map<String, byte[]> entries = new HashMap<>();
						entries.put(column, val);
						return entries;
					}else{
						return readRow(cursor);
					}
				}
			}
		} catch (SQLiteException ex) {
			throw new IdpStorageException(ex,decodeString('\u4645',34,109).intern());
		} finally {
			// Both handles are released on every path, including the throwing ones.
			if (db != null) {
				db.close();
			}
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Null arguments raise an unchecked IllegalArgumentException rather than IdpStorageException.
	 */
	private static void checkNotNull(Object obj, String description) {
		if (obj == null) {
			throw new IllegalArgumentException(description);
		}
	}

	/**
	 * Precondition for inserting a full row: LABEL must not be a key because the caller's label
	 * argument supplies it, and the 15 fields declared NOT NULL in onCreate must all be present.
	 * TOKEN_UUID and RFU2 to RFU4 may be omitted, and keys outside the schema are not rejected
	 * here. Example: a map holding every field except IV returns false.
	 */
	private boolean hasAllColumns(Map<String,byte[]> entries) {
		if (entries.containsKey(SecureStorage.RecordField.LABEL.getTag())) {
			return false;
		}
		if (!(entries.containsKey(SecureStorage.RecordField.FINGERPRINT.getTag())
		      && entries.containsKey(SecureStorage.RecordField.PPVERSION.getTag())
		      && entries.containsKey(SecureStorage.RecordField.COUNTER.getTag())
		      && entries.containsKey(SecureStorage.RecordField.KEY.getTag())
		      && entries.containsKey(SecureStorage.RecordField.TSN.getTag())
		      && entries.containsKey(SecureStorage.RecordField.SALTDYN.getTag())
		      && entries.containsKey(SecureStorage.RecordField.IV.getTag())
		      && entries.containsKey(SecureStorage.RecordField.VSS.getTag())
		      && entries.containsKey(SecureStorage.RecordField.TOKENTYPE.getTag())
		      && entries.containsKey(SecureStorage.RecordField.KEYLENGTH.getTag())
		      && entries.containsKey(SecureStorage.RecordField.UTI.getTag())
		      && entries.containsKey(SecureStorage.RecordField.SALTKEK.getTag())
		      && entries.containsKey(SecureStorage.RecordField.VICATC.getTag())
		      && entries.containsKey(SecureStorage.RecordField.VICTC.getTag())
		      && entries.containsKey(SecureStorage.RecordField.AUTHENTICATION.getTag()))) {
			return false;
		}

		// Checks every entry, optional ones included, so an optional field present with a null
		// value is also rejected.
		for (Map.Entry<String,byte[]> entry : entries.entrySet()) {
			// CHECKSTYLE OFF: NeedBraces
			if (entry.getValue() == null) return false;
			// CHECKSTYLE ON: NeedBraces
		}

		return true;
	}

	/**
	 * getColumnIndex gives -1 for a column absent from the result, which is skipped, so the map
	 * holds at most 19 entries keyed by the cursor's own column names.
	 */
	private Map<String,byte[]> readRow(Cursor cursor) {
		Map<String,byte[]> entries = new HashMap<>();
		for (String column : columnSet) {
			int idx = cursor.getColumnIndex(column);
			if (idx >= 0) {
				entries.put(cursor.getColumnName(idx), cursor.getBlob(idx));
			}
		}
		return entries;
	}

	/**
	 * Looser check for partial updates: any subset of columnSet passes, an empty map included, but
	 * LABEL, unknown keys and null values are refused, so storeEntries can neither change a row's
	 * key nor clear a nullable column.
	 */
	private boolean isValidRow(Map<String,byte[]> entries) {
		if (entries.containsKey(SecureStorage.RecordField.LABEL.getTag())) {
			return false;
		}

		for (Map.Entry<String,byte[]> entry : entries.entrySet()) {
			// CHECKSTYLE OFF: NeedBraces
			if (!columnSet.contains(entry.getKey())) return false;
			if (entry.getValue() == null) return false;
			// CHECKSTYLE ON: NeedBraces
		}

		return true;
	}

	/**
	 * Each byte[] value is bound as a BLOB under its key.
	 */
	private ContentValues toContentValues(Map<String,byte[]> entries) {
		ContentValues values = new ContentValues();
		for (Map.Entry<String,byte[]> entry : entries.entrySet()) {
			values.put(entry.getKey(), entry.getValue());
		}
		return values;
	}

	/**
	 * Returns the LABEL of every row by scanning the whole table; an empty table or a null cursor
	 * gives an empty set, and LABEL being UNIQUE means no label repeats. getColumnIndexOrThrow
	 * raises IllegalArgumentException when the column is missing, which is rethrown as
	 * IdpStorageException, so the index check below only ever sees a valid index.
	 */
	@Override
	public Set<String> listKeys() throws IdpStorageException {
		SQLiteDatabase db = null;
		Set<String> labels = new HashSet<>();
		Cursor cursor = null;
		try {
			db = getReadableDatabase();
			cursor = db.query(decodeString('\0',11,98).intern(), null, null, null, null, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						int idx = cursor.getColumnIndexOrThrow(SecureStorage.RecordField.LABEL.getTag());
						if (idx >= 0) {
							labels.add(cursor.getString(idx));
						}
					} while (cursor.moveToNext());
				}
			}
		} catch (SQLiteException ex) {
			throw new IdpStorageException(ex,decodeString('\u4645',34,109).intern());
		} catch (IllegalArgumentException ex) {
			throw new IdpStorageException(ex,decodeString('\0',22,143).intern());
		} finally {
			if (db != null) {
				db.close();
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return labels;
	}

	/**
	 * The label is added to the values after validation so it becomes the row key; because LABEL
	 * is UNIQUE, inserting a label that already exists fails instead of overwriting.
	 * SQLiteDatabase.insert returns the new row id or -1 on error, and both -1 and 0 are turned
	 * into IdpStorageException.
	 */
	@Override
	/*
	 * Inserts a new row for the label.
	 */
	public void replaceEntries(String label, Map<String,byte[]> entries) throws IdpStorageException {
		SQLiteDatabase db = null;
		checkNotNull(label, decodeString('\0',23,165).intern());
		checkNotNull(entries, decodeString('\0',23,165).intern());
		// Validation runs before the database is opened, so a bad map throws
		// IllegalArgumentException without touching storage.
		if (!hasAllColumns(entries)) {
			throw new IllegalArgumentException(decodeString('\0',22,143).intern());
		}

		try {
			db = getWritableDatabase();
			ContentValues values = toContentValues(entries);
			values.put(SecureStorage.RecordField.LABEL.getTag(),label);
			long res = db.insert(decodeString('\0',11,98).intern(), null, values);
			if (res == -1) { // generic error
				throw new IdpStorageException(decodeString('\u0357',25,224).intern());
			} else if (res == 0) {
				// return value is rowID of row inserted
				throw new IdpStorageException(decodeString('\uacc5',16,249).intern());
			}
		} catch (SQLiteException ex) {
			throw new IdpStorageException(ex,decodeString('\u6ac8',35,265).intern());
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Updates only the given columns of the existing row for label and leaves the others as
	 * stored. update returns the number of changed rows; 0 means no row has that label and is
	 * reported as an error, so this call never creates a row.
	 */
	@Override
	public void storeEntries(String label, Map<String,byte[]> entries) throws IdpStorageException {
		SQLiteDatabase db = null;
		checkNotNull(label,decodeString('\0',23,165).intern());
		checkNotNull(entries,decodeString('\0',23,165).intern());
		if (!isValidRow(entries)) {
			throw new IllegalArgumentException(decodeString('\0',22,143).intern());
		}

		try {
			db = getWritableDatabase();
			ContentValues values = toContentValues(entries);
			int res = db.update(decodeString('\0',11,98).intern(), values, SecureStorage.RecordField.LABEL.getTag()+" = ?", new String[]{label});
			if (res == -1) {
				throw new IdpStorageException(decodeString('\0',27,300).intern());
			} else if (res == 0) {
				throw new IdpStorageException(decodeString('\uacc5',16,249).intern());
			}
		} catch (SQLiteException ex) {
			throw new IdpStorageException(ex,decodeString('\u6ac8',35,265).intern());
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Returns true only if a row for label was removed and false when none existed; LABEL is
	 * unique so at most one row goes, and a repeated call with the same label returns false.
	 */
	@Override
	/*
	 * Delete a label entry
	 */
	public boolean contains(String label) throws IdpStorageException {
		checkNotNull(label,decodeString('\0',23,165).intern());

		int rowsDeleted;
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			rowsDeleted = db.delete(decodeString('\0',11,98).intern(), SecureStorage.RecordField.LABEL.getTag()+" = ?", new String[]{label});
			if (rowsDeleted == -1) {
				throw new IdpStorageException(decodeString('\uf1f3',27,327).intern());
			}
		} catch (SQLiteException ex) {
			throw new IdpStorageException(ex,decodeString('\u6ac8',35,265).intern());
		} finally {
			if (db != null) {
				db.close();
			}
		}

		return (rowsDeleted != 0);
	}


	/**
	 * Fetches one field through loadEntry; a null column is rejected here and a null label inside
	 * loadEntry, and a missing row raises IdpStorageException rather than returning null, while a
	 * nullable column never set yields null.
	 */
	@Override
	public byte[] readBytes(String label, String column) throws IdpStorageException {
		checkNotNull(column,decodeString('\0',23,165).intern());

		return loadEntry(label, column).get(column);
	}


	/**
	 * Builds the version 3 schema: LABEL is the unique text key, TOKEN_UUID and RFU2 to RFU4 are
	 * the only nullable blobs, and every other field is a NOT NULL blob, matching the keys
	 * hasAllColumns demands. A failure becomes an unchecked IdpRuntimeException.
	 */
	@Override
	public void onCreate(SQLiteDatabase database) {

		String CREATE_CREDENTIALS_TABLE = "CREATE TABLE CREDENTIALS("
		                                  + SecureStorage.RecordField.LABEL.getTag() + " TEXT UNIQUE NOT NULL,"
		                                  + SecureStorage.RecordField.FINGERPRINT.getTag() + " BLOB NOT NULL,"
		                                  + SecureStorage.RecordField.PPVERSION.getTag() + " BLOB NOT NULL,"
		                                  + SecureStorage.RecordField.COUNTER.getTag() + " BLOB NOT NULL,"
		                                  + SecureStorage.RecordField.KEY.getTag() + " BLOB NOT NULL,"
		                                  + SecureStorage.RecordField.TSN.getTag() + " BLOB NOT NULL,"
		                                  + SecureStorage.RecordField.SALTDYN.getTag() + " BLOB NOT NULL,"
		                                  + SecureStorage.RecordField.IV.getTag() + " BLOB NOT NULL,"
		                                  + SecureStorage.RecordField.VSS.getTag() + " BLOB NOT NULL,"
		                                  + SecureStorage.RecordField.TOKENTYPE.getTag() + " BLOB NOT NULL,"
		                                  + SecureStorage.RecordField.KEYLENGTH.getTag() + " BLOB NOT NULL,"
		                                  + SecureStorage.RecordField.UTI.getTag() + " BLOB NOT NULL,"
		                                  + SecureStorage.RecordField.SALTKEK.getTag() + " BLOB NOT NULL,"
		                                  + SecureStorage.RecordField.VICATC.getTag() + " BLOB NOT NULL,"
		                                  + SecureStorage.RecordField.VICTC.getTag() + " BLOB NOT NULL,"
		                                  + SecureStorage.RecordField.TOKEN_UUID.getTag() + " BLOB,"
		                                  + SecureStorage.RecordField.RFU2.getTag() + " BLOB,"
		                                  + SecureStorage.RecordField.RFU3.getTag() + " BLOB,"
		                                  + SecureStorage.RecordField.RFU4.getTag() + " BLOB,"
		                                  + SecureStorage.RecordField.AUTHENTICATION.getTag() + " BLOB NOT NULL"
		                                  + ")";
		try {
			database.execSQL(CREATE_CREDENTIALS_TABLE);
		} catch (SQLiteException ex) {
			throw new IdpRuntimeException(ex,decodeString('\0',26,0).intern());
		}
	}


	/**
	 * Throwing here makes the getReadableDatabase or getWritableDatabase call that asked for a
	 * lower version fail.
	 */
	@Override
	/*
	 * Downgrades of the DB are not supported.
	 */

	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		throw new IdpRuntimeException(decodeString('\0',32,56).intern());
	}

	@Override
	/*
	 * Adds the columns missing from older versions of the DB.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only versions 1 and 2 are upgraded, and both receive the same seven columns; oldVersion
		// 3 or higher has no defined path and fails. Example: a version 2 database opened with
		// DATABASE_VERSION 3 runs the seven ALTER statements below.
		if (oldVersion >= 3) {
			throw new IdpRuntimeException(decodeString('\0',30,26).intern());
		} else {
			try {
				// These columns are added as nullable BLOBs, so on an upgraded table VICATC, VICTC
				// and AUTHENTICATION accept nulls although a freshly created table declares them
				// NOT NULL, and existing rows hold null in all seven.
				db.execSQL("ALTER TABLE CREDENTIALS ADD COLUMN " + SecureStorage.RecordField.VICATC.getTag() + " BLOB");
				db.execSQL("ALTER TABLE CREDENTIALS ADD COLUMN " + SecureStorage.RecordField.VICTC.getTag() + " BLOB");
				db.execSQL("ALTER TABLE CREDENTIALS ADD COLUMN " + SecureStorage.RecordField.TOKEN_UUID.getTag() + " BLOB");
				db.execSQL("ALTER TABLE CREDENTIALS ADD COLUMN " + SecureStorage.RecordField.RFU2.getTag() + " BLOB");
				db.execSQL("ALTER TABLE CREDENTIALS ADD COLUMN " + SecureStorage.RecordField.RFU3.getTag() + " BLOB");
				db.execSQL("ALTER TABLE CREDENTIALS ADD COLUMN " + SecureStorage.RecordField.RFU4.getTag() + " BLOB");
				db.execSQL("ALTER TABLE CREDENTIALS ADD COLUMN " + SecureStorage.RecordField.AUTHENTICATION.getTag() + " BLOB");

			} catch (SQLiteException ex) {
				throw new IdpRuntimeException(ex,decodeString('\0',30,26).intern());
			}
		}

	}
	/**
	 * Character table that decodeString reads from; initConstants fills it during class
	 * initialisation.
	 */
	private static char[] encodedData;
	/**
	 * Multiplier that decodeString mixes into each character according to its position.
	 */
	private static long decodeKey;
	private static int decodeState;
	private static int decodeIndex;
	static {
		// initConstants has to run before any decodeString call; instances are only built after
		// class initialisation, so the table and key are set by the time the constructor uses
		// them.
		initConstants();decodeState = 0;decodeIndex = 1;
	}

	// Decodes an entry of the embedded string table.
	private static String decodeString(char xorKey, int paramLength, int offset) {
		// Each output char is the stored char XOR the position times decodeKey XOR xorKey,
		// truncated to 16 bits; at position 0 the middle term is zero, so the first char is
		// encodedData[offset] ^ xorKey, and with xorKey '\0' only the position term remains.
		// offset plus paramLength must stay within encodedData.
		char[] str = new char[paramLength];
		for (int strIndex = 0; strIndex < paramLength; strIndex++) {
			str[strIndex] = (char) (int) (encodedData[offset + strIndex] ^ strIndex * decodeKey ^ xorKey);
		}
		return new String(str);
	}

	/**
	 * Sets the key and the table; the static initialiser calls it once.
	 */
	static void initConstants() {
		decodeKey = 6126763531588367558L;
		encodedData = new char[]{};
	}
	
}
