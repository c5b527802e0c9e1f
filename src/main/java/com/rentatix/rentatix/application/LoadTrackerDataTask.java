/*
 * Defers BackgroundTracker.baseLoadTrackerData to whichever thread runs this Runnable, passing the
 * captured data, both flags and the completion task unchanged.
 */
package com.rentatix.rentatix.application;

final class LoadTrackerDataTask implements Runnable
{
	private BackgroundTracker owner;
	private byte[] data;
	private boolean updateSensorData;
	private boolean setLocationManually;
	/**
	 * Handed to the tracker, which decides when it runs; this task never calls it itself.
	 */
	private Runnable doneTask;
	
	/**
	 * The arguments reach loadTrackerData in constructor order, and the array is held by reference.
	 */
	LoadTrackerDataTask(BackgroundTracker owner, 
			byte[] data, boolean updateSensorData, boolean setLocationManually, Runnable completeTask) 
	{
		this.owner = owner;
		this.data = data;
		this.updateSensorData = updateSensorData;
		this.setLocationManually = setLocationManually;
		this.doneTask = completeTask;
	}
	
	@Override public final void run() {
		owner.baseLoadTrackerData(data, updateSensorData, setLocationManually, doneTask);
	}
}
