/*
 * A TimerTask run for a PendingChannelPoller. Each run schedules a world sync, then requests the
 * augmentations in a failed state and delivers them to the poller's list callback.
 */
package com.rentatix.rentatix.happeningcreator;

import com.rentatix.rentatix.action.FailedAnywheresAction;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.application.WorldSyncManager;

import java.util.TimerTask;

final class PollTask extends TimerTask {
	
    private PendingChannelPoller pending;
    
    PollTask (PendingChannelPoller pending) {
		this.pending = pending;
	}
	
	@Override
	public final void run() {
        
		// Schedule a world sync
        WorldSyncManager.scheduleSync(10);
		
     // Get augmentations that are in a failed state
		DataManager.getInstance().runRequest(new FailedAnywheresAction(pending.listCallback));
	}
}
