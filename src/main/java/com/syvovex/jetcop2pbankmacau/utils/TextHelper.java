package com.syvovex.jetcop2pbankmacau.utils;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacausdk.util.AppLog;
import com.syvovex.jetcop2pbankmacausdk.util.StringUtil;
import com.syvovex.jetcop2pbankmacausdk.constant.ProtocolConstants;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Turns the values the SDK hands over (Macau mobile numbers, server date strings, base64 remarks,
 * amounts) into the text the screens show.
 */
public class TextHelper {

    /** Macau's country calling code, which the server puts in front of the 8-digit local number. */
    private static final String MACAU_CODE = "853";

    /** The server's date form: up to 17 digits, yyyyMMddHHmmssSSS. */
    private static final String SERVER_DATE_PATTERN = "yyyyMMddHHmmssSSS";

    private static final String DATE_PATTERN = "yyyy/MM/dd";
    private static final String DATE_TIME_PATTERN = "yyyy/MM/dd HH:mm:ss";
    private static final String DATE_TIME_COMPACT_PATTERN = "yyyy/MM/dd HH:mm";

    /**
     * Shows a Macau mobile number, with or without the 853 in front, as "+853 6123 4567"; with
     * mask only its last four digits show ("+853 **** 4567"). Any other number is returned as it
     * is, and null as "".
     */
    public static String formatPhoneNumber(String number, boolean mask) {
        if (TextUtils.isEmpty(number)) {
            return "";
        }
        String digits = StringUtil.digitsOnly(number);
        if (digits.length() == 11 && digits.startsWith(MACAU_CODE)) {
            digits = digits.substring(MACAU_CODE.length());
        }
        if (digits.length() != 8) {
            return number;
        }
        String head = mask ? "****" : digits.substring(0, 4);
        return "+" + MACAU_CODE + " " + head + " " + digits.substring(4);
    }

    /** A server date string as the date alone, e.g. "2024/03/01"; text it can't read stays as it is. */
    public static String formatDate(String serverDate) {
        return reformat(serverDate, DATE_PATTERN);
    }

    /** A server date string with its time to the second, e.g. "2024/03/01 14:05:09". */
    public static String formatDateTime(String serverDate) {
        return reformat(serverDate, DATE_TIME_PATTERN);
    }

    /** A server date string with its time to the minute, e.g. "2024/03/01 14:05". */
    public static String formatDateTimeCompact(String serverDate) {
        return reformat(serverDate, DATE_TIME_COMPACT_PATTERN);
    }

    /**
     * The server sends the whole yyyyMMddHHmmssSSS form or a shorter leading part of it (the date,
     * to the minute or to the second); the pattern's leading part of the same length reads it.
     */
    private static String reformat(String serverDate, String displayPattern) {
        if (TextUtils.isEmpty(serverDate)) {
            return "";
        }
        String digits = serverDate.trim();
        int length = digits.length();
        if (!TextUtils.isDigitsOnly(digits) || (length != 8 && length != 12 && length != 14 && length != 17)) {
            return serverDate;
        }
        SimpleDateFormat parser = new SimpleDateFormat(SERVER_DATE_PATTERN.substring(0, length), Locale.ENGLISH);
        parser.setLenient(false);
        try {
            Date date = parser.parse(digits);
            return new SimpleDateFormat(displayPattern, Locale.ENGLISH).format(date);
        } catch (ParseException e) {
            return serverDate;
        }
    }

    /** An amount in a list of payments that went out: marked with a minus sign, e.g. "-MOP 100.00". */
    public static CharSequence formatOutgoingAmount(String formattedAmount) {
        return "-" + formattedAmount;
    }

    /** An amount in red, for money that leaves or is about to leave the account. */
    public static CharSequence toRedHtml(String text) {
        return Html.fromHtml("<font color=\"#FF0000\">" + TextUtils.htmlEncode(text) + "</font>");
    }

    /** The whole text of an asset file (assets/doc/*.txt), or "" when it can't be read. */
    public static String readAssetAsString(Context context, String assetPath) {
        try {
            return StringUtil.readStream(context.getAssets().open(assetPath));
        } catch (IOException e) {
            AppLog.error(e);
            return "";
        }
    }

    /** Remarks travel base64-encoded; fallback stands in for an empty or unreadable one. */
    public static String decodeBase64(String encoded, String fallback) {
        if (TextUtils.isEmpty(encoded)) {
            return fallback;
        }
        try {
            String decoded = StringUtil.base64Decode(encoded);
            return TextUtils.isEmpty(decoded) ? fallback : decoded;
        } catch (RuntimeException e) {
            // Not base64: the library throws a DecoderException.
            return fallback;
        }
    }

    /** Shows the text, or the app's sign for "nothing" when there is none. */
    public static void setTextOrEmpty(TextView view, String text) {
        view.setText(TextUtils.isEmpty(text) ? view.getContext().getString(R.string.generalEmptyString) : text);
    }

    /**
     * Shows a balance after a payment: the amount (in the HKD or MOP form when the second value
     * is the currency code 344 or 446, else followed by the second value) and the time the
     * server gave; the parts the server left empty are left out.
     */
    public static void setBalanceText(TextView view, String balance, String currencyOrDetail, String time) {
        Context context = view.getContext();
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(balance)) {
            if (ProtocolConstants.currencyHkd.equals(currencyOrDetail)) {
                text.append(context.getString(R.string.generalHkdAmountLabel, balance));
            } else if (ProtocolConstants.currencyMop.equals(currencyOrDetail)) {
                text.append(context.getString(R.string.generalMopAmountLabel, balance));
            } else {
                text.append(balance);
                if (!TextUtils.isEmpty(currencyOrDetail)) {
                    text.append(' ').append(currencyOrDetail);
                }
            }
        }
        if (!TextUtils.isEmpty(time)) {
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(formatDateTime(time));
        }
        setTextOrEmpty(view, text.toString());
    }
}
