// Stand-in for com.crashlytics.android.answers.Answers (Fabric Answers, not served here): keeps the
// events logged to it in order. Reached through Fabric once the Crashlytics kit has started.
package com.crashlytics.android.answers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

public class Answers extends Kit {
    private final List<AnswersEvent<?>> events = new ArrayList<>();

    public static Answers getInstance() {
        return Fabric.getKit(Answers.class);
    }

    public void logCustom(CustomEvent event) {
        // The event is only kept in memory; the SDK sends it on to the Answers backend.
        events.add(event);
    }

    public void logLevelStart(LevelStartEvent event) {
        events.add(event);
    }

    public void logLevelEnd(LevelEndEvent event) {
        events.add(event);
    }

    // --- stand-in control ---

    public List<AnswersEvent<?>> getLoggedEvents() {
        return Collections.unmodifiableList(events);
    }
}
