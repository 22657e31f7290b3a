// Stand-in for com.google.android.gms.games.PlayersClient (Google Play Games services, not served
// here): the current player is the signed-in account's (its id, display name and picture).
package com.google.android.gms.games;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayersClient {
    private final GoogleSignInAccount account;

    PlayersClient(Context context, GoogleSignInAccount account) {
        this.account = account;
    }

    /**
     * The task is complete at once and uses the account's id as the player id, while the real
     * service gives players ids of its own.
     */
    public Task<Player> getCurrentPlayer() {
        final String id = account.getId();
        final String name = account.getDisplayName();
        final Uri image = account.getPhotoUrl();
        return Tasks.<Player>forResult(new Player() {
            @Override
            public String getPlayerId() {
                return id;
            }

            @Override
            public String getDisplayName() {
                return name;
            }

            @Override
            public Uri getIconImageUri() {
                return image;
            }
        });
    }
}
