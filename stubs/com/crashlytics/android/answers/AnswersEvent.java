// Stand-in for com.crashlytics.android.answers.AnswersEvent (Fabric Answers, not served here): an
// event with its custom attributes.
package com.crashlytics.android.answers;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AnswersEvent<T extends AnswersEvent> {
    final Map<String, Object> attributes = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public T putCustomAttribute(String key, String value) {
        // Stored as given; the SDK validates keys and values first and limits how many attributes
        // an event keeps.
        attributes.put(key, value);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T putCustomAttribute(String key, Number value) {
        attributes.put(key, value);
        return (T) this;
    }

    /** The event's name: the custom type, or the predefined event's type. */
    public abstract String getEventName();

    public Map<String, Object> getAttributes() {
        return Collections.unmodifiableMap(attributes);
    }

    @Override
    public String toString() {
        return getEventName() + attributes;
    }
}
