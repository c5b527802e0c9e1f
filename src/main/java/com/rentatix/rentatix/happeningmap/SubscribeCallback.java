package com.rentatix.rentatix.happeningmap;

import android.app.ProgressDialog;

import com.rentatix.rentatix.action.ActionCallback;
import com.rentatix.rentatix.action.DataManagerAction;
import com.rentatix.rentatix.action.ErrorMessage;

/**
 * Ends a subscribe from the map: on success the subscription is reported back and the markers are
 * redrawn; on failure the error is shown.
 */
final class SubscribeCallback implements ActionCallback<Void> {
    private HappeningMap map;
    private ProgressDialog dialog;

    SubscribeCallback(HappeningMap mapArg, ProgressDialog dialogArg) {
        map = mapArg;
        dialog = dialogArg;
    }

    @Override
    public final void onSuccess(DataManagerAction<Void> action, Void result) {
        dialog.dismiss();
        map.haveSubscribed = true;
        map.auraOverlay.refresh();
    }

    @Override
    public final void onFailure(DataManagerAction<Void> action, ErrorMessage error) {
        dialog.dismiss();
        map.showDialog(error.getCode());
    }
}
