// Stand-in for com.michaelflisar.gdprdialog.GDPRConsent (GDPRDialog library, JitPack, not served here).
package com.michaelflisar.gdprdialog;

public enum GDPRConsent {
    UNKNOWN,
    NO_CONSENT,
    NON_PERSONAL_CONSENT_ONLY,
    PERSONAL_CONSENT
}
