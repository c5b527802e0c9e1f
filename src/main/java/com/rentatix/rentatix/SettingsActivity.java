/*
 * Account screen that shows the user's display name in bold. It enables exactly one of the sign-in
 * and sign-off buttons, depending on whether the account manager reports a logged-in user. Sign-in
 * opens LoginActivity; sign-off signs the user out first and then opens it.
 */
package com.rentatix.rentatix;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.Button;
import android.widget.TextView;

import com.rentatix.rentatix.application.DataManager;

public class SettingsActivity extends Activity
{
	
	/**
	 * Enable or disable the corresponding Button.
	 * 
	 * @param btnId
	 * @param isEnabled
	 * */
	private void setButtonEnabled(final int btnId, final boolean isEnabled) {
		
		final Button btn = findViewById(btnId);
		btn.setEnabled(isEnabled);
	}
	
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		
		setContentView( R.layout.rentatix_me );

		// TextView showing the user credentials.
		TextView credentials = findViewById( R.id.rentatix_lblUser );
		String strCredentials = DataManager.getInstance().getAccountManager().getUserDisplayName();

		// The SPANNABLE buffer type makes getText return a Spannable, which the cast on the next
		// line relies on.
		credentials.setText(strCredentials, TextView.BufferType.SPANNABLE);

		Spannable span = (Spannable)credentials.getText();
		StyleSpan boldedChars = new StyleSpan(Typeface.BOLD);
		// The span runs from index 0 to the full length, so the whole name is bold;
		// EXCLUSIVE_EXCLUSIVE leaves text inserted at either edge unstyled.
		span.setSpan(boldedChars, 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		if (DataManager.getInstance().getAccountManager().isLoggedIn())
		{
			setButtonEnabled(R.id.rentatix_btnSignIn, false);
			setButtonEnabled(R.id.rentatix_btnSignOff, true);
		}
		else
		{
			setButtonEnabled(R.id.rentatix_btnSignIn, true);
			setButtonEnabled(R.id.rentatix_btnSignOff, false);
		}
		// Implement Sign In Button action
		((Button) findViewById(R.id.rentatix_btnSignIn)).setOnClickListener(new OpenLoginClickListener(this));
		// Implement Sign Off Button action
		((Button) findViewById(R.id.rentatix_btnSignOff)).setOnClickListener(new SignOffClickListener(this));
	}

}
