/*
 * Fills SDK model objects with details from the device address book, matched by phone number. Each
 * public method takes one object or a list and runs a phone-filter query on the Activity's
 * ContentResolver for each number, always with the same row filter. It copies the display name
 * and/or photo thumbnail URI of matching rows onto the objects in place and returns the same
 * reference it received. All methods are static synchronized, so they share the class lock and run
 * one at a time. Query and cursor errors are logged through AppLog, not thrown, leaving objects
 * partly or wholly unchanged.
 */
package com.syvovex.jetcop2pbankmacausdk.util;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;

import com.syvovex.jetcop2pbankmacausdk.model.ContactAccount;
import com.syvovex.jetcop2pbankmacausdk.model.LoginResult;
import com.syvovex.jetcop2pbankmacausdk.model.TxnInfo;

import java.util.List;

public class ContactLookup {

    /**
     * 依據電話號碼尋找 Contact Photo
     */
    public synchronized static LoginResult resolveRecipientName(Activity fa, LoginResult loginResult) throws SecurityException, Exception {
        // A null argument skips the lookup, and null is returned.
        if (loginResult != null) {
            String strNumber = StringUtil.digitsOnly(loginResult.getP2pMobileNo());
            Cursor phoneCursor = null;
            try {
                Uri uri = Uri.withAppendedPath(ContactQuery.PHONE_FILTER_URI, Uri.encode(strNumber));
                // The selection keeps only rows with a non-empty display name, in a visible group,
                // and with a non-empty number (data1) made only of digits, '+', spaces,
                // non-breaking spaces or hyphens. That number must then either start with +853 and
                // have 8 characters left once the prefix and separators are removed, or have 8
                // characters after removing separators and contain no '+'. Rows come back ordered
                // by display_name.
                phoneCursor = fa.getContentResolver().query(uri, ContactQuery.PROJECTION, "display_name<>'' AND in_visible_group=1 AND data1<>'' AND LENGTH(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(data1,' ',''),'+',''),'0',''),'1',''),'2',''),'3',''),'4',''),'5',''),'6',''),'7',''),'8',''),'9',''),'\u00a0',''),'-',''))=0 AND (((data1 LIKE '+853%') AND (LENGTH(REPLACE(REPLACE(REPLACE(REPLACE(data1,'+853',''),' ',''),'\u00a0',''),'-','')) = 8 )) OR ((LENGTH(REPLACE(REPLACE(REPLACE(REPLACE(data1,' ',''),'\u00a0',''),'+',''),'-','')) = 8)  AND (LENGTH(REPLACE(REPLACE(REPLACE(data1,' ',''),'\u00a0',''),'-','')) = 8)))", null, "display_name");
                if (phoneCursor.getCount() > 0) {
                    while (phoneCursor.moveToNext()) {
                        final String photoThumbnailUri = phoneCursor.getString(ContactQuery.PHOTO_THUMBNAIL_URI_INDEX);
                        final String phoneNumber = phoneCursor.getString(ContactQuery.NUMBER_INDEX);
                        // A row matches when the lookup number contains the row's normalized
                        // number, so a row of 61234567 matches a lookup of 85361234567 but not the
                        // reverse. Each match overwrites the photo, so with several matches the
                        // last one in display_name order wins.
                        if (strNumber.contains(StringUtil.digitsOnly(phoneNumber))) {
                            loginResult.setAcPhoto(photoThumbnailUri);
                        }
                    }
                    // The cursor is closed here only when rows exist; the finally block closes an
                    // empty cursor, and its isClosed check prevents a second close.
                    phoneCursor.close();
                }
            } catch (Exception e) {
                AppLog.error(e);
            } finally {
                if (phoneCursor != null && !phoneCursor.isClosed()) {
                    phoneCursor.close();
                }
            }
        }
        return loginResult;
    }

