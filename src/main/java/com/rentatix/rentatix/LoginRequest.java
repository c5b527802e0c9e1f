/*
 * Registration action whose callbacks drive LoginActivity. Success removes the progress dialog
 * with id -1, sets RESULT_OK and finishes the activity. Failure re-enables the login button and
 * shows a dialog keyed by the error code. Both paths end with removeWaitingRequestAndProcess.
 */
package com.rentatix.rentatix;

import android.app.Activity;

import com.rentatix.rentatix.action.DataManagerAction;
import com.rentatix.rentatix.action.ErrorMessage;
import com.rentatix.rentatix.action.RegisterAction;

/**
 * Handle the callback.
 */
final class LoginRequest extends RegisterAction {
    private LoginActivity activity;

    LoginRequest(LoginActivity activity, String username, String password, String email) {
        super(username, password, email, (byte) 0);
        this.activity = activity;
    }

    @Override
    public final void onSuccess(DataManagerAction<AccountInfo> request,
            AccountInfo result) {
        activity.removeDialog(-1);
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
        activity.removeWaitingRequestAndProcess();
    }

    @Override
    public final void onFailure(DataManagerAction<AccountInfo> request,
            ErrorMessage error) {
        activity.loginButton.setEnabled(true); // Enable button
        // The error code is a string resource id (ErrorMessage resolves it with getString), and it
        // doubles here as the dialog id.
        activity.showDialog(error.getCode());
        activity.removeDialog(-1);
        activity.removeWaitingRequestAndProcess();
    }

};
