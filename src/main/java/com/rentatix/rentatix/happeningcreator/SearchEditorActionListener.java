/*
 * Makes the search field's editor action start a search by clicking the activity's search button.
 */
package com.rentatix.rentatix.happeningcreator;

import android.view.KeyEvent;
import android.widget.TextView;

final class SearchEditorActionListener implements TextView.OnEditorActionListener {
	
	private SelectAugmentationActivity activity;
	
	SearchEditorActionListener(SelectAugmentationActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final boolean onEditorAction(TextView arg0, int arg1, KeyEvent event) {
		boolean returnvalue = false;

		// Android passes a null event for IME actions such as the keyboard's search key. Key
		// events are acted on only for ACTION_DOWN, so one Enter press searches once, not twice.
		if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
			activity.searchButton.performClick();

			// Only real key events are reported as consumed; an IME action returns false.
			returnvalue = (event != null);
		}

		return returnvalue;
	}
}
