/*
 * Finishes a channel deletion on ChannelInfoActivity. Both outcomes first close the progress
 * dialog if it is showing; then success finishes the activity and failure shows an error dialog.
 */
package com.rentatix.rentatix.channellist;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.action.ActionCallback;
import com.rentatix.rentatix.action.DataManagerAction;
import com.rentatix.rentatix.action.ErrorMessage;

final class ChannelDeleteCallback implements ActionCallback {

    private ChannelInfoActivity activity;

    ChannelDeleteCallback(ChannelInfoActivity channelInfoActivity) {
        super();
        this.activity = channelInfoActivity;
    }

    @Override
    public final void onSuccess(DataManagerAction action, Object data) {
        // With this check, dismissDialog(-1) runs only while the progress dialog is on screen.
        if (activity.progressDialog != null && activity.progressDialog.isShowing())
            activity.dismissDialog(-1);

        activity.finish();
    }

    @Override
    public final void onFailure(DataManagerAction action, ErrorMessage reason) {
        if (activity.progressDialog != null && activity.progressDialog.isShowing())
            activity.dismissDialog(-1);

        // The error string's resource id is also used as the managed dialog id.
        activity.showDialog(R.string.rentatix_channelDeleteError);
    }
}
