/*
 * Sends a channel rating through ChannelRateRequest. It reaches the activity through the
 * RatingSubmitClickListener that created it, and whatever the result it closes the activity's
 * dialog with id 0. Neither callback reads the result or the error, so success and failure look
 * the same to the user.
 */
package com.rentatix.rentatix.trackingar;

import com.rentatix.rentatix.action.ChannelRateRequest;
import com.rentatix.rentatix.action.DataManagerAction;
import com.rentatix.rentatix.action.ErrorMessage;

/**
 * Posts the rating; either outcome closes the wait dialog.
 */
final class DismissDialogCallback extends ChannelRateRequest {
    private RatingSubmitClickListener owner;

    DismissDialogCallback(final RatingSubmitClickListener owner, final String channelId, final float rating) {
        super(channelId, rating);
        this.owner = owner;
    }

    @Override
    public final void onSuccess(final DataManagerAction<String> action, final String result) {
        owner.activity.dismissDialog(0);
    }

    @Override
    public final void onFailure(final DataManagerAction<String> action, final ErrorMessage error) {
        owner.activity.dismissDialog(0);
    }
}
