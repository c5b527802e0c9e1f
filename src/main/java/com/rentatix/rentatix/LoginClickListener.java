package com.rentatix.rentatix;

import android.view.View;

/**
 * Handle initial validation and dialog creation.
 */
final class LoginClickListener implements View.OnClickListener {

    private LoginActivity activity;

    LoginClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    /**
     * Keeps the button disabled until validation or the request settles. Dialog ids here are
     * string resource ids; -1 is the progress dialog.
     */
    @Override
    public final void onClick(View v) {

        // prevent users from clicking the button multiple times while the request is being processed
        activity.loginButton.setEnabled(false);

        // A validation error other than the four below re-enables the button but shows no message.
        if (activity.validateInput()) {
            activity.showDialog(-1);
            activity.submit();

        } else {
            // enable the button for retry
            activity.loginButton.setEnabled(true);

            // provide more specific error messages
            if (activity.validationError == LoginValidationError.EX_INVALID_USERNAME) {
                activity.showDialog(R.string.rentatix_InvalidUsername);

            } else if (activity.validationError == LoginValidationError.EX_INVALID_PASSWORD) {
                activity.showDialog(R.string.rentatix_InvalidPassword);

            } else if (activity.validationError == LoginValidationError.EX_INVALID_CONFIRMATION) {
                activity.showDialog(R.string.rentatix_noMatchPassword);

            } else if (activity.validationError == LoginValidationError.EX_INVALID_EMAIL) {
                activity.showDialog(R.string.rentatix_InvalidEmailAddress);
            }
        }
    }

};
