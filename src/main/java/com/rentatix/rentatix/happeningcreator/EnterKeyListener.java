/*
 * Makes a D-pad centre press act like Enter by sending an Enter key event with the same action to
 * the same view.
 */
package com.rentatix.rentatix.happeningcreator;

import android.view.KeyEvent;
import android.view.View;

final class EnterKeyListener implements View.OnKeyListener {
    
	private AddNameAndChannelActivity activity;
	
	EnterKeyListener(AddNameAndChannelActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final boolean onKey(View view, int arg1, KeyEvent event) {
		
		boolean result = false;
		
		if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
			view.dispatchKeyEvent(new KeyEvent(event.getAction(), KeyEvent.KEYCODE_ENTER));
			// Returning true consumes the centre key so it is not handled a second time; all other
			// keys pass through unconsumed.
			result = true;
		}
		
		return result;
	}
}
