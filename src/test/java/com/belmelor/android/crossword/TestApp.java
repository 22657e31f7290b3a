/*
 * Clears three static fields by reflection, then runs the real App startup.
 */
package com.belmelor.android.crossword;

import com.belmelor.android.crossword.util.AppPreferences;
import com.belmelor.android.crossword.util.LocaleManager;

import java.lang.reflect.Field;

/**
 * The app as the tests start it (robolectric.properties): Robolectric runs all tests in one class
 * loader, so the preferences that AppPreferences keeps in a static field (and the locale that
 * LocaleManager caches from them, and ButterKnife's click debounce flag, whose re-enable is posted
 * to a looper that the next test no longer runs) would outlive a test; a phone starts each process fresh. This
 * clears them before App.onCreate, as a new process has them.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        try {
            // Fields are looked up by name, so a renamed field throws here and every test fails at
            // startup.
            Field prefs = AppPreferences.class.getDeclaredField("sharedPrefs");
            prefs.setAccessible(true);
            // The null receiver addresses the static field.
            prefs.set(null, null);
            Field locale = LocaleManager.class.getDeclaredField("cachedLocale");
            locale.setAccessible(true);
            locale.set(null, null);
            Field clicks = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            clicks.setAccessible(true);
            // The debounce flag is set to true rather than cleared, so the first click of a test
            // is accepted.
            clicks.set(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // The resets come first so that App.onCreate starts from the cleared fields.
        super.onCreate();
    }
}
