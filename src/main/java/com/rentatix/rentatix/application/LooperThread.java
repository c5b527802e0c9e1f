package com.rentatix.rentatix.application;

import android.os.Handler;
import android.os.Looper;

/**
 * Thread running a Looper whose Handler is handed to the BackgroundTracker.
 */
final class LooperThread extends Thread
{
	private BackgroundTracker owner;
	
	LooperThread(BackgroundTracker owner, String id) {
		// Initialise base thread
		super(id);
		
		this.owner = owner;
	}
	
	@Override public final void run() {
		// Initialise main looper for this thread
		Looper.prepare();
		// The Handler is created after Looper.prepare so it binds to this thread. workHandler
		// stays null until this line runs, and loop() blocks until the looper quits.
		owner.trackerHandler = new Handler();
		
		// Wait on messages from other threads
		Looper.loop();
	}
}
