package com.belmelor.android.crossword.main;

import com.belmelor.android.crossword.analytics.TrackerHub;
import com.belmelor.android.crossword.util.AppPreferences;

/**
 * Writes straight into the activity's fields; each call replaces the value set before.
 */
public final class FeedbackActivityInjector {
    public static void injectPurchaseManager(FeedbackActivity init, TrackerHub purchaseManager) {
        init.analyticsWrapper = purchaseManager;
    }

    public static void injectFeedbackDialog(FeedbackActivity init, AppPreferences mAppPreferences) {
        init.prefs = mAppPreferences;
    }
}
