/*
 * Builds a context whose resources use a chosen language. wrap reads the current locale from the
 * context's configuration and, when a different non-empty language is requested, sets it on that
 * configuration and as the JVM default locale. It then makes a context from the configuration, a
 * new one on API 17 and later or the same one with updated resources before that, and wraps the
 * result. The static getters and setters hide the difference between the single-locale field used
 * before API 24 and the locale list used from API 24 on.
 */
package com.belmelor.android.crossword.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;

public class LocaleContextWrapper extends ContextWrapper {
    public LocaleContextWrapper(Context base) {
        super(base);
    }

    public static LocaleContextWrapper wrap(Context context, String language) {
        // This is the resources' own Configuration object, so the setters below change it in place
        // before it is applied.
        Configuration config = context.getResources().getConfiguration();
        Locale sysLocale = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            sysLocale = getLocaleApi24(config);
        } else {
            sysLocale = getLocaleLegacy(config);
        }

        // A null or empty language, or one matching the current first locale, leaves the
        // configuration unchanged; the context is still wrapped.
        if (AppUtils.hasText(language) && !sysLocale.getLanguage().equals(language)) {
            Locale locale = new Locale(language);
            // Setting the JVM default affects locale-sensitive formatting across the whole
            // process, not only this context.
            Locale.setDefault(locale);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                setLocaleApi24(config, locale);
            } else {
                setLocaleLegacy(config, locale);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // From API 17 a new context carries the configuration; before that the shared
            // resources are updated directly.
            context = context.createConfigurationContext(config);
        } else {
            context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        }

        return new LocaleContextWrapper(context);
    }

    public static Locale getLocaleLegacy(Configuration config) {
        return config.locale;
    }

    @TargetApi(Build.VERSION_CODES.N)
    public static Locale getLocaleApi24(Configuration config) {
        // From API 24 the first entry of the locale list is taken as the active locale.
        return config.getLocales().get(0);
    }

    public static void setLocaleLegacy(Configuration config, Locale locale) {
        config.locale = locale;
    }

    @TargetApi(Build.VERSION_CODES.N)
    public static void setLocaleApi24(Configuration config, Locale locale) {
        config.setLocale(locale);
    }
}
