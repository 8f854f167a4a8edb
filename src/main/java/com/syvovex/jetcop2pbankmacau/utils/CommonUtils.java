/*
 * Static helpers that hand work to other apps through intents (dialer, share, email, SMS), check
 * name and amount input, format and parse decimal amounts, and look up a contact by phone number.
 * The intent helpers return true only after startActivity returns, and log the exceptions they
 * catch through AppLog. Dialing and SMS add Macau's 853 prefix to numbers as described at each
 * step.
 */
package com.syvovex.jetcop2pbankmacau.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.syvovex.jetcop2pbankmacausdk.enums.ContactColumn;
import com.syvovex.jetcop2pbankmacausdk.util.AppLog;
import com.syvovex.jetcop2pbankmacausdk.util.ContactQuery;
import com.syvovex.jetcop2pbankmacausdk.util.StringUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class CommonUtils {
    public static boolean isPackageInstalled(Activity activity, String packageName) {
        boolean installed = false;
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent; any other
            // exception also gives false.
            activity.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            AppLog.debug(packageName + ": installed ........");
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.debug(packageName + ": [" + packageName + "] not installed ........");
            installed = false;
        } catch (Exception e) {
            AppLog.debug(packageName + ": [" + packageName + "] cannot found ........");
            installed = false;
        }

        return installed;
    }

    public static boolean dialPhoneNumber(FragmentActivity activity, String number) {
        boolean dialed = false;
        if (!TextUtils.isEmpty(number)) {
            String dialNumber = number;
            // An eight-digit number is taken as local: "61234567" dials "85361234567"; other
            // lengths go unchanged, and a null or empty number returns false.
            if (8 == number.length()) dialNumber = "853" + number;
            try {
                Uri uri = Uri.fromParts("tel", dialNumber, null);
                // ACTION_DIAL only opens the dialer with the number filled in; no call is placed.
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                activity.startActivity(intent);
                dialed = true;
            } catch (ActivityNotFoundException e) {
                AppLog.error(e);
            }
        }

        return dialed;
    }

    public static boolean sendToThirdPartyApp(Activity activity, String packageName, String message) {
        boolean isSend = false;
        if (isPackageInstalled(activity, packageName)) {
            AppLog.debug("sendThirdPartyAppInstalled() " + packageName + ": installed ........");
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, message);
                intent.setType("text/plain");
                // setPackage sends the text to that app alone; any exception from startActivity is
                // logged and gives false.
                intent.setPackage(packageName);
                activity.startActivity(intent);
                AppLog.debug("sendThirdPartyAppInstalled() " + packageName + ": intent success ........");
                isSend = true;
            } catch (Exception e) {
                AppLog.debug("sendThirdPartyAppInstalled() " + packageName + ": has error ........");
                AppLog.error(e);
            }
        }

        return isSend;
    }

    public static boolean sendEmail(Activity activity, String title, String mailTo[], String cc[], String subject, String body) {
        AppLog.debug("sendEmail()");

        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, mailTo);
        emailIntent.putExtra(android.content.Intent.EXTRA_CC, cc);
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, body);
        boolean result = false;
        try {
            // Only ActivityNotFoundException is caught; the chooser uses title as its heading.
            activity.startActivity(Intent.createChooser(emailIntent, title));
            AppLog.debug("sendEmail(): Finished sending email...");
            result = true;
        } catch (android.content.ActivityNotFoundException ex) {
            AppLog.error(ex);
        }

        return result;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean sendSms(Activity activity, String message, String numbers[]) {
        boolean result = false;
        AppLog.debug("sendSms()");

        // Rewrites the caller's array in place to Macau's country code, as the app's numbers are:
        // "85361234567" becomes "+85361234567", and "61234567" becomes "+85361234567".
        for (int i = 0; i < numbers.length; i++) {
            if (!numbers[i].startsWith("+853")) {
                if (numbers[i].startsWith("853")) {
                    numbers[i] = "+".concat(numbers[i]);
                } else {
                    numbers[i] = "+853".concat(numbers[i]);
                }
            }
        }

        String originalNumbers = TextUtils.join(",", numbers);

        AppLog.debug("sendSms >> numbers = " + originalNumbers);
        // Every number goes into one sms: URI, comma-separated, e.g.
        // "sms:+85361234567,+85366123456". The same list goes in the "address" extra, and the
        // message goes in both EXTRA_TEXT and "sms_body".
        Uri uri = Uri.parse("sms:".concat(originalNumbers));
        final Intent smsIntent = new Intent();
        smsIntent.setData(uri);
        smsIntent.putExtra(Intent.EXTRA_TEXT, message);
        smsIntent.putExtra("sms_body", message);

        smsIntent.putExtra("address", originalNumbers);

        // From KitKat, SENDTO is aimed at the default SMS app when one is set. On older versions,
        // a VIEW intent with the SMS MIME type is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            smsIntent.setAction(Intent.ACTION_SENDTO);
            final String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(activity);
            if (defaultSmsPackageName != null) {
                smsIntent.setPackage(defaultSmsPackageName);
            }
        } else {
            smsIntent.setAction(Intent.ACTION_VIEW);
            smsIntent.setType("vnd.android-dir/mms-sms");
        }

        try {
            activity.startActivity(smsIntent);
            result = true;
        } catch (ActivityNotFoundException ex) {
            AppLog.error(ex);
        }

        return result;
    }

    public static boolean isValidName(String string) {
        if(TextUtils.isEmpty(string)) return false;

        // Allows Han characters, ASCII letters, digits, underscore and spaces only, e.g. "Chan Tai
        // Man" passes and "O'Neil" fails. Null or empty returns false before the match.
        return string.matches("^[\\p{script=Han}\\w ]*$");
    }

    public static boolean isEmptyOrValidName(String string) {
        if(TextUtils.isEmpty(string)) return true;

        // Same pattern as isValidName, but null or empty counts as valid.
        return string.matches("^[\\p{script=Han}\\w ]*$");
    }

    public static boolean isValidAmount(String amount) {
        if (TextUtils.isEmpty(amount)) return false;

        // Up to six integer digits with no leading zero, then an optional one or two decimals:
        // "999999.99" passes, while "1234567", "01" and "1.234" fail.
        boolean b1 = amount.matches("(0|([1-9]\\d{0,5}))(\\.\\d{1,2})?");
        if (!b1) return b1;

        // The pattern lets zero through ("0", "0.00"), so this check rejects it; "0.01" passes.
        Double dbl = Double.valueOf(Double.parseDouble(amount));
        boolean b2 = dbl > 0;
        return b2;
    }

    public static String formatAmount(BigDecimal amount, int precision) {
        return formatAmountPadded(amount, precision, 0);
    }

    public static String formatAmountPadded(BigDecimal amount, int precision, int padSize) {
        String formatted = "";
        if (precision <= 0 && padSize <= 0) {
            // With no precision and no padding, BigDecimal.toString is returned and keeps the
            // value's own scale.
            formatted = amount.toString();
        } else {
            StringBuilder sb1 = new StringBuilder();
            if (precision > 0) {
                sb1.append("0.");
                for (int i = 0; i < precision; i++) {
                    sb1.append("0");
                }
            }

            StringBuilder sb2 = new StringBuilder();
            // The pattern is (padSize - precision) zeros, then "0." and precision zeros. For
            // example, precision 2 and padSize 5 give "0000.00", so 12.5 becomes "0012.50".
            // Precision 0 and padSize 3 give "000", so 7 becomes "007".
            int z = padSize - precision;
            for (int x = 0; x < z; x++) {
                sb2.append("0");
            }

            // DecimalFormat takes the default locale's symbols and rounds HALF_EVEN.
            formatted = new DecimalFormat(sb2.toString() + sb1.toString()).format(amount);
        }

        return formatted;
    }

    public static BigDecimal parseCurrency(String sourceCurrency) {
        return parseDecimal(sourceCurrency, 2);
    }

    public static BigDecimal parseDecimal(String source, int precision) {
        // Inserts a point before the last precision characters: "12345" with 2 gives 123.45, and
        // "45" gives 0.45. A string shorter than precision throws StringIndexOutOfBoundsException,
        // and non-numeric text throws NumberFormatException.
        return new BigDecimal(source.substring(0, source.length() - precision) + "." + source.substring(source.length() - precision));
    }

    public static String queryContactField(Context context, String number, ContactColumn field) {
        String result = null;
        Cursor cursor = null;
        if (number != null) {
            try {
                String ignoreNumber = StringUtil.digitsOnly(number);
                Uri contactUri = Uri.withAppendedPath(ContactQuery.PHONE_FILTER_URI, Uri.encode(ignoreNumber));
                // Rows are sorted by display name, so the first match alphabetically wins when
                // several contacts share the number.
                cursor = context.getContentResolver().query(contactUri, ContactQuery.PROJECTION, null, null, ContactsContract.Contacts.DISPLAY_NAME);

                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        // The column index is the enum constant's ordinal, so ContactColumn's
                        // declaration order must match ContactQuery.PROJECTION. Only the first row
                        // is read.
                        result = cursor.getString(field.ordinal());
                        break;
                    }
                }

            } catch (Exception e) {
                // Any error, including a null cursor, is logged and the method returns null.
                AppLog.error(e);
            } finally {
                if (null != cursor && !cursor.isClosed()) cursor.close();
            }
        }

        return result;
    }

}
