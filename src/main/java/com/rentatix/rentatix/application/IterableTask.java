package com.rentatix.rentatix.application;

final class IterableTask implements Runnable
{
	private BackgroundTracker owner;
	private Iterable newItems;
	private Iterable oldItems;
	private Runnable doneTask;
	
	/**
	 * Iterables are raw and passed through unchanged. doneTask is handed to deleteWorldsAndLinks,
	 * which decides when it runs.
	 */
	IterableTask(BackgroundTracker owner, 
			Iterable loaded, Iterable unloaded, Runnable completeTask) 
	{
		this.owner = owner;
		newItems = loaded;
		oldItems = unloaded;
		doneTask = completeTask;
	}
	
	@Override public final void run() {
		owner.baseUpdateContent(newItems, oldItems, doneTask);
	}
}
