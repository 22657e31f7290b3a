/*
 * Static helpers write a TrackerHub or AppPreferences straight into the matching field of an
 * existing FeedbackActivity, one field per call, with no checks.
 */
package com.belmelor.android.crossword.main;

import com.belmelor.android.crossword.analytics.TrackerHub;
import com.belmelor.android.crossword.util.AppPreferences;

public final class FeedbackActivityInjector {
    public static void injectAnalyticsWrapper(FeedbackActivity init, TrackerHub analyticsWrapper) {
        init.analyticsWrapper = analyticsWrapper;
    }

    public static void injectPrefs(FeedbackActivity init, AppPreferences prefs) {
        init.prefs = prefs;
    }
}
