package harness;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.RawContacts;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The phone's contacts for tests. Robolectric has no contacts provider, so this one stands in
 * for the device's under the contacts authority: it keeps contacts as a device does (a raw
 * contact with data rows of a name and phone numbers, saved through the framework's
 * ContentResolver as a contacts app saves them) and answers the app's queries of phone numbers
 * (Phone.CONTENT_URI), of phone numbers filtered by name or number (Phone.CONTENT_FILTER_URI) and
 * of the contact with a number (PhoneLookup.CONTENT_FILTER_URI, numbers compared as the framework
 * compares them). The app's selection and sort run as SQL over the columns it names.
 */
public class PhoneContacts extends ContentProvider {

    /** Each phone number with its contact's name; _id is the data row's, as in Phone.CONTENT_URI. */
    private static final String PHONES = "SELECT p._id AS _id, p.raw_contact_id AS contact_id,"
            + " 'lookup' || p.raw_contact_id AS lookup, n.data1 AS display_name, p.data1 AS data1,"
            + " p.data1 AS number, NULL AS photo_thumb_uri, 1 AS in_visible_group"
            + " FROM data p JOIN data n ON n.raw_contact_id = p.raw_contact_id AND n.mimetype = '"
            + StructuredName.CONTENT_ITEM_TYPE + "' WHERE p.mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'";

    private SQLiteDatabase db;

    /** Puts the stand-in under the contacts authority; the phone has no contacts yet. */
    public static void install() {
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
    }

    /** Saves a contact with a name and a phone number, as a contacts app does. */
    public static void add(String name, String number) throws Exception {
        ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
        batch.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                .withValue(RawContacts.ACCOUNT_TYPE, null).withValue(RawContacts.ACCOUNT_NAME, null).build());
        batch.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                .withValue(StructuredName.DISPLAY_NAME, name).build());
        batch.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, number)
                .withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());
        RuntimeEnvironment.getApplication().getContentResolver().applyBatch(ContactsContract.AUTHORITY, batch);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_type TEXT,"
                + " account_name TEXT)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER,"
                + " mimetype TEXT, data1 TEXT, data2 TEXT)");
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = uri.equals(RawContacts.CONTENT_URI) ? "raw_contacts" : uri.equals(Data.CONTENT_URI) ? "data" : null;
        if (table == null) {
            throw new IllegalArgumentException("not a contacts table: " + uri);
        }
        return ContentUris.withAppendedId(uri, db.insertOrThrow(table, null, values));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String rows;
        String filter = null;
        boolean lookup = false;
        if (uri.equals(Phone.CONTENT_URI)) {
            rows = PHONES;
        } else if (isUnder(uri, Phone.CONTENT_FILTER_URI)) {
            rows = PHONES;
            filter = uri.getLastPathSegment();
        } else if (isUnder(uri, PhoneLookup.CONTENT_FILTER_URI)) {
            // A phone lookup answers contacts: its _id is the contact's.
            rows = PHONES.replace("p._id AS _id", "p.raw_contact_id AS _id");
            filter = uri.getLastPathSegment();
            lookup = true;
        } else {
            throw new IllegalArgumentException("not a contacts query: " + uri);
        }
        String sql = "SELECT " + TextUtils.join(", ", projection) + " FROM (" + rows + ")";
        List<String> where = new ArrayList<String>();
        if (filter != null) {
            where.add("_id IN (" + TextUtils.join(", ", matching(rows, filter, lookup)) + ")");
        }
        if (!TextUtils.isEmpty(selection)) {
            where.add("(" + selection + ")");
        }
        if (!where.isEmpty()) {
            sql += " WHERE " + TextUtils.join(" AND ", where);
        }
        if (!TextUtils.isEmpty(sortOrder)) {
            sql += " ORDER BY " + sortOrder;
        }
        return db.rawQuery(sql, selectionArgs);
    }

    /**
     * The _ids of the rows a filter matches: a phone lookup matches the number as the framework
     * compares numbers; a phone filter matches a word of the name that starts with it, or a number
     * whose digits start with its digits.
     */
    private List<String> matching(String rows, String filter, boolean lookup) {
        List<String> ids = new ArrayList<String>();
        String text = filter.toLowerCase(Locale.ROOT);
        String digits = text.replaceAll("[^0-9]", "");
        Cursor cursor = db.rawQuery("SELECT _id, display_name, number FROM (" + rows + ")", null);
        try {
            while (cursor.moveToNext()) {
                String number = cursor.getString(2);
                boolean match;
                if (lookup) {
                    match = PhoneNumberUtils.compare(number, filter);
                } else {
                    match = !digits.isEmpty() && number.replaceAll("[^0-9]", "").startsWith(digits);
                    for (String word : cursor.getString(1).toLowerCase(Locale.ROOT).split(" ")) {
                        match |= word.startsWith(text);
                    }
                }
                if (match) {
                    ids.add(cursor.getString(0));
                }
            }
        } finally {
            cursor.close();
        }
        return ids;
    }

    private static boolean isUnder(Uri uri, Uri base) {
        return uri.toString().startsWith(base.toString() + "/");
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the app deletes no contact");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the app changes no contact");
    }
}
