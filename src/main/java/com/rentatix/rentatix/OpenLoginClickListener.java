/*
 * Click handler that opens LoginActivity from the settings screen; that activity finishes at once
 * when no registration is needed.
 */
package com.rentatix.rentatix;

import android.content.Intent;
import android.view.View;

final class OpenLoginClickListener implements View.OnClickListener {

	private SettingsActivity activity;
	
	OpenLoginClickListener(final SettingsActivity activity){
		this.activity = activity;
	}
	
	/** Open the signin/signup window. */
	public final void onClick(final View view) {
		Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
	}

}
