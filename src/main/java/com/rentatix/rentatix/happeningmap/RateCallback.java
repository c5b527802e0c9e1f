/*
 * A channel-rating request that is also its own completion callback, so the rating call and the
 * handling of its answer travel as one object.
 */
package com.rentatix.rentatix.happeningmap;

import android.app.ProgressDialog;

import com.rentatix.rentatix.action.ChannelRateRequest;
import com.rentatix.rentatix.action.DataManagerAction;
import com.rentatix.rentatix.action.ErrorMessage;

/**
 * Rates a channel from the map and closes the progress dialog when done; a failure is shown.
 */
final class RateCallback extends ChannelRateRequest {
    private RateClickListener listener;
    private ProgressDialog dialog;

    RateCallback(RateClickListener listenerArg, String uuid, float rating, ProgressDialog dialogArg) {
        super(uuid, rating);
        listener = listenerArg;
        dialog = dialogArg;
    }

    @Override
    public final void onSuccess(DataManagerAction<String> action, String result) {
        // The progress dialog is closed first on both the success and the failure path.
        dialog.dismiss();
    }

    @Override
    public final void onFailure(DataManagerAction<String> action, ErrorMessage error) {
        dialog.dismiss();
        // The error code is used directly as the dialog id.
        listener.map.showDialog(error.getCode());
    }
}
