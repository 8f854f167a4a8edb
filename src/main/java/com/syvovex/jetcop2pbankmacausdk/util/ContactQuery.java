/*
 * Constant SQL fragments, a projection and column indexes for querying Android contact phone data.
 * The fragments normalize the NUMBER column inside SQLite with nested REPLACE calls.
 * MACAU_CONTACT_FILTER_SQL combines them into one selection that keeps named, visible contacts
 * whose number is eight digits, either bare or after a leading +853.
 */
package com.syvovex.jetcop2pbankmacausdk.util;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.provider.ContactsContract;

import com.syvovex.jetcop2pbankmacausdk.enums.ContactColumn;

public abstract interface ContactQuery
{
    public static final String COUNTRY_CODE = "+853";

    // Phone number with spaces, non-breaking spaces and dashes removed
    public static final String NORMALIZED_NUMBER_SQL = "REPLACE(REPLACE(REPLACE(" + ContactsContract.CommonDataKinds.Phone.NUMBER + ",' ',''),'\u00A0',''),'-','')";

    public static final String NORMALIZED_NUMBER_NO_PLUS_SQL = "REPLACE(REPLACE(REPLACE(REPLACE(" + ContactsContract.CommonDataKinds.Phone.NUMBER +
            ",' ',''),'\u00A0',''),'+',''),'-','')";

    /**
     * Every occurrence of the country code is removed, not only a leading one, before separators
     * are stripped; "+853 6612-3456" becomes "66123456", length 8, as MACAU_MOBILE_SQL requires.
     */
    public static final String STRIP_COUNTRY_CODE_SQL = "REPLACE(REPLACE(REPLACE(REPLACE(" + ContactsContract.CommonDataKinds.Phone.NUMBER + ",'" + COUNTRY_CODE +
            "',''),' ',''),'\u00A0',''),'-','')";

    // What is left of the phone number after removing digits, '+', spaces, non-breaking spaces and dashes
    public static final String NON_DIGIT_REMAINDER_SQL = "REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(" + "REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(" +
            ContactsContract.CommonDataKinds.Phone.NUMBER + ",' ',''),'+',''),'0',''),'1',''),'2',''),'3',''),'4',''),'5',''),'6',''),'7',''),'8',''),'9',''),'\u00A0',''),'-','')";

    // Number starting with the country code followed by 8 digits
    public static final String MACAU_MOBILE_SQL = "((" + ContactsContract.CommonDataKinds.Phone.NUMBER + " LIKE '" + COUNTRY_CODE + "%') AND (LENGTH(" +
            STRIP_COUNTRY_CODE_SQL + ") = 8 ))";

    /**
     * Equal lengths with and without '+' removal mean the number holds no '+'. So "6612 3456"
     * passes, while "+6612345" gives 7 without the plus and 8 with it, and fails.
     */
    public static final String LOCAL_MACAU_NUMBER_SQL = "((LENGTH(" + NORMALIZED_NUMBER_NO_PLUS_SQL + ") = 8)  AND " + "(LENGTH(" + NORMALIZED_NUMBER_SQL + ") = 8" +
            "))";

    /**
     * A zero-length NON_DIGIT_REMAINDER_SQL means the number holds only digits, '+', spaces,
     * non-breaking spaces and dashes. The mobile branch still tests the raw number, so +853 must
     * appear literally at its very start.
     */
    @SuppressLint("InlinedApi")
    public static final String MACAU_CONTACT_FILTER_SQL = ContactsContract.Contacts.DISPLAY_NAME + "<>'' AND " + "in_visible_group=1 AND " + ContactsContract
            .CommonDataKinds.Phone.NUMBER + "<>'' AND " + "LENGTH(" + NON_DIGIT_REMAINDER_SQL + ")=0 AND (" + MACAU_MOBILE_SQL + " OR " +
            LOCAL_MACAU_NUMBER_SQL + ")";

    @SuppressLint("InlinedApi")
    public static final String DISPLAY_NAME_SORT_SQL = ContactsContract.Contacts.DISPLAY_NAME;

    public static final Uri PHONE_FILTER_URI = ContactsContract.PhoneLookup.CONTENT_FILTER_URI;

    /**
     * The index constants below are ContactColumn ordinals, so they point at the right column only
     * while that enum keeps this array's order; the last entry is display_name again.
     */
    @SuppressLint("InlinedApi")
    public static final String[] PROJECTION = {"_id", "lookup", "display_name", "number", "photo_thumb_uri", DISPLAY_NAME_SORT_SQL};

    public static final int ID_INDEX = ContactColumn.ID.ordinal();
    public static final int LOOKUP_KEY_INDEX = ContactColumn.LOOKUP_KEY.ordinal();
    public static final int DISPLAY_NAME_INDEX = ContactColumn.DISPLAY_NAME.ordinal();
    public static final int NUMBER_INDEX = ContactColumn.NUMBER.ordinal();
    public static final int PHOTO_THUMBNAIL_URI_INDEX = ContactColumn.PHOTO_THUMBNAIL_URI.ordinal();
    public static final int SORT_KEY_INDEX = ContactColumn.SORT_KEY.ordinal();
}