    /**
     * 依據電話號碼尋找 Contact Name
     */
    public synchronized static List<ContactAccount> resolveContactInfoList(Activity fa, List<ContactAccount> itemList) {
        if (itemList != null) {
            Cursor phoneCursor = null;
            try {
                // One query runs per item and reuses the phoneCursor variable. Each cursor is
                // closed at the end of its iteration, so only the one open when a failure happens
                // is left for the finally block.
                for (ContactAccount item : itemList) {
                    String strNumber = StringUtil.digitsOnly(item.getMobileNo());
                    Uri uri = Uri.withAppendedPath(ContactQuery.PHONE_FILTER_URI, Uri.encode(strNumber));
                    phoneCursor = fa.getContentResolver().query(uri, ContactQuery.PROJECTION, "display_name<>'' AND in_visible_group=1 AND data1<>'' AND LENGTH(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(data1,' ',''),'+',''),'0',''),'1',''),'2',''),'3',''),'4',''),'5',''),'6',''),'7',''),'8',''),'9',''),'\u00a0',''),'-',''))=0 AND (((data1 LIKE '+853%') AND (LENGTH(REPLACE(REPLACE(REPLACE(REPLACE(data1,'+853',''),' ',''),'\u00a0',''),'-','')) = 8 )) OR ((LENGTH(REPLACE(REPLACE(REPLACE(REPLACE(data1,' ',''),'\u00a0',''),'+',''),'-','')) = 8)  AND (LENGTH(REPLACE(REPLACE(REPLACE(data1,' ',''),'\u00a0',''),'-','')) = 8)))", null, "display_name");

                    if (phoneCursor.getCount() > 0) {
                        while (phoneCursor.moveToNext()) {
                            final String contactId = phoneCursor.getString(ContactQuery.ID_INDEX);
                            final String lookupId = phoneCursor.getString(ContactQuery.LOOKUP_KEY_INDEX);
                            final String acName = phoneCursor.getString(ContactQuery.DISPLAY_NAME_INDEX);
                            final String photoThumbnailUri = phoneCursor.getString(ContactQuery.PHOTO_THUMBNAIL_URI_INDEX);
                            final String phoneNumber = phoneCursor.getString(ContactQuery.NUMBER_INDEX);
                            // On a match, the item takes the contact's id, lookup key, name and
                            // photo and is flagged as in the pay list. Items with no match keep
                            // their previous values, and this method never clears the flag.
                            if (strNumber.contains(StringUtil.digitsOnly(phoneNumber))) {
                                item.setContactId(contactId);
                                item.setLookupId(lookupId);
                                item.setAcName(acName);
                                item.setAcPhoto(photoThumbnailUri);
                                item.setInPayList(true);
                            }
                        }
                    }
                    phoneCursor.close();
                }
            } catch (Exception e) {
                // Any exception, including the one from calling getCount on a null cursor, ends
                // the whole loop: earlier items keep their updates and later items are not looked
                // up.
                AppLog.error(e);
            } finally {
                if (phoneCursor != null && !phoneCursor.isClosed()) {
                    phoneCursor.close();
                }
            }
        }
        return itemList;
    }

