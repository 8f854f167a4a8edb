/*
 * Exposes fields of an AppExpiryResponse body, reading each directly from data and converting the
 * expiry text into a Date.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import android.text.TextUtils;

import com.syvovex.jetcop2pbankmacausdk.base.BaseResponse;
import com.syvovex.jetcop2pbankmacausdk.api.model.AppExpiryResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ListResponse2 extends BaseResponse<AppExpiryResponse> {
    public ListResponse2(int httpResponseCode, boolean httpOk, boolean hashValid, boolean success,
                         AppExpiryResponse data) {
        super(httpResponseCode, httpOk, hashValid, success, data);
    }

    /**
     * These getters read data with no null check. submit builds this only from a non-null body.
     */
    public String getBankName() {
        return this.data.bankName;
    }

    public String getBankAppName() {
        return this.data.bankAppName;
    }

    /**
     * Returns null for a null or empty string, and also when parsing fails, after printing the
     * stack trace. The pattern reads 17 digits: four for the year, two each for month, day, hour,
     * minute and second, then three for milliseconds, in the default time zone. A new formatter is
     * made on each call because SimpleDateFormat is not thread-safe.
     */
    public Date getExpiryDate() {
        Date date = null;
        if (!TextUtils.isEmpty(this.data.expiryDate)) {
            SimpleDateFormat encodeFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.ENGLISH);
            try {
                date = encodeFormat.parse(this.data.expiryDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return date;
    }

    public String getRemainingDays() {
        return this.data.remainingDays;
    }
}
