// Stand-in for com.google.android.gms.ads.AdRequest (Google Mobile Ads SDK, not served here). It keeps
// the network extras it is built with, and the stand-in's fill: loads succeed while there is fill (the
// default); after setFillAvailable(false) they fail with ERROR_CODE_NO_FILL, as with no ad to serve.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    private static boolean fillAvailable = true;

    private final Map<Class<?>, Bundle> networkExtras;

    private AdRequest(Builder builder) {
        networkExtras = Collections.unmodifiableMap(new HashMap<>(builder.networkExtras));
    }

    public Bundle getNetworkExtrasBundle(Class<?> adapterClass) {
        return networkExtras.get(adapterClass);
    }

    public static final class Builder {
        private final Map<Class<?>, Bundle> networkExtras = new HashMap<>();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            this.networkExtras.put(adapterClass, networkExtras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }

    // --- stand-in control: whether the ad server has an ad to serve (default true) ---

    public static void setFillAvailable(boolean available) {
        fillAvailable = available;
    }

    public static boolean isFillAvailable() {
        return fillAvailable;
    }
}