    /**
     * 依據電話號碼尋找 Contact Name
     */
    public synchronized static List<TxnInfo> resolveContactItemList(Activity fa, List<TxnInfo> txnInfoList) {
        if (txnInfoList != null) {
            Cursor phoneCursor = null;
            try {
                // Uses the same per-item query and cursor handling as resolveContactInfoList, but
                // copies only the name and photo onto each transaction.
                for (TxnInfo txn : txnInfoList) {
                    String strNumber = StringUtil.digitsOnly(txn.getMobileNo());
                    Uri uri = Uri.withAppendedPath(ContactQuery.PHONE_FILTER_URI, Uri.encode(strNumber));
                    phoneCursor = fa.getContentResolver().query(uri, ContactQuery.PROJECTION, "display_name<>'' AND in_visible_group=1 AND data1<>'' AND LENGTH(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(data1,' ',''),'+',''),'0',''),'1',''),'2',''),'3',''),'4',''),'5',''),'6',''),'7',''),'8',''),'9',''),'\u00a0',''),'-',''))=0 AND (((data1 LIKE '+853%') AND (LENGTH(REPLACE(REPLACE(REPLACE(REPLACE(data1,'+853',''),' ',''),'\u00a0',''),'-','')) = 8 )) OR ((LENGTH(REPLACE(REPLACE(REPLACE(REPLACE(data1,' ',''),'\u00a0',''),'+',''),'-','')) = 8)  AND (LENGTH(REPLACE(REPLACE(REPLACE(data1,' ',''),'\u00a0',''),'-','')) = 8)))", null, "display_name");
                    if (phoneCursor.getCount() > 0) {
                        while (phoneCursor.moveToNext()) {
                            final String acName = phoneCursor.getString(ContactQuery.DISPLAY_NAME_INDEX);
                            final String photoThumbnailUri = phoneCursor.getString(ContactQuery.PHOTO_THUMBNAIL_URI_INDEX);
                            final String phoneNumber = phoneCursor.getString(ContactQuery.NUMBER_INDEX);
                            // Later matches replace earlier ones, so the last matching name in
                            // display_name order is kept.
                            if (strNumber.contains(StringUtil.digitsOnly(phoneNumber))) {
                                txn.setAccName(acName);
                                txn.setAccPhoto(photoThumbnailUri);
                            }
                        }
                    }
                    phoneCursor.close();
                }
            } catch (Exception e) {
                AppLog.error(e);
            } finally {
                if (phoneCursor != null && !phoneCursor.isClosed()) {
                    phoneCursor.close();
                }
            }
        }
        return txnInfoList;
    }

    /**
     * 依據電話號碼尋找 Contact Name
     */
    public synchronized static TxnInfo resolveContactItem(Activity fa, TxnInfo txnInfo) {
        // Single-transaction form of resolveContactItemList; a null txnInfo is returned unchanged.
        if (txnInfo != null) {
            String strNumber = StringUtil.digitsOnly(txnInfo.getMobileNo());
            Cursor phoneCursor = null;
            try {
                Uri uri = Uri.withAppendedPath(ContactQuery.PHONE_FILTER_URI, Uri.encode(strNumber));
                phoneCursor = fa.getContentResolver().query(uri, ContactQuery.PROJECTION, "display_name<>'' AND in_visible_group=1 AND data1<>'' AND LENGTH(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(data1,' ',''),'+',''),'0',''),'1',''),'2',''),'3',''),'4',''),'5',''),'6',''),'7',''),'8',''),'9',''),'\u00a0',''),'-',''))=0 AND (((data1 LIKE '+853%') AND (LENGTH(REPLACE(REPLACE(REPLACE(REPLACE(data1,'+853',''),' ',''),'\u00a0',''),'-','')) = 8 )) OR ((LENGTH(REPLACE(REPLACE(REPLACE(REPLACE(data1,' ',''),'\u00a0',''),'+',''),'-','')) = 8)  AND (LENGTH(REPLACE(REPLACE(REPLACE(data1,' ',''),'\u00a0',''),'-','')) = 8)))", null, "display_name");
                if (phoneCursor.getCount() > 0) {
                    while (phoneCursor.moveToNext()) {
                        final String acName = phoneCursor.getString(ContactQuery.DISPLAY_NAME_INDEX);
                        final String photoThumbnailUri = phoneCursor.getString(ContactQuery.PHOTO_THUMBNAIL_URI_INDEX);
                        final String phoneNumber = phoneCursor.getString(ContactQuery.NUMBER_INDEX);
                        if (strNumber.contains(StringUtil.digitsOnly(phoneNumber))) {
                            txnInfo.setAccName(acName);
                            txnInfo.setAccPhoto(photoThumbnailUri);
                        }
                    }
                    // Closed here only when rows were returned; otherwise the finally block closes
                    // it.
                    phoneCursor.close();
                }
            } catch (Exception e) {
                AppLog.error(e);
            } finally {
                if (phoneCursor != null && !phoneCursor.isClosed()) {
                    phoneCursor.close();
                }
            }
        }
        return txnInfo;
    }
}
