// Stand-in for com.google.android.gms.games.SnapshotsClient (Google Play Games services, not served
// here). Saved games are kept per player and name: open gives the bytes last committed (an empty
// snapshot when created), commitAndClose stores the bytes written to the snapshot's contents,
// discardAndClose drops them (nothing is held open here). There is
// one device here, so no conflicts arise. getSelectSnapshotIntent gives the Intent of the saved-games
// list screen.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.Arrays;

public class SnapshotsClient {
    /** GamesStatusCodes.STATUS_SNAPSHOT_NOT_FOUND */
    private static final int STATUS_SNAPSHOT_NOT_FOUND = 4000;
    public static final String ACTION_SELECT_SNAPSHOT = "com.google.android.gms.games.SHOW_SELECT_SNAPSHOT";
    public static final int DISPLAY_LIMIT_NONE = -1;

    private final SharedPreferences server;
    private final GoogleSignInAccount account;

    SnapshotsClient(Context context, GoogleSignInAccount account) {
        this.server = Games.server(context);
        this.account = account;
    }

    public static class DataOrConflict<T> {
        private final T data;

        DataOrConflict(T data) {
            this.data = data;
        }

        public T getData() {
            return data;
        }

        public boolean isConflict() {
            return false;
        }
    }

    /**
     * conflictPolicy is ignored and the task is already complete, whereas the real call reaches
     * the Games service and can resolve conflicts by that policy.
     */
    public Task<DataOrConflict<Snapshot>> open(String fileName, boolean createIfNotFound, int conflictPolicy) {
        String stored = server.getString(key(fileName), null);
        if (stored == null && !createIfNotFound) {
            return Tasks.forException(new ApiException(new Status(STATUS_SNAPSHOT_NOT_FOUND)));
        }
        byte[] bytes = stored != null ? Base64.decode(stored, Base64.NO_WRAP) : new byte[0];
        return Tasks.forResult(new DataOrConflict<Snapshot>(new SnapshotEntity(fileName, bytes)));
    }

    /**
     * metadataChange is ignored here, whereas the real call applies its description, cover image
     * and played time to the saved game.
     */
    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange metadataChange) {
        SnapshotEntity entity = (SnapshotEntity) snapshot;
        server.edit().putString(key(entity.name), Base64.encodeToString(entity.contents.bytes, Base64.NO_WRAP)).apply();
        return Tasks.forResult(entity.getMetadata());
    }

    public Task<Void> discardAndClose(Snapshot snapshot) {
        return Tasks.forResult(null);
    }

    /**
     * Only the title goes into the Intent, and allowAddButton, allowDelete and maxSnapshots are
     * ignored, unlike the real intent, which carries them to the list screen.
     */
    public Task<Intent> getSelectSnapshotIntent(String title, boolean allowAddButton, boolean allowDelete, int maxSnapshots) {
        return Tasks.forResult(new Intent(ACTION_SELECT_SNAPSHOT).putExtra("title", title));
    }

    private String key(String fileName) {
        return "snapshot/" + account.getId() + "/" + fileName;
    }

    private static final class SnapshotEntity implements Snapshot {
        final String name;
        final Contents contents;

        SnapshotEntity(String name, byte[] bytes) {
            this.name = name;
            this.contents = new Contents(bytes);
        }

        @Override
        public SnapshotContents getSnapshotContents() {
            return contents;
        }

        @Override
        public SnapshotMetadata getMetadata() {
            return new SnapshotMetadata() {
                @Override
                public String getUniqueName() {
                    return name;
                }
            };
        }
    }

    private static final class Contents implements SnapshotContents {
        byte[] bytes;

        Contents(byte[] bytes) {
            this.bytes = bytes;
        }

        @Override
        public byte[] readFully() throws IOException {
            return Arrays.copyOf(bytes, bytes.length);
        }

        @Override
        public boolean writeBytes(byte[] content) {
            bytes = Arrays.copyOf(content, content.length);
            return true;
        }
    }
}
