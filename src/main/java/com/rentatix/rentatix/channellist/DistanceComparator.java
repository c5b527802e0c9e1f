/*
 * Orders channels by ascending getDistance using Double.compare. For example, a channel at 1.5
 * sorts before one at 3.0.
 */
package com.rentatix.rentatix.channellist;

import com.rentatix.rentatix.Channel;

import java.util.Comparator;

final class DistanceComparator implements Comparator
{
    private NearbyListView view;

    DistanceComparator( NearbyListView vie )
    {
        this.view = vie;
    }

    public final int compare( Object ch1, Object ch2 )
    {
        Channel chan1 = (Channel) ch1;
        Channel chan2 = (Channel) ch2;
        return Double.compare( chan1.getDistance(), chan2.getDistance() );
    }
}
