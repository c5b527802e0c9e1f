package com.rentatix.rentatix.happeningcreator;

import android.view.KeyEvent;
import android.view.View;

/** Key listener that checks the title field on every key event. */
final class AddNameKeyListener implements View.OnKeyListener {

	/** Private view to handle with the update. */
	private AddNameAndChannelView view;

	/** Create a new listener. */
	AddNameKeyListener(final AddNameAndChannelView viewParam) {
		this.view = viewParam;
	}

	@Override
	public final boolean onKey(final View v, final int arg1, final KeyEvent arg2) {
		// Runs for every key event, both down and up. Returning false lets the field still handle
		// the key.
		this.view.updateDoneButton();
		return false;
	}

}
