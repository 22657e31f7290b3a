/*
 * Defines what each analytics back end implements so one app event can be fanned out to all of
 * them. It covers level start and end, hints, ads, UI changes, clue edits, generic named events
 * with an optional string value, feedback, and a flush of buffered events.
 */
package com.belmelor.android.crossword.analytics;

import android.content.Context;

import com.belmelor.android.crossword.core.Level;

interface EventTracker {
    void reportLevelSolved(Level level, String category);
    void reportAdLeftApplication();
    void reportContentSelected(Context context, String category, String name);

    void reportHintUsed(int count, Level level, String answer);
    void reportWordsListClick(String direction);
    void reportEvent(String eventName);
    void reportEvent(String eventName, String value);
    void reportThemeChanged(String name);
    void reportTryGetHint();
    void reportAdReward();
    void reportClueEdited(String category, String file, String word);

    /**
     * Back ends that do not buffer events treat this as a no-op.
     */
    void flush();
    void reportFeedback(String message);
}
