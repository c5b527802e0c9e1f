/*
 * Clears channels for the given ids on behalf of the WorldSyncManager reached through
 * SyncDiffListener.owner. On success it takes syncLock, marks sync as not running, and calls
 * startSyncIfReady for a full batch. On failure it marks sync as not ready and schedules another
 * sync after 60 seconds.
 */
package com.rentatix.rentatix.application;

import com.rentatix.rentatix.action.ClearChannelsAction;
import com.rentatix.rentatix.action.DataManagerAction;
import com.rentatix.rentatix.action.ErrorMessage;

import java.util.Collection;

final class WorldRequestTask extends ClearChannelsAction
{
	private SyncDiffListener owner;
	
	WorldRequestTask(SyncDiffListener owner, Collection<String> ids) {
		super(ids, (byte) 0);
		this.owner = owner;
	}

	@Override
	public final void onSuccess(DataManagerAction<Void> request, Void result) {
		// startSyncIfReady throws UnsupportedOperationException when syncReady is set and the
		// calling thread does not hold syncLock, so the lock must be taken first.
		owner.owner.syncLock.lock();
		try {
			owner.owner.syncRunning = false;
			
			WorldSyncManager.startSyncIfReady(owner.owner, false);
		} finally {
			owner.owner.syncLock.unlock();
		}
	}

	@Override
	public final void onFailure(DataManagerAction<Void> request, ErrorMessage message) {
		// On failure, syncing stays disabled until the retry posted below, 60 s later; after stop()
		// nothing is posted.
		WorldSyncManager manager = WorldSyncManager.instance;
		if (manager == null) {
			return;
		}
		synchronized (manager) {
			// While syncReady is false, startSyncIfReady makes no request.
			owner.owner.syncReady = false;
		}
		
		WorldSyncManager.scheduleSync(60);
	}
}
