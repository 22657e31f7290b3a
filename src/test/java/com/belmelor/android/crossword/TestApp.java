package com.belmelor.android.crossword;

import com.belmelor.android.crossword.util.AppPreferences;

import java.lang.reflect.Field;

/**
 * The app as the tests start it (robolectric.properties): Robolectric runs all tests in one class
 * loader, so the preferences that AppPreferences keeps in a static field would outlive a test; a
 * phone starts each process fresh. This clears it before App.onCreate, as a new process has it.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        try {
            Field prefs = AppPreferences.class.getDeclaredField("sharedPrefs");
            prefs.setAccessible(true);
            prefs.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        super.onCreate();
    }
}
