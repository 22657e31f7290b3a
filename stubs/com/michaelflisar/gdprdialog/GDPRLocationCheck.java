// Stand-in for com.michaelflisar.gdprdialog.GDPRLocationCheck (GDPRDialog library, JitPack, not served
// here). The stand-in only keeps the checks a setup names; it runs none of them.
package com.michaelflisar.gdprdialog;

public enum GDPRLocationCheck {
    INTERNET,
    TELEPHONY,
    TIMEZONE,
    LOCALE
}
