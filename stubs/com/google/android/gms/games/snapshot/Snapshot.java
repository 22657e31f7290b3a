// Stand-in for com.google.android.gms.games.snapshot.Snapshot (Google Play Games services, not served
// here).
package com.google.android.gms.games.snapshot;

public interface Snapshot {
    SnapshotContents getSnapshotContents();

    SnapshotMetadata getMetadata();
}
