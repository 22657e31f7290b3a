// Stand-in for com.google.android.gms.games.Player (Google Play Games services, not served here).
package com.google.android.gms.games;

public interface Player {
    String getPlayerId();

    String getDisplayName();
}
