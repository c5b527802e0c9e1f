/*
 * Sorts channels by name using the default locale's Collator. Names are compared by that locale's
 * rules rather than by raw character codes.
 */
package com.rentatix.rentatix.channellist;

import com.rentatix.rentatix.Channel;

import java.text.Collator;
import java.util.Comparator;

final class MyChannelsNameComparator implements Comparator
{
    private MyChannelsListView view;
    private final Collator collator;

    MyChannelsNameComparator( MyChannelsListView vie )
    {
        this.view = vie;
        this.collator = Collator.getInstance();
    }

    @Override
    public final int compare( Object ch1, Object ch2 )
    {
        Channel chan1 = (Channel) ch1;
        Channel chan2 = (Channel) ch2;
        return this.collator.compare( chan1.getName(), chan2.getName() );
    }
}
