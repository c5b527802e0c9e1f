/*
 * Runs the owning view's close action on every click. The field is read at click time, so a
 * replaced closeAction takes effect.
 */
package com.rentatix.rentatix.ui;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
	private TakePictureView view;

	CloseClickListener(TakePictureView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		view.closeAction.run();
	}
}
