package com.rentatix.rentatix.happeningcreator;

/** Closes the activity with the interrupted result. */
final class CloseActivityRunnable implements Runnable {

	/**
	 * The activity to close.
	 */
	private AddNameAndChannelActivity activity;

	/**
	 * @param activityParam The activity to close when this code is run.
	 */
	CloseActivityRunnable(final AddNameAndChannelActivity activityParam) {
		this.activity = activityParam;
	}

	@Override
	public final void run() {
		// RESULT_INTERRUPTED lets the caller tell this close apart from OK and cancel.
		this.activity.setResult(PositionAuraActivity.RESULT_INTERRUPTED);
		this.activity.finish();
	}

}
