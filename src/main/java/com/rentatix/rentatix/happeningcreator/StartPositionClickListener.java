/*
 * Handles the start-positioning button on AddNameAndChannelActivity. It disables the button, saves
 * the entered title into the naming state, stores the channel as the last one used for
 * non-anywhere items, and launches PositionAuraActivity for a result.
 */
package com.rentatix.rentatix.happeningcreator;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;

import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.application.PreferenceEditor;

final class StartPositionClickListener implements View.OnClickListener {
	
	private AddNameAndChannelActivity activity;
	private Button button;
	
	StartPositionClickListener(AddNameAndChannelActivity activity, Button button) {
		this.activity = activity;
		this.button = button;
	}

	@Override
	public final void onClick(View v) {
		// Disabled first so a second tap cannot launch positioning twice; this listener never
		// enables it again.
		button.setEnabled(false);
		
		activity.namingState.setName(activity.nameView.getTitle());

		// Anywhere items skip this step, so the stored last channel keeps its earlier value.
		if (!activity.namingState.isAnywhere()) {
            SharedPreferences.Editor editor = DataManager.getInstance().getPreferences().edit();
            editor.putString("lastChannelId", activity.namingState.getChannelId());
            PreferenceEditor.commit(editor);
		}

		Intent intent = new Intent(activity, PositionAuraActivity.class);
		// Request code 5; the positioning result returns to the naming activity.
		activity.startActivityForResult(intent, 5);
	}
}
