// Stand-in for com.google.android.gms.games.Player (Google Play Games services, not served here).
package com.google.android.gms.games;

import android.net.Uri;

public interface Player {
    String getPlayerId();

    String getDisplayName();

    /** The player's picture, or null when the player has none. */
    Uri getIconImageUri();
}
