// Stand-in for com.google.android.gms.games.GamesClient (Google Play Games services, not served here):
// keeps the view that pop-ups would be shown over (there are no pop-ups here).
package com.google.android.gms.games;

import android.content.Context;
import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GamesClient {
    private View viewForPopups;

    /**
     * Both the context and the account are ignored.
     */
    GamesClient(Context context, GoogleSignInAccount account) {
    }

    public Task<Void> setViewForPopups(View view) {
        viewForPopups = view;
        return Tasks.forResult(null);
    }
}
