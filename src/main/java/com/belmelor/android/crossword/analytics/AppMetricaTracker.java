/*
 * Forwards app events to Crashlytics Answers through its shared singleton. Level starts and level
 * ends become Answers level events named "category_name". A few actions become custom events, and
 * word-list clicks, theme changes, feedback and flush are ignored. Simple events go through the
 * one-argument reportEvent, so these custom events share one path. The constructor is
 * package-private, so instances can only be built inside this package.
 */
package com.belmelor.android.crossword.analytics;

import android.content.Context;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.LevelEndEvent;
import com.crashlytics.android.answers.LevelStartEvent;
import com.belmelor.android.crossword.core.Level;

import java.util.Locale;

public class AppMetricaTracker implements EventTracker {

    AppMetricaTracker() {
    }

    @Override
    public void reportLevelSolved(Level level, String category) {
        LevelEndEvent eventParameters = new LevelEndEvent();
        // The level name joins category and level name with an underscore, e.g. category "easy"
        // and level "7" give "easy_7"; hints used and solve time go along as custom attributes.
        eventParameters.putLevelName(String.format("%s_%s", category, level.name));
        eventParameters.putCustomAttribute("time_seconds", level.seconds);
        eventParameters.putCustomAttribute("hints", level.getHintUsed());
        Answers.getInstance().logLevelEnd(eventParameters);
    }

    @Override
    public void reportAdLeftApplication() {
        reportEvent("onAdLeftApplication");
    }

    @Override
    public void reportContentSelected(Context context, String category, String name) {

        LevelStartEvent eventParameters = new LevelStartEvent();
        // Uses the same "category_name" shape as the level-end event, formatted with an English
        // locale.
        eventParameters.putLevelName(String.format(Locale.ENGLISH, "%s_%s", category, name));
        Answers.getInstance().logLevelStart(eventParameters);
    }

    @Override
    public void reportHintUsed(int count, Level level, String answer) {
        // Only the hint count is sent; the level and answer arguments are not used here.
        CustomEvent eventParameters = new CustomEvent("On Hint");
        eventParameters.putCustomAttribute("count", count);
        Answers.getInstance().logCustom(eventParameters);
    }

    @Override
    public void reportWordsListClick(String direction) {
        // DO NOTHING
    }

    @Override
    public void reportEvent(String eventName) {
        Answers.getInstance().logCustom(new CustomEvent(eventName));
    }

    @Override
    public void reportEvent(String eventName, String value) {
        CustomEvent eventParameters = new CustomEvent(eventName);
        // The single value is stored under the fixed attribute key "value".
        eventParameters.putCustomAttribute("value", value);
        Answers.getInstance().logCustom(eventParameters);
    }

    @Override
    public void reportThemeChanged(String name) {
        // DO NOTHING
    }

    @Override
    public void reportTryGetHint() {
        reportEvent("OnTryGetHint");
    }

    @Override
    public void reportAdReward() {
        reportEvent("OnAdReward");
    }

    @Override
    public void flush() {
        // DO NOTHING
    }

    @Override
    public void reportFeedback(String message) {
        // DO NOTHING
    }

    @Override
    public void reportClueEdited(String category, String file, String word) {
        // Only the event name is sent; category, file and word are dropped.
        reportEvent("EditClue");
    }
}
