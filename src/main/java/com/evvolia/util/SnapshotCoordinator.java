/*
 * Keeps Play Games snapshots from being opened twice at once under the same name. Both open
 * methods mark the name before calling the SnapshotsClient. commitAndClose, discardAndClose and
 * resolveConflict clear the mark when their task completes, whether it succeeds or fails; a failed
 * open clears it at once. waitForClosed returns a task that completes immediately for a name that
 * is not marked, and otherwise when the mark is next cleared. The map of marks is guarded by this
 * instance's monitor, and a single shared instance comes from getInstance.
 */
package com.evvolia.util;

import android.support.annotation.NonNull;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps track of which snapshots are open, so that a snapshot is opened again only after the
 * last open of the same name has been committed, discarded or resolved.
 */
public class SnapshotCoordinator {

	private static final SnapshotCoordinator theInstance = new SnapshotCoordinator();

	// open snapshot name -> tasks waiting for it to close
	private final Map<String, List<TaskCompletionSource<Result>>> openFiles = new HashMap<String, List<TaskCompletionSource<Result>>>();

	public static SnapshotCoordinator getInstance() {
		return theInstance;
	}

	/**
	 * The task's result is null on both paths; only completion carries meaning.
	 */
	public synchronized Task<Result> waitForClosed(String filename) {
		TaskCompletionSource<Result> source = new TaskCompletionSource<Result>();
		List<TaskCompletionSource<Result>> waiting = openFiles.get(filename);
		if (waiting == null) {
			source.setResult(null);
		} else {
			waiting.add(source);
		}
		return source.getTask();
	}

	public Task<SnapshotsClient.DataOrConflict<Snapshot>> open(SnapshotsClient snapshotsClient, SnapshotMetadata snapshotMetadata) {
		String filename = snapshotMetadata.getUniqueName();
		// Marked before the client call, so a waitForClosed made while the open is in flight
		// already queues.
		setOpen(filename);
		// A successful open leaves the name marked until one of the three closing calls completes.
		return snapshotsClient.open(snapshotMetadata).addOnCompleteListener(closeOnFailure(filename));
	}

	public Task<SnapshotsClient.DataOrConflict<Snapshot>> open(SnapshotsClient snapshotsClient, String filename, boolean createIfNotFound) {
		setOpen(filename);
		return snapshotsClient.open(filename, createIfNotFound).addOnCompleteListener(closeOnFailure(filename));
	}

	public Task<SnapshotMetadata> commitAndClose(SnapshotsClient snapshotsClient, Snapshot snapshot, SnapshotMetadataChange metadataChange) {
		// The name comes from the snapshot's metadata, so it must equal the name the snapshot was
		// opened under for the mark to clear.
		return snapshotsClient.commitAndClose(snapshot, metadataChange).addOnCompleteListener(close(snapshot.getMetadata().getUniqueName()));
	}

	public Task<Void> discardAndClose(SnapshotsClient snapshotsClient, Snapshot snapshot) {
		return snapshotsClient.discardAndClose(snapshot).addOnCompleteListener(close(snapshot.getMetadata().getUniqueName()));
	}

	public Task<SnapshotsClient.DataOrConflict<Snapshot>> resolveConflict(SnapshotsClient snapshotsClient, String conflictId, Snapshot snapshot) {
		// The listener is attached to the client's task, so the mark clears when that task
		// completes, failure included.
		return snapshotsClient.resolveConflict(conflictId, snapshot).addOnCompleteListener(close(snapshot.getMetadata().getUniqueName()));
	}

	private synchronized void setOpen(String filename) {
		// A second open of a name that is already marked keeps the same waiter list, so one later
		// close releases all waiters and unmarks the name.
		if (!openFiles.containsKey(filename)) {
			openFiles.put(filename, new ArrayList<TaskCompletionSource<Result>>());
		}
	}

	private synchronized void setClosed(String filename) {
		// remove both unmarks the name and takes its waiters in one step under the lock.
		List<TaskCompletionSource<Result>> waiting = openFiles.remove(filename);
		if (waiting != null) {
			for (TaskCompletionSource<Result> source : waiting) {
				source.setResult(null);
			}
		}
	}

	private <T> OnCompleteListener<T> close(final String filename) {
		return new OnCompleteListener<T>() {
			@Override
			public void onComplete(@NonNull Task<T> task) {
				setClosed(filename);
			}
		};
	}

	private <T> OnCompleteListener<T> closeOnFailure(final String filename) {
		return new OnCompleteListener<T>() {
			@Override
			public void onComplete(@NonNull Task<T> task) {
				// Only a failure clears the mark; after a success the caller holds the open
				// snapshot and must close it.
				if (!task.isSuccessful()) {
					setClosed(filename);
				}
			}
		};
	}
}
