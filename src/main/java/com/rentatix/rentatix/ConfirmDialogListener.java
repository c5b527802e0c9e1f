/*
 * Confirm-button handler that dismisses the ConfirmDialog and then runs the optional action, so
 * the action runs after the dialog has been dismissed.
 */
package com.rentatix.rentatix;

import android.view.View;

/**
 * On click the button, disappear.
 */
final class ConfirmDialogListener implements View.OnClickListener {

	private ConfirmDialog dialog;
	private Runnable action;
	
	ConfirmDialogListener(ConfirmDialog dialog, Runnable action) {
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
