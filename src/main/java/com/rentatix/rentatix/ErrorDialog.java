/*
 * Builds a dialog from string resource ids: the message id fills the message view, and the single
 * OK button gets a DismissDialogListener that closes the dialog and then runs the optional action.
 * The shorter constructors chain down with a title id of 0 and a null action.
 */
package com.rentatix.rentatix;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * Non-cancelable dialog showing an error message with an OK button.
 */
public final class ErrorDialog extends Dialog {

	public ErrorDialog(Context context, int messageResourceId, int titleResourceId, Runnable action) {
	
        super(context, R.style.rentatix_rounded_dark_gray_dialog);

        // A title id of 0 means no title bar; requestWindowFeature has to be called before
        // setContentView, which is why this branch comes first.
        if(titleResourceId != 0) {
            setTitle(titleResourceId);
        } else {
        	requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        setContentView(R.layout.rentatix_error_dialog);
        setCancelable(false);

        // Customize the dialog.        
        TextView message = findViewById(R.id.rentatix_errorMessage);
        message.setText(messageResourceId);
        Button ok = findViewById(R.id.rentatix_okButton);
        ok.setOnClickListener(new DismissDialogListener(this, action));
	}
	
	public ErrorDialog(Context context, int messageResourceId, Runnable action) {
		this(context, messageResourceId, 0, action);
	}
	
    public ErrorDialog(Context context, int messageResourceId) {
    	this(context, messageResourceId, null);
    }
	
}
