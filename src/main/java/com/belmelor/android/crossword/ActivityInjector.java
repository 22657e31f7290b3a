package com.belmelor.android.crossword;

import com.belmelor.android.crossword.util.AppPreferences;
import com.belmelor.android.crossword.analytics.TrackerHub;
import com.belmelor.android.crossword.billing.BillingManager;
import com.belmelor.android.crossword.billing.RemoteConfigManager;

/**
 * Each method sets one field of SplashActivity2 directly. It has to run before the activity reads
 * that field, and no null check is made.
 */
public final class ActivityInjector {
    public static final void injectBillingManager(SplashActivity2 receiver, BillingManager storeHelper) {
        receiver.storeHelper = storeHelper;
    }

    public static final void injectService(SplashActivity2 receiver, AppPreferences prefs) {
        receiver.prefs = prefs;
    }

    public static final void injectAnalytics(SplashActivity2 receiver, TrackerHub analyticReporter) {
        receiver.analyticReporter = analyticReporter;
    }

    public static final void injectRemoteConfig(SplashActivity2 receiver, RemoteConfigManager remoteConfigManager) {
        receiver.remoteConfigManager = remoteConfigManager;
    }
}
