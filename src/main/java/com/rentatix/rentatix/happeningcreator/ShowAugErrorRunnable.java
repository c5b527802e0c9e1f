/*
 * Posted to the UI thread when tracking reports an augmentation error. It shows the position-error
 * dialog, whose action finishes the activity with RESULT_POSITION_ERROR.
 */
package com.rentatix.rentatix.happeningcreator;

import com.rentatix.rentatix.R;

final class ShowAugErrorRunnable implements Runnable {
	private PositionAuraActivity activity;
	
	ShowAugErrorRunnable(PositionAuraActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		activity.showDialog(R.string.rentatix_augErrorPosition);
	}
}
