/*
 * On a click, asks ChannelInfoActivity to show its managed dialog with id 2; nothing is deleted
 * here.
 */
package com.rentatix.rentatix.channellist;

import android.view.View;

final class ChannelDeleteClickListener implements View.OnClickListener {

    private ChannelInfoActivity activity;

    ChannelDeleteClickListener(ChannelInfoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.showDialog(2);
    }
}
