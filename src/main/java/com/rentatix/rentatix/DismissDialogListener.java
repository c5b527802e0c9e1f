/*
 * Button handler for ErrorDialog that dismisses the dialog and then runs the given action when it
 * is non-null; with a null action the click only closes the dialog.
 */
package com.rentatix.rentatix;

import android.view.View;

/**
 * On click a button, disappear.
 */
final class DismissDialogListener implements View.OnClickListener {

	private ErrorDialog dialog;
	private Runnable action;
	
	DismissDialogListener(ErrorDialog dialog, Runnable action) {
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
