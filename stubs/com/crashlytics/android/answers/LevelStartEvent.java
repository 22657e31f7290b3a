// Stand-in for com.crashlytics.android.answers.LevelStartEvent (Fabric Answers, not served here).
package com.crashlytics.android.answers;

public class LevelStartEvent extends AnswersEvent<LevelStartEvent> {
    public LevelStartEvent putLevelName(String levelName) {
        attributes.put("levelName", levelName);
        return this;
    }

    @Override
    public String getEventName() {
        return "levelStart";
    }
}
