// Stand-in for com.michaelflisar.gdprdialog.GDPRDefinitions (GDPRDialog library, JitPack, not served
// here): the services this app uses (ads, analytics, crash reports).
package com.michaelflisar.gdprdialog;

public class GDPRDefinitions {
    public static final GDPRNetwork ADMOB = new GDPRNetwork("AdMob", "https://policies.google.com/privacy", true);
    public static final GDPRNetwork FIREBASE_ANALYTICS = new GDPRNetwork("Firebase Analytics", "https://firebase.google.com/support/privacy/", false);
    public static final GDPRNetwork FABRIC_CRASHLYTICS = new GDPRNetwork("Crashlytics", "https://try.crashlytics.com/terms/privacy-policy.pdf", false);
}
