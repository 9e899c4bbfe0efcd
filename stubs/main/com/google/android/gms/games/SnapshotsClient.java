// Stand-in for Google Play Games' SnapshotsClient: the player's cloud saves, kept in memory by name.
// A commit made from a snapshot that another commit has replaced since it was opened is kept as a
// conflict, which the next open of that name reports until resolveConflict settles it.
package com.google.android.gms.games;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class SnapshotsClient {
    public static final String EXTRA_SNAPSHOT_METADATA = "com.google.android.gms.games.SNAPSHOT_METADATA";
    public static final String EXTRA_SNAPSHOT_NEW = "com.google.android.gms.games.SNAPSHOT_NEW";
    static final int STATUS_SNAPSHOT_NOT_FOUND = 26570;

    private final Map<String, Snapshot> saved = new HashMap<>();
    private final Map<String, Snapshot> conflicts = new HashMap<>();
    private long clock;
    private long version;

    SnapshotsClient() {
    }

    public Task<DataOrConflict<Snapshot>> open(String fileName, boolean createIfNotFound) {
        Snapshot current = saved.get(fileName);
        if (current == null && !createIfNotFound) {
            return Tasks.forException(new ApiException(STATUS_SNAPSHOT_NOT_FOUND, "Snapshot not found"));
        }
        Snapshot opened = current == null ? new Snapshot(new SnapshotMetadata(fileName, 0, 0), new byte[0]) : current.copy();
        Snapshot conflicting = conflicts.get(fileName);
        if (conflicting != null) {
            return Tasks.forResult(new DataOrConflict<>(null, new SnapshotConflict(fileName, opened, conflicting.copy())));
        }
        return Tasks.forResult(new DataOrConflict<>(opened, null));
    }

    public Task<DataOrConflict<Snapshot>> open(SnapshotMetadata metadata) {
        return open(metadata.getUniqueName(), false);
    }

    public synchronized Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
        String name = snapshot.getMetadata().getUniqueName();
        Snapshot current = saved.get(name);
        long base = current == null ? 0 : current.getMetadata().version;
        Snapshot committed = stamp(snapshot);
        if (snapshot.getMetadata().version != base) {
            conflicts.put(name, committed);
        } else {
            saved.put(name, committed);
        }
        return Tasks.forResult(committed.getMetadata());
    }

    public Task<Void> discardAndClose(Snapshot snapshot) {
        return Tasks.forResult(null);
    }

    public synchronized Task<DataOrConflict<Snapshot>> resolveConflict(String conflictId, Snapshot snapshot) {
        conflicts.remove(conflictId);
        saved.put(conflictId, stamp(snapshot));
        return open(conflictId, false);
    }

    // a new version of the snapshot, modified now
    private Snapshot stamp(Snapshot snapshot) {
        clock = Math.max(clock + 1, System.currentTimeMillis());
        SnapshotMetadata metadata = new SnapshotMetadata(snapshot.getMetadata().getUniqueName(), clock, ++version);
        return new Snapshot(metadata, snapshot.getSnapshotContents().data);
    }

    public static class DataOrConflict<T> {
        private final T data;
        private final SnapshotConflict conflict;

        DataOrConflict(T data, SnapshotConflict conflict) {
            this.data = data;
            this.conflict = conflict;
        }

        public boolean isConflict() {
            return conflict != null;
        }

        public T getData() {
            return data;
        }

        public SnapshotConflict getConflict() {
            return conflict;
        }
    }

    public static class SnapshotConflict {
        private final String conflictId;
        private final Snapshot snapshot;
        private final Snapshot conflictingSnapshot;

        SnapshotConflict(String conflictId, Snapshot snapshot, Snapshot conflictingSnapshot) {
            this.conflictId = conflictId;
            this.snapshot = snapshot;
            this.conflictingSnapshot = conflictingSnapshot;
        }

        public String getConflictId() {
            return conflictId;
        }

        public Snapshot getSnapshot() {
            return snapshot;
        }

        public Snapshot getConflictingSnapshot() {
            return conflictingSnapshot;
        }
    }
}
