// Stand-in for com.google.android.gms.games.snapshot.SnapshotMetadataChange (Google Play Games
// services, not served here): the app changes no metadata, so it carries nothing.
package com.google.android.gms.games.snapshot;

public class SnapshotMetadataChange {
    private SnapshotMetadataChange() {
    }

    public static final class Builder {
        public SnapshotMetadataChange build() {
            return new SnapshotMetadataChange();
        }
    }
}
