/*
 * Wraps one private SharedPreferences file as a lazily built singleton, with a getter and a setter
 * for each stored string. Getters return null for absent keys. Setters commit synchronously and
 * return whether the write succeeded. clearPreferences wipes the file and logs the values read
 * back afterwards.
 */
package com.syvovex.jetcop2pbankmacausdk.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.syvovex.jetcop2pbankmacausdk.util.AppLog;

public class PrefsHelper {

    // behaviors

    public static PrefsHelper getInstance() {
        // The holder class is initialised on the first call, and JVM class initialisation
        // guarantees one instance even across threads.
        return SingletonHolder.INSTANCE;
    }

    private PrefsHelper() {
        super();

        // SessionCache.applicationContext must be set before the first getInstance. If it is null,
        // this throws during holder initialisation, and the failed holder class makes later calls
        // fail too.
        prefs = SessionCache.getInstance().applicationContext
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public final String getP2pId() {
        return prefs.getString(KEY_P2P_ID, null);
    }

    public final boolean setP2pId(String value) {
        // commit blocks the calling thread until the write finishes and returns its success flag.
        return prefs.edit().putString(KEY_P2P_ID, value).commit();
    }

    public final String getTokenId() {
        return prefs.getString(KEY_TOKEN_ID, null);
    }

    public final boolean setTokenId(String value) {
        return prefs.edit().putString(KEY_TOKEN_ID, value).commit();
    }

    public final String getPseudoId(){
        return prefs.getString(KEY_PSEUDO_ID, null);
    }

    public final boolean setPseudoId(String value){
        return prefs.edit().putString(KEY_PSEUDO_ID, value).commit();
    }

    public final String getMainList() {
        return prefs.getString(KEY_MAIN_LIST, null);
    }

    public final boolean setMainList(String value) {
        return prefs.edit().putString(KEY_MAIN_LIST, value).commit();
    }

    public final String getPreMainList() {
        return prefs.getString(KEY_PRE_MAIN_LIST, null);
    }

    public final boolean setPreMainList(String value) {
        return prefs.edit().putString(KEY_PRE_MAIN_LIST, value).commit();
    }

    public final boolean clearPreferences() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(KEY_P2P_ID);
        editor.remove(KEY_TOKEN_ID);
        editor.remove(KEY_PSEUDO_ID);
        editor.remove(KEY_PRE_MAIN_LIST);
        editor.remove(KEY_MAIN_LIST);
        // Editor applies clear before the removals regardless of call order, so every key in the
        // file is deleted, not only these five.
        editor.clear();
        boolean ok = editor.commit();

        AppLog.audit("--------- START clean-up: JPSharedPreferencesHelper.java ---------");
        // These reads run after the commit, so each logged value is expected to be null.
        AppLog.audit("Data/Local clean-up: P2P_ID - " + getP2pId());
        AppLog.audit("Data/Local clean-up: TOKEN_ID - " + getTokenId());
        AppLog.audit("Data/Local clean-up: DEVICE_ID - " + getPseudoId());
        AppLog.audit("Data/Local clean-up: PRE_MAIN_LIST - " + getPreMainList());
        AppLog.audit("Data/Local clean-up: MAIN_LIST - " + getMainList());
        AppLog.audit("--------- END clean-up: JPSharedPreferencesHelper.java ---------");

        AppLog.debug("JPSharedPreferencesHelper.clear() success?? " + ok);

        return ok;
    }

    // singleton holder

    private static class SingletonHolder {

        static final PrefsHelper INSTANCE = new PrefsHelper();
    }

    // fields

    private static final String PREFS_NAME = "SHARED_PREFERENCES_KEY_JETCOP2PBANKMACAUSDK";

    /**
     * Renaming a key makes any value already stored under the old name unreachable.
     */
    private static final String KEY_P2P_ID = "p2pId";
    private static final String KEY_TOKEN_ID = "tokenId";
    private static final String KEY_PSEUDO_ID = "pseudoId";
    private static final String KEY_PRE_MAIN_LIST = "preMainList";
    private static final String KEY_MAIN_LIST = "mainList";

    private SharedPreferences prefs;
}
