/*
 * Click handler that dismisses its ConfirmDialog first and then, only if one was given, runs the
 * follow-up action directly.
 */
package com.rentatix.rentatix;

import android.view.View;

/**
 * On click the button, disappear.
 */
final class CancelDialogListener implements View.OnClickListener {

	private ConfirmDialog dialog;
	private Runnable action;
	
	CancelDialogListener(ConfirmDialog dialog, Runnable action) {
		this.dialog = dialog;
		this.action = action;
	}
	
	@Override
	public final void onClick(View v) {
		dialog.dismiss();
		if(action != null) {
			action.run();
		}
	}
};
