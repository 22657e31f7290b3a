/*
 * Base for activities that follow the user's saved theme and language. onCreate applies the theme
 * index from preferences and remembers it. onResume compares that index with the current
 * preference and recreates the activity when they differ, so a theme change made on another screen
 * shows up on return. attachBaseContext wraps the context in the stored locale before any
 * resources load, and each lifecycle step is logged through Timber.
 */
package com.belmelor.android.crossword.activities;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.belmelor.android.crossword.util.AppPreferences;
import com.belmelor.android.crossword.util.AppUtils;
import com.belmelor.android.crossword.util.LocaleContextWrapper;
import com.belmelor.android.crossword.util.LocaleManager;
import com.belmelor.android.crossword.util.ThemeUtils;

public abstract class BaseThemedActivity extends AppCompatActivity {
    /**
     * Theme index applied in onCreate; onResume compares the preference against it to detect a
     * change.
     */
    protected int currentTheme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        timber.log.Timber.d("onCreate");

        currentTheme = AppPreferences.getTheme();
        // Subclasses that call super.onCreate first get the theme set before they inflate their
        // layout, which setTheme needs to style their views.
        ThemeUtils.applyTheme(this, currentTheme);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow acts like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        final String languageToLoad = LocaleManager.getLocale();
        // When no locale text is stored, the base context is used unchanged and the system
        // language applies.
        if (AppUtils.hasText(languageToLoad)) {
            super.attachBaseContext(LocaleContextWrapper.wrap(newBase, languageToLoad));
        }
        else {
            super.attachBaseContext(newBase);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        timber.log.Timber.d("onStart");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        timber.log.Timber.d("onConfigurationChanged");
    }


    @Override
    protected void onResume() {
        super.onResume();
        timber.log.Timber.d("onResume");
        final int theme = AppPreferences.getTheme();

        if (currentTheme != theme) {
            // recreate runs onCreate again, which reads and applies the new theme; orientation is
            // applied only when no recreation happens.
            recreate();
        }
        else {
            AppUtils.applyOrientation(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        timber.log.Timber.d("onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        timber.log.Timber.d("onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timber.log.Timber.d("onDestroy");
    }


}
