/*
 * Persists per-user values in a private shared preferences file: the nickname, the registration
 * time and two tutorial flags. It also reads the push token from the SDK's RequestService. Every
 * setter commits synchronously and returns whether the write succeeded. The singleton opens the
 * file on the first getInstance call, so AndroidApplication.application must be non-null by then.
 */
package com.syvovex.jetcop2pbankmacau.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.syvovex.jetcop2pbankmacau.AndroidApplication;
import com.syvovex.jetcop2pbankmacausdk.RequestService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class UserSession {

    private static final String PREFS_NAME = "SP_KEY_BANKMACAU";
    private static final String NICKNAME_KEY = "KEY_NICKNAME";
    private static final String REG_DATETIME_KEY = "KEY_REGDATETIME";
    private static final String SHOW_COLLECT_MONEY_TUT_KEY = "KEY_SHOW_COLLECT_MONEY_TUT";
    private static final String SHOW_SEND_MONEY_TUT_KEY = "KEY_SHOW_SEND_MONEY_TUT";

    private SharedPreferences preferences;

    private static class InstanceHolder {
        static final UserSession INSTANCE = new UserSession();
    }

    public static UserSession getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private UserSession() {
        preferences = AndroidApplication.application.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Null when no nickname has been saved.
     */
    public final String getNickname() {
        return preferences.getString(NICKNAME_KEY, null);
    }

    public final boolean setNickname(String nickname) {
        return preferences.edit().putString(NICKNAME_KEY, nickname).commit();
    }

    public final String getRegDateTime() {
        return preferences.getString(REG_DATETIME_KEY, null);
    }

    /**
     * Stamps the current device time as year/month/day hour:minute, using 24-hour hours and
     * English digits.
     */
    public final boolean saveRegDateTime() {
        String dateTime = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.ENGLISH).format(Calendar.getInstance().getTime());
        return preferences.edit().putString(REG_DATETIME_KEY, dateTime).commit();
    }

    /**
     * Defaults to true, so each tutorial shows until its flag is set to false. The primitive
     * result is boxed and is never null.
     */
    public final Boolean getShowCollectMoneyTut() {
        return preferences.getBoolean(SHOW_COLLECT_MONEY_TUT_KEY, true);
    }

    public final boolean setShowCollectMoneyTut(boolean show) {
        return preferences.edit().putBoolean(SHOW_COLLECT_MONEY_TUT_KEY, show).commit();
    }

    /**
     * Same default as the collect-money flag: it reads true until setShowSendMoneyTut(false)
     * commits.
     */
    public final Boolean getShowSendMoneyTut() {
        return preferences.getBoolean(SHOW_SEND_MONEY_TUT_KEY, true);
    }

    public final boolean setShowSendMoneyTut(boolean show) {
        return preferences.edit().putBoolean(SHOW_SEND_MONEY_TUT_KEY, show).commit();
    }

    /** This device's push id, which the SDK keeps and registration sends as its regId; null before GCM gives one. */
    public final String getToken() {
        return RequestService.getInstance().getPushToken();
    }

    /**
     * editor.clear() wipes every key in this file when the edit commits, including
     * SHOW_SEND_MONEY_TUT_KEY. Afterward both tutorial flags read true again and the nickname
     * reads null.
     */
    public final boolean clear() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(NICKNAME_KEY);
        editor.remove(REG_DATETIME_KEY);
        editor.remove(SHOW_COLLECT_MONEY_TUT_KEY);
        editor.clear();
        return editor.commit();
    }

}
