// Stand-in for com.google.android.gms.games.LeaderboardsClient (Google Play Games services, not served
// here). Submitted scores are kept per player and leaderboard; like the service, a leaderboard keeps
// the player's best score.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class LeaderboardsClient {
    public static final String ACTION_VIEW_LEADERBOARDS = "com.google.android.gms.games.VIEW_LEADERBOARDS";

    private final SharedPreferences server;
    private final GoogleSignInAccount account;

    LeaderboardsClient(Context context, GoogleSignInAccount account) {
        this.server = Games.server(context);
        this.account = account;
    }

    public void submitScore(String leaderboardId, long score) {
        String key = key(leaderboardId);
        // A higher score always counts as better here; the service can also rank leaderboards
        // lower-is-better, and it keeps daily and weekly bests too.
        if (!server.contains(key) || server.getLong(key, 0) < score) {
            server.edit().putLong(key, score).apply();
        }
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return Tasks.forResult(new Intent(ACTION_VIEW_LEADERBOARDS));
    }

    // --- stand-in control ---

    /** The player's best score on the leaderboard, or null when none was submitted. */
    public Long getScore(String leaderboardId) {
        String key = key(leaderboardId);
        return server.contains(key) ? server.getLong(key, 0) : null;
    }

    private String key(String leaderboardId) {
        return "leaderboard/" + account.getId() + "/" + leaderboardId;
    }
}
