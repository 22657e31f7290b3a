// Stand-in for com.google.android.gms.games.AchievementsClient (Google Play Games services, not served
// here): keeps, per player and achievement, the steps incremented and whether it was unlocked.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class AchievementsClient {
    public static final String ACTION_VIEW_ACHIEVEMENTS = "com.google.android.gms.games.VIEW_ACHIEVEMENTS";

    private final SharedPreferences server;
    private final GoogleSignInAccount account;

    AchievementsClient(Context context, GoogleSignInAccount account) {
        this.server = Games.server(context);
        this.account = account;
    }

    public void increment(String id, int numSteps) {
        String key = key("steps", id);
        // Steps grow without a cap and never unlock the achievement, unlike the service, which
        // unlocks it when the total steps are reached.
        server.edit().putInt(key, server.getInt(key, 0) + numSteps).apply();
    }

    public void unlock(String id) {
        server.edit().putBoolean(key("unlocked", id), true).apply();
    }

    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent(ACTION_VIEW_ACHIEVEMENTS));
    }

    // --- stand-in control ---

    public int getSteps(String id) {
        return server.getInt(key("steps", id), 0);
    }

    public boolean isUnlocked(String id) {
        return server.getBoolean(key("unlocked", id), false);
    }

    private String key(String kind, String id) {
        return "achievement/" + kind + "/" + account.getId() + "/" + id;
    }
}
