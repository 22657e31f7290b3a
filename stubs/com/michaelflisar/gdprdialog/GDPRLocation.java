// Stand-in for com.michaelflisar.gdprdialog.GDPRLocation (GDPRDialog library, JitPack, not served here).
package com.michaelflisar.gdprdialog;

public enum GDPRLocation {
    UNDEFINED,
    IN_EAA_OR_UNKNOWN,
    NOT_IN_EAA
}
