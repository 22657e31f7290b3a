// Stand-in for com.crashlytics.android.answers.LevelEndEvent (Fabric Answers, not served here).
package com.crashlytics.android.answers;

public class LevelEndEvent extends AnswersEvent<LevelEndEvent> {
    public LevelEndEvent putLevelName(String levelName) {
        attributes.put("levelName", levelName);
        return this;
    }

    @Override
    public String getEventName() {
        return "levelEnd";
    }
}
