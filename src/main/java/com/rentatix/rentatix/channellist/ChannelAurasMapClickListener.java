/*
 * Starts the HappeningMap activity from ChannelInfoActivity on a click, passing a flag, the
 * channel name and the stored auras list as extras; the result comes back to the activity under
 * request code 30.
 */
package com.rentatix.rentatix.channellist;

import android.content.Intent;
import android.view.View;

import com.rentatix.rentatix.happeningmap.HappeningMap;

import java.util.ArrayList;

final class ChannelAurasMapClickListener implements View.OnClickListener {

    private ChannelInfoActivity activity;
    private ArrayList auras;

    ChannelAurasMapClickListener(ChannelInfoActivity activity, ArrayList auras) {
        super();
        this.activity = activity;
        this.auras = auras;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity, HappeningMap.class);
        intent.putExtra("isFromChannelInfo", true);
        intent.putExtra("channelName", activity.channel.getName());
        // The raw list is written as Parcelable extras, so each element must implement Parcelable.
        intent.putParcelableArrayListExtra("auras", auras);
        activity.startActivityForResult(intent, 30);
    }
}
