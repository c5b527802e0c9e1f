/*
 * Sorts channels by getRankRecommended in descending order, and breaks ties by nearer distance
 * first.
 */
package com.rentatix.rentatix.channellist;

import com.rentatix.rentatix.Channel;

import java.util.Comparator;

final class RecommendedComparator implements Comparator
{

    private RecommendedListView view;

    RecommendedComparator( RecommendedListView v )
    {
        this.view = v;
    }

    public final int compare( Object obj1, Object obj2 )
    {
        Channel ch1 = (Channel) obj1;
        Channel ch2 = (Channel) obj2;

        if ( ch1.getRankRecommended() == ch2.getRankRecommended() )
        {
            return Double.compare( ch1.getDistance(), ch2.getDistance() );
        }
        else
        {
            // Subtracting in reverse order puts the higher rank first: with ranks 5 and 2, the
            // result is 2 minus 5, which is -3, so the rank-5 channel comes first.
            return ch2.getRankRecommended() - ch1.getRankRecommended();
        }
    }
}
