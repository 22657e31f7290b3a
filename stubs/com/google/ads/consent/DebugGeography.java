// Stand-in for com.google.ads.consent.DebugGeography (Google consent SDK, not served here). With no
// network here, the stand-in knows the user's region only from this setting.
package com.google.ads.consent;

public enum DebugGeography {
    DEBUG_GEOGRAPHY_DISABLED,
    DEBUG_GEOGRAPHY_EEA,
    DEBUG_GEOGRAPHY_NOT_EEA
}
