/*
 * Applies the result of a privacy change to ChannelInfoActivity. Both paths close the progress
 * dialog if it is showing. On success, the returned Channel is stored on the activity, a toast
 * shows its name and privacy label, and the header's privacy toggle is set from the new privacy.
 * On failure, an error dialog appears and the toggle is reset from the channel, which stays
 * unchanged.
 */
package com.rentatix.rentatix.channellist;

import android.widget.CompoundButton;
import android.widget.Toast;

import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.Visibility;
import com.rentatix.rentatix.action.ActionCallback;
import com.rentatix.rentatix.action.DataManagerAction;
import com.rentatix.rentatix.action.ErrorMessage;

final class ChannelPrivacyCallback implements ActionCallback {

    private ChannelInfoActivity activity;

    ChannelPrivacyCallback(ChannelInfoActivity channelInfoActivity) {
        super();
        this.activity = channelInfoActivity;
    }

    @Override
    public final void onSuccess(DataManagerAction action, Object data) {
        // data must be a Channel; any other type throws ClassCastException here.
        Channel channel = (Channel) data;
        if (activity.progressDialog != null && activity.progressDialog.isShowing())
            activity.dismissDialog(-1);

        // The channel is replaced before the toast and toggle update, so both read the new name
        // and privacy.
        activity.channel = channel;
        Toast
                .makeText(
                activity,
                String.format(
                        activity
                                .getString(R.string.rentatix_channelPrivacyChangeSuccess),
                        activity.channel.getName(),
                        activity.channel.getPrivacy().getLabel()),
                Toast.LENGTH_SHORT).show();

        CompoundButton button = (CompoundButton) (activity.headerView
                .findViewById(R.id.rentatix_privacy_button));
        // Checked means PUBLIC; any other Visibility value leaves the toggle unchecked.
        if (activity.channel.getPrivacy() == Visibility.PUBLIC) {
            button.setChecked(true);
        } else {
            button.setChecked(false);
        }
    }

    @Override
    public final void onFailure(DataManagerAction action, ErrorMessage reason) {
        if (activity.progressDialog != null && activity.progressDialog.isShowing())
            activity.dismissDialog(-1);

        // The error dialog uses the string resource id as its dialog id, as in the delete
        // callback.
        activity.showDialog(R.string.rentatix_channelPrivacyChangeError);

        // revert button state to the channel's current privacy
        CompoundButton button = (CompoundButton) (activity.headerView
                .findViewById(R.id.rentatix_privacy_button));
        if (activity.channel.getPrivacy() == Visibility.PUBLIC) {
            button.setChecked(true);
        } else {
            button.setChecked(false);
        }

    }
}
