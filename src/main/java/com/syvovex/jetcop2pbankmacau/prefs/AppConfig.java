/*
 * Holds the display language in a process-wide singleton. loadLanguage picks the language from the
 * saved choice or the device locale. saveLanguage writes its ordinal to the default shared
 * preferences. localize returns one of three strings based on the language. Until loadLanguage or
 * saveLanguage runs, the language is null and localize returns the English text.
 */
package com.syvovex.jetcop2pbankmacau.prefs;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.syvovex.jetcop2pbankmacau.AndroidApplication;
import com.syvovex.jetcop2pbankmacau.enums.Language;
import com.syvovex.jetcop2pbankmacausdk.util.AppLog;

import java.util.Locale;

public class AppConfig {

    /**
     * Holder idiom: the class loader creates the instance once, on the first getInstance call, and
     * this creation is thread-safe.
     */
    private static class InstanceHolder {
        static final AppConfig INSTANCE = new AppConfig();
    }

    public static AppConfig getInstance() {
        return AppConfig.InstanceHolder.INSTANCE;
    }

    private AppConfig() {

    }

    // 语言选择的设置
    private static final String PREF_LANGUAGE_KEY = "KEY_PREF_LANGUAGE";

    /**
     * Null until loadLanguage or saveLanguage sets it.
     */
    private Language language;

    /**
     * Returns true when resources should be reloaded. It always does so when no choice is saved.
     * Otherwise it does so only when the device locale differs from the saved language's locale.
     * For example, saved English (Locale.ENGLISH, "en") on an "en_US" device returns true because
     * the two locales are not equal. A language detected here is kept in memory only and is not
     * written to preferences.
     */
    public boolean loadLanguage() {
        boolean needToUpdateResources = false;
        Locale locale = AndroidApplication.application.getResources().getConfiguration().locale;
        AppLog.debug("LanguageHelper >> loadLanguage(): deviceLocale=" + locale);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AndroidApplication.application);
        int savedLangId = prefs.getInt(PREF_LANGUAGE_KEY, -1);
        AppLog.debug("LanguageHelper >> loadLanguage(): savedLangId=" + savedLangId);

        // A locale such as zh_TW_#Hant contains "hant" and gives Traditional Chinese. zh_SG has no
        // script, so the country check gives Simplified Chinese. Any other zh country defaults to
        // Traditional Chinese.
        if (savedLangId == -1) { // 由未设置语言，找到对应的语言
            String data = locale.toString().toLowerCase(Locale.ENGLISH);
            String lang = locale.getLanguage().toLowerCase(Locale.ENGLISH);
            String country = locale.getCountry().toLowerCase(Locale.ENGLISH);
            if (lang.equals("zh")) {
                if (data.contains("hant")) {
                    language = Language.TransitionalChinese;
                } else if (data.contains("hans")) {
                    language = Language.SimplifiedChinese;
                } else {
                    if (country.contains("tw") || country.contains("hk") || country.contains("mo"))
                        language = Language.TransitionalChinese;
                    else if (country.contains("cn") || country.contains("sg"))
                        language = Language.SimplifiedChinese;
                    else // default
                        language = Language.TransitionalChinese;
                }
            } else {
                language = Language.English;
            }
            needToUpdateResources = true;
            AppLog.debug("LanguageHelper >> need update to: " + savedLangId);
        } else {
            // The stored int is an ordinal, so reordering the Language constants changes what
            // saved values mean.
            language = Language.fromIndex(savedLangId);
            if (!locale.equals(language.getLocale())) {
                needToUpdateResources = true;
                AppLog.debug("LanguageHelper >> need update to: " + savedLangId);
            }
        }
        return needToUpdateResources;
    }

    public Language getLanguage() {
        return language;
    }

    public void saveLanguage(Language language) {
        this.language = language;
        AppLog.debug("LanguageHelper >> saveLanguage language = " + language);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(AndroidApplication.application).edit();
        editor.putInt(PREF_LANGUAGE_KEY, language.ordinal());
        editor.commit();
    }

    /** The per-user values, which the registration screens read the push id from. */
    public UserSession getUserSession() {
        return UserSession.getInstance();
    }

    /** A date from its year, month and day, in the form the app shows dates in: "2024/03/01". */
    public String formatDate(String year, String month, String day) {
        return year + "/" + month + "/" + day;
    }

    /**
     * A null language and Portugues both fall back to the English text.
     */
    public String localize(String enText, String tcText, String scText) {
        String localiedText;
        if (language == null || language == Language.English) {
            localiedText = enText;
        } else if (language == Language.TransitionalChinese) {
            localiedText = tcText;
        } else if (language == Language.SimplifiedChinese) {
            localiedText = scText;
        } else {
            localiedText = enText;
        }
        return localiedText;
    }

}
