/*
 * Keeps the chosen language in AppPreferences, caches it in a volatile field and applies it as the
 * JVM default Locale. init must run before any other method, since they all use the stored
 * AppPreferences.
 */
package com.belmelor.android.crossword.util;

import android.content.Context;

import java.util.Locale;

public class LocaleManager {

    private static AppPreferences localeStore;
    private static volatile String cachedLocale;

    public static void init(Context context, AppPreferences appPreferences) {
        localeStore = appPreferences;

        final String currentLoc = getLocale();

        // if a locale was stored earlier, make it the default locale
        if (AppUtils.hasText(currentLoc)) {
            setLocale(currentLoc);
        }
    }

    public static void setLocale(String lang) {
        Locale.setDefault(new Locale(lang));
        // Clears the cache so the next getLocale reads the new value back; apply() updates the
        // in-memory preferences at once, so that read sees it.
        cachedLocale = null;
        localeStore.setLocalePref(lang);
    }

    public static String getLocale() {
        if (cachedLocale == null) {
            cachedLocale = localeStore.getLocale();
        }
        return cachedLocale;
    }

    public static boolean isRussian() {
        return "ru".equals(getLocale());
    }
}
