package com.rentatix.rentatix.channellist;

import android.view.View;
import android.widget.CompoundButton;

import com.rentatix.rentatix.Visibility;
import com.rentatix.rentatix.action.ChangePrivacyRequest;
import com.rentatix.rentatix.application.DataManager;

/**
 * Sends the owner's privacy toggle to the server: checked makes the channel public.
 */
final class PrivacyToggleListener implements View.OnClickListener
{
    private ChannelInfoActivity activity;

    PrivacyToggleListener( ChannelInfoActivity act )
    {
        this.activity = act;
    }

    public final void onClick( View v )
    {
        this.activity.showDialog( -1 );
        Visibility privacy = ( (CompoundButton) v ).isChecked() ? Visibility.PUBLIC : Visibility.PRIVATE;
        // Kept on the activity so it is handed on across rotation.
        this.activity.privacyRequest = new ChangePrivacyRequest( this.activity.channel, privacy, this.activity.channelCallback );
        DataManager.getInstance().runRequest( this.activity.privacyRequest );
    }
}
