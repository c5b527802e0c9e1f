/*
 * Closes a PositionAuraActivity when its error dialog runs this action. The result is set to
 * RESULT_POSITION_ERROR only when the dialog showed the augmentation-position error message.
 */
package com.rentatix.rentatix.happeningcreator;

import com.rentatix.rentatix.R;

final class FinishPositionRunnable implements Runnable {
	
    private PositionAuraActivity activity;
    private int messageId;
    
    FinishPositionRunnable(PositionAuraActivity activity, int messageId) {
		this.activity = activity;
		this.messageId = messageId;
	}
	
	@Override
	public final void run() {
		// The dialog id is the message string resource, so any other message finishes the activity
		// without setting a result here.
		if (messageId == R.string.rentatix_augErrorPosition) {
			activity.setResult(PositionAuraActivity.RESULT_POSITION_ERROR);
		}

		activity.finish();
	}
}
