package com.syvovex.jetcop2pbankmacau.constants;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.provider.ContactsContract;

public interface ContactQuery extends com.syvovex.jetcop2pbankmacausdk.util.ContactQuery {

    @SuppressLint("InlinedApi")
    static final String DISPLAY_NAME_COLUMN = ContactsContract.Contacts.DISPLAY_NAME_PRIMARY;

    static final int TYPE_FLAG_ONE = 1;

    // A content URI for the Contacts table
    final static Uri CONTENT_URI = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

    final static Uri CONTENT_FILTER_URI = ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI;

    @SuppressLint("InlinedApi")
    final static String[] PROJECTION2 = {

            /*
             * The query includes ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI,
             * a reference to the thumbnail bitmap, instead of the photo itself.
             */
            ContactsContract.CommonDataKinds.Phone._ID,
            ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY,
            DISPLAY_NAME_COLUMN,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI,

            // Display name again, used to index the contacts for the list's sections
            DISPLAY_NAME_COLUMN
    };

    final public static int COL_ID = 0;

    final public static int COL_LOOKUP = 1;

    final public static int COL_NAME = 2;

    final public static int COL_NUMBER = 3;

    final public static int COL_PHOTO_URI = 4;

    final public static int COL_NAME_ALT = 5;

}
