/*
 * Keeps the name screen's channel in step with channel events. The screen is updated or its
 * selection refreshed when the channel chosen in HappeningCreatorState changes or is removed. A
 * newly added channel is filled in when nothing has been chosen yet.
 */
package com.rentatix.rentatix.happeningcreator;

import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.common2.ChannelListener;

final class AddNameChannelListener implements ChannelListener
{
    private AddNameAndChannelActivity activity;
    AddNameChannelListener(AddNameAndChannelActivity activity){
        this.activity = activity;
    }
    @Override
    public final void onChannelUpdated(Channel channel)
    {
        String selectedId = HappeningCreatorState.getInstance().getChannelId();
        if (channel.getChannelId().equals(selectedId))
        {
            this.activity.nameView.setChannel(channel);
        }
    }

    @Override
    public final void onChannelRemoved(Channel channel)
    {
        String selectedId = HappeningCreatorState.getInstance().getChannelId();
        if (channel.getChannelId().equals(selectedId))
        {
            this.activity.refreshChannelSelection();
        }
    }

    @Override
    public final void onChannelAdded(Channel channel)
    {
        // Auto-selects only while no channel id is stored, and only for the current user's default
        // channel. Any other added channel leaves the view unchanged.
        if (HappeningCreatorState.getInstance().getChannelId() == null &&
                channel.isDefaultChannel() &&
                channel.getOwnerUsername().equals(DataManager.getInstance().getAccountManager().getUserName()))
        {
            this.activity.nameView.setChannel(channel);
        }
    }
}
