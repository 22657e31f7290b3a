// Stand-in for com.yandex.metrica.YandexMetrica (AppMetrica; see YandexMetricaConfig for why): keeps
// the configuration it is activated with and the events reported to it, in order; sendEventsBuffer
// moves the buffered events to the sent ones, as no server is reached.
package com.yandex.metrica;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class YandexMetrica {
    private static YandexMetricaConfig config;
    private static final List<Object[]> buffered = new ArrayList<>();
    private static final List<Object[]> sent = new ArrayList<>();

    private YandexMetrica() {
    }

    public static synchronized void activate(Context context, YandexMetricaConfig config) {
        // Only the configuration is kept, whereas the real activate starts reporting and session
        // tracking with it.
        YandexMetrica.config = config;
    }

    /**
     * This is empty here, whereas the real library hooks the application's activity callbacks to
     * track sessions.
     */
    public static void enableActivityAutoTracking(Application application) {
    }

    public static void reportEvent(String eventName) {
        report(eventName, null);
    }

    public static void reportEvent(String eventName, String jsonValue) {
        report(eventName, jsonValue);
    }

    public static void reportEvent(String eventName, Map<String, Object> attributes) {
        report(eventName, attributes);
    }

    public static synchronized void sendEventsBuffer() {
        sent.addAll(buffered);
        buffered.clear();
    }

    private static synchronized void report(String eventName, Object value) {
        buffered.add(new Object[]{eventName, value});
    }

    /** Stand-in control: the activated configuration, null before activate. */
    public static synchronized YandexMetricaConfig getConfig() {
        return config;
    }

    /** Stand-in control: every event reported since activation, {name, value}, buffered or sent. */
    public static synchronized List<Object[]> getReportedEvents() {
        List<Object[]> all = new ArrayList<>(sent);
        all.addAll(buffered);
        return Collections.unmodifiableList(all);
    }
}
