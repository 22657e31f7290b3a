// Stand-in for com.crashlytics.android.Crashlytics (Fabric Crashlytics, not served here). It keeps the
// log lines and exceptions it is given; like the SDK, the static calls reach it only once
// Fabric.with(context, new Crashlytics()) has run. As in the SDK, the Crashlytics kit brings Answers.
package com.crashlytics.android;

import com.crashlytics.android.answers.Answers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;
import io.fabric.sdk.android.KitGroup;

public class Crashlytics extends Kit implements KitGroup {
    private final Answers answers = new Answers();
    private final List<String> logs = new ArrayList<>();
    private final List<Throwable> exceptions = new ArrayList<>();

    public static Crashlytics getInstance() {
        return Fabric.getKit(Crashlytics.class);
    }

    public static void log(int priority, String tag, String msg) {
        Crashlytics instance = getInstance();
        if (instance != null) {
            // The line is only kept in this list; the SDK's three-argument log also writes it to
            // logcat.
            instance.logs.add(priority + "/" + tag + " " + msg);
        }
    }

    public static void logException(Throwable throwable) {
        Crashlytics instance = getInstance();
        if (instance != null) {
            instance.exceptions.add(throwable);
        }
    }

    @Override
    public Collection<? extends Kit> getKits() {
        return Collections.singletonList(answers);
    }

    // --- stand-in control ---

    /** Lines logged, as "priority/tag message". */
    public List<String> getLogs() {
        return Collections.unmodifiableList(logs);
    }

    public List<Throwable> getLoggedExceptions() {
        return Collections.unmodifiableList(exceptions);
    }
}
