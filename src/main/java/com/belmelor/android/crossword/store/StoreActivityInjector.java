/*
 * Hands StoreActivity its four dependencies by plain field assignment. The calls share no state
 * and may come in any order, and a later call replaces the earlier value.
 */
package com.belmelor.android.crossword.store;

import com.belmelor.android.crossword.analytics.TrackerHub;
import com.belmelor.android.crossword.billing.BillingManager;
import com.belmelor.android.crossword.billing.RemoteConfigManager;
import com.belmelor.android.crossword.util.AppPreferences;

/**
 * Static setters for the @Inject lateinit properties of StoreActivity, whose backing fields are
 * public. Each only assigns the given object.
 */
public final class StoreActivityInjector {

  public static void injectSettings(StoreActivity instance, AppPreferences prefs) {
    // The method names differ from the fields: injectSettings fills prefs, and
    // injectBillingManager below fills storeHelper.
    instance.prefs = prefs;
  }

  public static void injectBillingManager(StoreActivity instance, BillingManager storeHelper) {
    instance.storeHelper = storeHelper;
  }

  public static void injectAnalytics(StoreActivity instance, TrackerHub analyticsWrapper) {
    instance.analyticsWrapper = analyticsWrapper;
  }

  public static void injectRemoteConfig(StoreActivity instance, RemoteConfigManager remoteConfigManager) {
    instance.remoteConfigManager = remoteConfigManager;
  }
}
