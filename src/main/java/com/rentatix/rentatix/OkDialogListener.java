/*
 * Handler for an OK button that dismisses the ConfirmDialog and then runs the action when one was
 * supplied.
 */
package com.rentatix.rentatix;

import android.view.View;

/**
 * Disappear on click.
 */
final class OkDialogListener implements View.OnClickListener {

	private ConfirmDialog dialog;
	private Runnable action;

	OkDialogListener(ConfirmDialog dialog, Runnable action) {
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
