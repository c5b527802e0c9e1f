package com.rentatix.rentatix.ui;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Helper for setting fullscreen window properties.
 */
public final class FullscreenHelper {

	/**
	 * Sets Fullscreen state for the activity.
	 * @param activity context that will have fullscreen state set.
	 */
	public static void setFullscreen(final Activity activity) {
		// requestWindowFeature must run before the activity's content is set, or Android throws.
		// Call this before setContentView.
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// removes title bar
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

}
