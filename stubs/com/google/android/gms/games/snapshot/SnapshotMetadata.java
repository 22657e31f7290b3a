// Stand-in for com.google.android.gms.games.snapshot.SnapshotMetadata (Google Play Games services, not
// served here).
package com.google.android.gms.games.snapshot;

public interface SnapshotMetadata {
    String getUniqueName();
}
