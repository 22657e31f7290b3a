// Stand-in for com.google.ads.consent.ConsentInformation (Google consent SDK, not served here). The
// consent status and the request location are kept in SharedPreferences, as the SDK keeps them. The
// SDK learns the location from its server; the stand-in has no server and learns it only from
// setDebugGeography: while that is DISABLED, requestConsentInfoUpdate fails as the SDK does offline,
// and the location stays unknown (isRequestLocationInEeaOrUnknown() is true).
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;

public class ConsentInformation {
    private static final String PREFS = "mobileads_consent";
    private static final String KEY_STATUS = "consent_status";
    private static final String KEY_IN_EEA = "is_request_in_eea_or_unknown";
    private static final String KEY_DEBUG_GEOGRAPHY = "debug_geography";

    private final SharedPreferences prefs;

    private ConsentInformation(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context);
    }

    /**
     * publisherIds is ignored; the SDK sends them to its server, while here only the debug
     * geography decides. getInstance above also builds a new object on every call, where the SDK
     * returns one shared instance.
     */
    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        DebugGeography geography = getDebugGeography();
        if (geography == DebugGeography.DEBUG_GEOGRAPHY_DISABLED) {
            listener.onFailedToUpdateConsentInfo("Could not determine the request location: no network.");
            return;
        }
        prefs.edit().putBoolean(KEY_IN_EEA, geography == DebugGeography.DEBUG_GEOGRAPHY_EEA).apply();
        listener.onConsentInfoUpdated(getConsentStatus());
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return prefs.getBoolean(KEY_IN_EEA, true);
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        prefs.edit().putString(KEY_STATUS, consentStatus.name()).apply();
    }

    public ConsentStatus getConsentStatus() {
        return ConsentStatus.valueOf(prefs.getString(KEY_STATUS, ConsentStatus.UNKNOWN.name()));
    }

    public void setDebugGeography(DebugGeography debugGeography) {
        prefs.edit().putString(KEY_DEBUG_GEOGRAPHY, debugGeography.name()).apply();
    }

    public DebugGeography getDebugGeography() {
        return DebugGeography.valueOf(prefs.getString(KEY_DEBUG_GEOGRAPHY, DebugGeography.DEBUG_GEOGRAPHY_DISABLED.name()));
    }
}
