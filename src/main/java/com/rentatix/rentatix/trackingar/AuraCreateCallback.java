/*
 * Reports the outcome of a DataManagerAction to the user on the parent activity: success shows a
 * long toast from the aura-creating string, and failure opens the activity's dialog keyed by the
 * create-failed string.
 */
package com.rentatix.rentatix.trackingar;

import android.widget.Toast;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.action.ActionCallback;
import com.rentatix.rentatix.action.DataManagerAction;
import com.rentatix.rentatix.action.ErrorMessage;

/**
 * A Callback for AuraCreation
 */
final class AuraCreateCallback implements ActionCallback {
    /**
     * The parent activity
     */
    private TrackingActivity activity;

    /**
     * Default ctor
     * 
     * @param activity
     *            The parent activity
     */
    AuraCreateCallback(final TrackingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(final DataManagerAction action, final Object resultObject) {
        Toast.makeText(activity, R.string.rentatix_auraCreatingToast, Toast.LENGTH_LONG).show();
    }

    @Override
    public final void onFailure(final DataManagerAction action, final ErrorMessage errorMessage) {
        // The string resource id is passed straight to showDialog as the dialog id, so the
        // activity must handle that id when building its dialogs.
        activity.showDialog(R.string.rentatix_auraCreateFailed);
    }
}
