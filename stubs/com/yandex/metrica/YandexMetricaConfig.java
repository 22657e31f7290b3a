// Stand-in for com.yandex.metrica.YandexMetricaConfig (AppMetrica). The served library
// (com.yandex.android:mobmetricalib) refuses the app's placeholder API key at newConfigBuilder, and
// no key is made for it: this keeps the settings it is given.
package com.yandex.metrica;

public final class YandexMetricaConfig {
    public final String apiKey;
    public final boolean installedAppCollecting;
    public final boolean locationTracking;
    public final int sessionTimeout;
    public final boolean nativeCrashReporting;

    private YandexMetricaConfig(Builder builder) {
        apiKey = builder.apiKey;
        installedAppCollecting = builder.installedAppCollecting;
        locationTracking = builder.locationTracking;
        sessionTimeout = builder.sessionTimeout;
        nativeCrashReporting = builder.nativeCrashReporting;
    }

    /**
     * Any key, null or empty included, is stored here with no check, whereas AppMetrica's
     * newConfigBuilder throws IllegalArgumentException for a key it does not accept as valid.
     */
    public static Builder newConfigBuilder(String apiKey) {
        return new Builder(apiKey);
    }

    public static final class Builder {
        private final String apiKey;
        private boolean installedAppCollecting = true;
        private boolean locationTracking = true;
        private int sessionTimeout = 10;
        private boolean nativeCrashReporting = true;

        private Builder(String apiKey) {
            this.apiKey = apiKey;
        }

        public Builder withInstalledAppCollecting(boolean enabled) {
            installedAppCollecting = enabled;
            return this;
        }

        public Builder withLocationTracking(boolean enabled) {
            locationTracking = enabled;
            return this;
        }

        public Builder withSessionTimeout(int seconds) {
            sessionTimeout = seconds;
            return this;
        }

        public Builder withNativeCrashReporting(boolean enabled) {
            nativeCrashReporting = enabled;
            return this;
        }

        public YandexMetricaConfig build() {
            return new YandexMetricaConfig(this);
        }
    }
}
