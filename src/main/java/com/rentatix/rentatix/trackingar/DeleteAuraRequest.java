/*
 * Reports the server's answer to an aura delete back into TrackingActivity. Both callbacks close
 * dialog 1005 and clear the shared deletePending flag. Success then hides the aura panel and
 * resets the camera UI, while failure shows an error dialog.
 */
package com.rentatix.rentatix.trackingar;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.action.DataManagerAction;
import com.rentatix.rentatix.action.ErrorMessage;
import com.rentatix.rentatix.action.RemoveAnywhereRequest;

/**
 * Deletes the aura on the server. Either outcome closes the delete progress dialog and lets a later
 * delete be confirmed again.
 */
final class DeleteAuraRequest extends RemoveAnywhereRequest {
    private TrackingActivity activity;

    DeleteAuraRequest(final TrackingActivity activity, final Aura aura) {
        super(aura);
        this.activity = activity;
    }

    @Override
    public final void onSuccess(final DataManagerAction<String> action, final String result) {
        activity.dismissDialog(1005);
        // Cleared on both paths so that the next delete is not blocked.
        activity.deletePending = false;
        activity.hideMoreAura();
        activity.resetCameraUi();
    }

    @Override
    public final void onFailure(final DataManagerAction<String> action, final ErrorMessage error) {
        activity.dismissDialog(1005);
        activity.deletePending = false;
        activity.showDialog(R.string.rentatix_delete_error);
    }
}
