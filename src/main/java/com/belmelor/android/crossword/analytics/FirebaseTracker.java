/*
 * Maps app events onto Firebase Analytics events, each built as a Bundle of parameters and logged
 * through the instance obtained once from the context at construction. Level starts use Firebase's
 * select_content event with item name "category_name", content type "level" and the current theme
 * name. Level solves, hints, word-list clicks, theme changes and clue edits each get their own
 * event name. Generic events pass either a null bundle or a single "value" parameter, and flush
 * and feedback do nothing here.
 */
package com.belmelor.android.crossword.analytics;

import android.content.Context;
import android.os.Bundle;

import com.belmelor.android.crossword.util.ThemeUtils;
import com.belmelor.android.crossword.util.AppPreferences;
import com.belmelor.android.crossword.core.Level;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Locale;

class FirebaseTracker implements EventTracker {
    /**
     * Preferences source, read for the current theme when a level is selected.
     */
    private final AppPreferences settings;
    private FirebaseAnalytics firebaseAnalytics;

    FirebaseTracker(Context context, AppPreferences settings) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        this.settings = settings;
    }

    @Override
    public void reportContentSelected(Context context, String category, String name) {
        // The theme id comes from the preferences object and is turned into a readable name with
        // the caller's context.
        int theme = settings.getTheme();
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, String.format(Locale.ENGLISH, "%s_%s", category, name));
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "level");
        bundle.putString("theme", ThemeUtils.getThemeName(context, theme));
        firebaseAnalytics.logEvent("select_content", bundle);
    }

    @Override
    public void reportLevelSolved(Level level, String category) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, String.format("%s_%s", category, level.name));
        // Hint count and seconds are stored as strings, so they arrive as text parameters rather
        // than numbers.
        bundle.putString("hints", String.valueOf(level.getHintUsed()));
        bundle.putString("time_seconds", String.valueOf(level.seconds));
        firebaseAnalytics.logEvent("level_solved", bundle);
    }

    @Override
    public void reportAdLeftApplication() {
        firebaseAnalytics.logEvent("onAdLeftApplication", null);
    }

    @Override
    public void reportHintUsed(int count, Level level, String answer) {
        Bundle bundle = new Bundle();
        // Only the count goes into the bundle, as an int; level and answer are ignored.
        bundle.putInt("count", count);
        firebaseAnalytics.logEvent("Hint", bundle);
    }

    @Override
    public void reportWordsListClick(String direction) {
        Bundle bundle = new Bundle();
        bundle.putString("direction", direction);
        firebaseAnalytics.logEvent("ShowWordsListClick", bundle);
    }

    @Override
    public void reportEvent(String eventName) {
        // A null bundle logs the event with no parameters.
        firebaseAnalytics.logEvent(eventName, null);
    }

    @Override
    public void reportEvent(String eventName, String value) {
        Bundle bundle = new Bundle();
        bundle.putString("value", value);
        firebaseAnalytics.logEvent(eventName, bundle);
    }

    @Override
    public void reportThemeChanged(String name) {
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        firebaseAnalytics.logEvent("OnUIThemeChanged", bundle);
    }

    @Override
    public void reportTryGetHint() {
        firebaseAnalytics.logEvent("OnTryGetHint", null);
    }

    @Override
    public void reportAdReward() {
        firebaseAnalytics.logEvent("OnAdReward", null);
    }

    @Override
    public void reportClueEdited(String category, String file, String word) {
        Bundle bundle = new Bundle();
        // Only the word is sent; category and file are dropped.
        bundle.putString("word", word);
        firebaseAnalytics.logEvent("EditClue", bundle);
    }

    @Override
    public void flush() {
        // DO NOTHING
    }

    @Override
    public void reportFeedback(String message) {
        // DO NOTHING
    }
}
