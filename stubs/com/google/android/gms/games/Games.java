// Stand-in for com.google.android.gms.games.Games (Google Play Games services, play-services-games,
// not served here). Each client works for the signed-in account's player and keeps what it is given
// (scores, achievement steps and unlocks, saved games) in SharedPreferences "play_games", which stand
// for the Play Games servers.
package com.google.android.gms.games;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class Games {
    private Games() {
    }

    public static GamesClient getGamesClient(Context context, GoogleSignInAccount account) {
        return new GamesClient(context, account);
    }

    public static LeaderboardsClient getLeaderboardsClient(Context context, GoogleSignInAccount account) {
        return new LeaderboardsClient(context, account);
    }

    public static AchievementsClient getAchievementsClient(Context context, GoogleSignInAccount account) {
        return new AchievementsClient(context, account);
    }

    public static PlayersClient getPlayersClient(Context context, GoogleSignInAccount account) {
        return new PlayersClient(context, account);
    }

    public static SnapshotsClient getSnapshotsClient(Context context, GoogleSignInAccount account) {
        return new SnapshotsClient(context, account);
    }

    static SharedPreferences server(Context context) {
        // The data lives only in this install's preferences, so another device or a reinstall sees
        // none of it, unlike the servers.
        return context.getApplicationContext().getSharedPreferences("play_games", Context.MODE_PRIVATE);
    }
}
