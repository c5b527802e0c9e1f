package com.rentatix.rentatix.happeningcreator;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Re-evaluates the done button after every change to the title text.
 */
final class TitleTextWatcher implements TextWatcher {

	/** The panel containing the title field. */
	private AddNameAndChannelView view;

	/** Create a new listener. */
	TitleTextWatcher(final AddNameAndChannelView viewParam) {
		this.view = viewParam;
	}

	@Override
	public final void afterTextChanged(final Editable s) {
		this.view.updateDoneButton();
	}

	@Override
	public final void beforeTextChanged(final CharSequence s, final int start, final int before, final int after) {
		// Do nothing
	}

	@Override
	public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
		// Do nothing
	}

}
