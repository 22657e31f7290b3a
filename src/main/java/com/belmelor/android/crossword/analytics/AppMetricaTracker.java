package com.belmelor.android.crossword.analytics;

import android.content.Context;

import com.a.a.a.k;
import com.a.a.a.p;
import com.a.a.a.q;
import com.belmelor.android.crossword.core.Level;

import java.util.Locale;

/**
 * Takes no settings or context, so TrackerHub builds it with the no-argument constructor.
 */
public class AppMetricaTracker implements EventTracker {

    AppMetricaTracker() {
    }

    @Override
    public void reportLevelSolved(Level level, String category) {
        p eventParameters = new p();
        // The item name joins category and level name, so category "easy" and level "3" give
        // "easy_3".
        eventParameters.ad(String.format("%s_%s", category, level.name));
        eventParameters.b("time_seconds", level.seconds);
        eventParameters.b("hints", level.getHintUsed());
        com.a.a.a.a_2.mZ().a(eventParameters);
    }

    @Override
    public void reportAdLeftApplication() {
        reportEvent("onAdLeftApplication");
    }

    @Override
    public void reportContentSelected(Context context, String category, String name) {

        q eventParameters = new q();
        eventParameters.ae(String.format(Locale.ENGLISH, "%s_%s", category, name));
        com.a.a.a.a_2.mZ().a(eventParameters);
    }

    /**
     * Only the count is sent; level and answer are dropped.
     */
    @Override
    public void reportHintUsed(int count, Level level, String answer) {
        k eventParameters = new k("On Hint");
        eventParameters.b("count", count);
        com.a.a.a.a_2.mZ().a(eventParameters);
    }

    @Override
    public void reportWordsListClick(String name) {
        // DO NOTHING
    }

    @Override
    public void reportEvent(String eventName) {
        com.a.a.a.a_2.mZ().a(new k(eventName));
    }

    @Override
    public void reportEvent(String eventName, String value) {
        k eventParameters = new k(eventName);
        // The value goes under the key "value", the same key the other two trackers use.
        eventParameters.f("value", value);
        com.a.a.a.a_2.mZ().a(eventParameters);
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

    /**
     * Sends the bare event name without category, file or word.
     */
    @Override
    public void reportClueEdited(String category, String file, String word) {
        reportEvent("EditClue");
    }
}
