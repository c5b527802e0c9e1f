package com.rentatix.rentatix.application;

final class BytesTask implements Runnable
{
	private BackgroundTracker owner;
	private byte[] data;
	private boolean requireCheck;
	private boolean reload;
	private Runnable doneTask;
	
	/**
	 * reloadTracker is stored as reload. The arguments reach loadTrackerData in constructor order,
	 * and the array is held by reference.
	 */
	BytesTask(BackgroundTracker owner, 
			byte[] data, boolean requireCheck, boolean reloadTracker, Runnable completeTask) 
	{
		this.owner = owner;
		this.data = data;
		this.requireCheck = requireCheck;
		this.reload = reloadTracker;
		this.doneTask = completeTask;
	}
	
	@Override public final void run() {
		owner.baseProcessFrame(data, requireCheck, reload, doneTask);
	}
}
