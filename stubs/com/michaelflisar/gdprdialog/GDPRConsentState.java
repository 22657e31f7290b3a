// Stand-in for com.michaelflisar.gdprdialog.GDPRConsentState (GDPRDialog library, JitPack, not served
// here): a consent answer and the location it was given for.
package com.michaelflisar.gdprdialog;

public class GDPRConsentState {
    private final GDPRConsent consent;
    private final GDPRLocation location;
    private final long date;

    public GDPRConsentState() {
        this(GDPRConsent.UNKNOWN, GDPRLocation.UNDEFINED, 0);
    }

    public GDPRConsentState(GDPRConsent consent, GDPRLocation location) {
        this(consent, location, System.currentTimeMillis());
    }

    GDPRConsentState(GDPRConsent consent, GDPRLocation location, long date) {
        this.consent = consent;
        this.location = location;
        this.date = date;
    }

    public GDPRConsent getConsent() {
        return consent;
    }

    public GDPRLocation getLocation() {
        return location;
    }

    public long getDate() {
        return date;
    }

    @Override
    public String toString() {
        return "GDPRConsentState{consent=" + consent + ", location=" + location + ", date=" + date + "}";
    }
}
