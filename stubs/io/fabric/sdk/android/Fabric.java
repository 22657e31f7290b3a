// Stand-in for io.fabric.sdk.android.Fabric (Fabric SDK, not served here): keeps the kits it is started
// with, so that each kit's static entry point (Crashlytics.log, Answers.getInstance) finds its
// instance. Unlike the SDK, a later with() replaces the kits, so each test run starts afresh.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Fabric {
    private static Fabric singleton;

    private final Context context;
    private final List<Kit> kits;

    private Fabric(Context context, List<Kit> kits) {
        this.context = context;
        this.kits = kits;
    }

    public static Fabric with(Context context, Kit... kits) {
        List<Kit> all = new ArrayList<>();
        for (Kit kit : kits) {
            all.add(kit);
            if (kit instanceof KitGroup) {
                all.addAll(((KitGroup) kit).getKits());
            }
        }
        singleton = new Fabric(context.getApplicationContext(), all);
        return singleton;
    }

    public static <T extends Kit> T getKit(Class<T> type) {
        // Gives null before with(), unlike the SDK, which throws IllegalStateException here.
        if (singleton == null) {
            return null;
        }
        for (Kit kit : singleton.kits) {
            // A subclass of type matches here, whereas the SDK looks kits up by their exact class.
            if (type.isInstance(kit)) {
                return type.cast(kit);
            }
        }
        return null;
    }

    public static boolean isInitialized() {
        return singleton != null;
    }
}
