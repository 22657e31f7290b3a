package com.belmelor.android.crossword;

import com.belmelor.android.crossword.util.AppPreferences;
import com.belmelor.android.crossword.analytics.TrackerHub;
import com.belmelor.android.crossword.billing.BillingManager;
import com.belmelor.android.crossword.billing.RemoteConfigManager;

/**
 * Each method sets one field of BaseSplashActivity directly. It has to run before the activity reads
 * that field, and no null check is made.
 */
public final class ActivityInjector {
    public static final void injectBillingManager(BaseSplashActivity receiver, BillingManager storeHelper) {
        receiver.storeHelper = storeHelper;
    }

    public static final void injectPrefs(BaseSplashActivity receiver, AppPreferences prefs) {
        receiver.prefs = prefs;
    }

    public static final void injectAnalytics(BaseSplashActivity receiver, TrackerHub analyticReporter) {
        receiver.analyticReporter = analyticReporter;
    }

    public static final void injectRemoteConfig(BaseSplashActivity receiver, RemoteConfigManager remoteConfigManager) {
        receiver.remoteConfigManager = remoteConfigManager;
    }
}
