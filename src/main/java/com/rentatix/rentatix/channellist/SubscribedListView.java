/*
 * Lists the user's subscribed channels by loading a ChannelsLoadRequest for RankKind.SUBSCRIBED
 * and ordering them with a SubscribedNameComparator built on this activity.
 */
package com.rentatix.rentatix.channellist;

import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.action.ActionCallback;
import com.rentatix.rentatix.action.ChannelsLoadRequest;
import com.rentatix.rentatix.action.DataManagerAction;
import com.rentatix.rentatix.database.RankKind;

import java.util.Comparator;
import java.util.List;

/**
 * The channels the user subscribes to, by name.
 */
public class SubscribedListView extends ChannelsListActivity
{
    DataManagerAction< List< Channel > > createLoadRequest( ActionCallback< List< Channel > > callback )
    {
        return new ChannelsLoadRequest( RankKind.SUBSCRIBED, callback );
    }

    Comparator getComparator()
    {
        return new SubscribedNameComparator( this );
    }

    int getEmptyText()
    {
        // This is a string resource id for the message shown when the user has no subscribed
        // channels.
        return R.string.rentatix_noSubscribedChannels;
    }
}
