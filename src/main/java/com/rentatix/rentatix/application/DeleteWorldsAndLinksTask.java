package com.rentatix.rentatix.application;

final class DeleteWorldsAndLinksTask implements Runnable
{
	private BackgroundTracker owner;
	private Iterable worldsToDelete;
	private Iterable augsToDelete;
	private Runnable doneTask;
	
	/**
	 * Iterables are raw and passed through unchanged. doneTask is handed to deleteWorldsAndLinks,
	 * which decides when it runs.
	 */
	DeleteWorldsAndLinksTask(BackgroundTracker owner, 
			Iterable worlds, Iterable links, Runnable completeTask) 
	{
		this.owner = owner;
		worldsToDelete = worlds;
		augsToDelete = links;
		doneTask = completeTask;
	}
	
	@Override public final void run() {
		owner.baseDeleteWorldsAndLinks(worldsToDelete, augsToDelete, doneTask);
	}
}
