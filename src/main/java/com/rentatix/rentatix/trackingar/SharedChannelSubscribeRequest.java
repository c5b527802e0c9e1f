/*
 * Sends a subscribe request for a channel id and tells the user the outcome. Success shows a long
 * toast saying the subscription is pending, and failure shows a dialog. Neither callback reads the
 * result string or the error details, so every failure gets the same message.
 */
package com.rentatix.rentatix.trackingar;

import android.net.Uri;
import android.widget.Toast;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.action.DataManagerAction;
import com.rentatix.rentatix.action.ErrorMessage;
import com.rentatix.rentatix.action.ShareWorldRequest;

/**
 * Subscribes to the channel of a shared link.
 */
final class SharedChannelSubscribeRequest extends ShareWorldRequest {
    private TrackingActivity activity;
    private Uri uri;

    SharedChannelSubscribeRequest(final TrackingActivity activity, final String channelId, final Uri uri) {
        super(channelId);
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public final void onSuccess(final DataManagerAction<String> action, final String result) {
        // The activity serves as the Context the toast needs.
        Toast.makeText(activity, R.string.rentatix_sharedChannelPending, Toast.LENGTH_LONG).show();
    }

    @Override
    public final void onFailure(final DataManagerAction<String> action, final ErrorMessage error) {
        activity.showDialog(R.string.rentatix_sharedChannelFailure);
    }
}
