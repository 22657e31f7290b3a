// Stand-in for com.google.firebase.analytics.FirebaseAnalytics (Firebase Analytics, not served here):
// one instance per application, keeping the events logged to it in order.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class FirebaseAnalytics {
    private static final Map<Context, FirebaseAnalytics> instances = new WeakHashMap<>();

    private final List<Pair<String, Bundle>> events = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        Context app = context.getApplicationContext();
        FirebaseAnalytics instance = instances.get(app);
        if (instance == null) {
            instance = new FirebaseAnalytics();
            instances.put(app, instance);
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        // Any event name is kept here, whereas the real library rejects names that are too long,
        // use a reserved prefix or hold characters other than letters, digits and underscores.
        events.add(new Pair<>(name, params != null ? new Bundle(params) : null));
    }

    public static class Param {
        public static final String ITEM_NAME = "item_name";
        public static final String CONTENT_TYPE = "content_type";

        protected Param() {
        }
    }

    // --- stand-in control ---

    /** The events logged so far: name and parameters (null when logged without). */
    public List<Pair<String, Bundle>> getLoggedEvents() {
        return Collections.unmodifiableList(events);
    }
}
