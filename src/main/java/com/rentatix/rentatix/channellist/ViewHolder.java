package com.rentatix.rentatix.channellist;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches an aura row's views in the view tag; the share button is set only on expanded rows.
 */
final class ViewHolder
{
    private AuraListAdapter adapter;

    TextView listText;
    TextView distanceText;
    ImageView icon;
    Button shareButton;

    ViewHolder( AuraListAdapter adapt )
    {
        this.adapter = adapt;
    }
}
