package com.rentatix.rentatix.happeningmap;

import android.app.ProgressDialog;

import com.rentatix.rentatix.action.ActionCallback;
import com.rentatix.rentatix.action.DataManagerAction;
import com.rentatix.rentatix.action.ErrorMessage;

/**
 * Ends a subscribe from the map: on success the subscription is reported back and the channel's
 * markers are redrawn as subscribed; on failure the error is shown.
 */
final class SubscribeCallback implements ActionCallback<Void> {
    private HappeningMap map;
    private ProgressDialog dialog;
    private String channelId;

    SubscribeCallback(HappeningMap mapArg, ProgressDialog dialogArg, String channelIdArg) {
        map = mapArg;
        dialog = dialogArg;
        channelId = channelIdArg;
    }

    @Override
    public final void onSuccess(DataManagerAction<Void> action, Void result) {
        dialog.dismiss();
        map.haveSubscribed = true;
        map.auraOverlay.markSubscribed(channelId);
        map.auraOverlay.refresh();
    }

    @Override
    public final void onFailure(DataManagerAction<Void> action, ErrorMessage error) {
        dialog.dismiss();
        map.showDialog(error.getCode());
    }
}
