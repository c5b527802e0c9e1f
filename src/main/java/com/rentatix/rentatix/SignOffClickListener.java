/*
 * Click handler for the sign-off button: it signs the user out through the account manager and
 * then opens LoginActivity, which shows its form only when registration is needed.
 */
package com.rentatix.rentatix;

import android.content.Intent;
import android.view.View;

import com.rentatix.rentatix.application.DataManager;

final class SignOffClickListener implements View.OnClickListener {
	private SettingsActivity activity;
	
	SignOffClickListener(final SettingsActivity activity){
		this.activity = activity;
	}
	/** Log out. */
	public final void onClick(final View view) {
		DataManager.getInstance().getAccountManager().signOut();
		Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
	}

}
