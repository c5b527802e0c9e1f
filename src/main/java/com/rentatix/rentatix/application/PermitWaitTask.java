package com.rentatix.rentatix.application;

final class PermitWaitTask implements Runnable
{
	private RentatixSetup owner;
	
	PermitWaitTask(RentatixSetup owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		// Blocks the running thread until four permits are free; notifyLoaded runs only after
		// that. An interrupt reports error 7 and skips notifyLoaded.
		try {
			// Blocks until all four setup permits are available
			owner.semaphore.acquire(4);
			
			// Since we can proceed, mark model as valid
			owner.notifyLoaded();
		} catch (InterruptedException e) {
			// Interrupted while waiting for setup
			owner.postError(7);
			return;
		}
	}
}
