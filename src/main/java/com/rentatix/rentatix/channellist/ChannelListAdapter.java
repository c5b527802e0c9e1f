/*
 * Builds the rows of a ChannelsListActivity from its channels list, showing the name, description,
 * rating, thumbnail and an aura count with distance for each channel. Each row also has a
 * subscription checkbox. For a read-only activity or an own channel, the checkbox is hidden and
 * the row is drawn as checked. Otherwise the checkbox and the row mirror the channel's
 * subscription, and clicks go to a ChannelCheckClickListener bound to that row's position.
 */
package com.rentatix.rentatix.channellist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.ui.CheckableLinearLayout;

public final class ChannelListAdapter extends BaseAdapter
{
    /**
     * Source of the channel list and the read-only flag; also read by ChannelCheckClickListener
     * for its dialogs.
     */
    final ChannelsListActivity activity;
    private final LayoutInflater inflater;

    /**
     * Construct an adapter for the given activity.
     *
     * @param activity
     */
    public ChannelListAdapter( final ChannelsListActivity activity )
    {
        super();
        this.activity = activity;
        // The inflater is created once from the activity and reused for every new row.
        this.inflater = LayoutInflater.from( activity );
    }

    public final boolean isEnabled( int position )
    {
        return true;
    }

    public final int getCount()
    {
        // activity.channels must be non-null whenever the list asks for its size.
        return this.activity.channels.size();
    }

    public final Object getItem( final int i )
    {
        // Returns this adapter for every position; getView reads channel data straight from
        // activity.channels.
        return this;
    }

    public final long getItemId( final int i )
    {
        // Row ids are just positions, so they shift when the list is re-sorted or changed.
        return (long) i;
    }

    public final View getView( final int oldPosition, final View convertView, final ViewGroup parent )
    {
        View currentView = convertView;

        if ( convertView == null )
        {
            // Only a null convertView causes inflation; any recycled view is assumed to have the
            // rentatix_listviewlayout structure.
            currentView = this.inflater.inflate( R.layout.rentatix_listviewlayout, null );
        }

        TextView textView = ( (TextView) currentView.findViewById( R.id.rentatix_list_text ) );
        TextView descriptionTextView = ( (TextView) currentView.findViewById( R.id.rentatix_description_text ) );

        CompoundButton checkbox = ( (CompoundButton) currentView.findViewById( R.id.rentatix_list_checkbox ) );
        ImageView image = ( (ImageView) currentView.findViewById( R.id.rentatix_icon ) );

        RatingBar ratings = ( (RatingBar) currentView.findViewById( R.id.rentatix_small_ratingbar ) );
        TextView descriptions = ( (TextView) currentView.findViewById( R.id.rentatix_aura_count ) );

        Channel channel = this.activity.channels.get( oldPosition );

        int auraCount = channel.getAuraCount();
        // Picks singular or plural by count, so 1 gives "1 Aura" and 3 with a distance of "2 km"
        // gives "3 Auras, 2 km".
        StringBuilder sb = new StringBuilder( auraCount + ( auraCount == 1 ? " Aura" : " Auras" ) );
        String distanceText = channel.getDistanceText();

        // An empty distance text leaves just the count, with no trailing comma.
        if ( !"".equals( distanceText ) )
        {
            sb.append( ", " );
            sb.append( distanceText );
        }

        descriptions.setText( sb.toString() );
        image.setImageDrawable( channel.getThumbnail( parent.getContext() ) );

        if ( this.activity.isReadOnly() || ChannelsListActivity.isOwnChannel( channel ) )
        {
            // Own channels and read-only lists show no checkbox, but the row is still drawn in its
            // checked state.
            checkbox.setVisibility( View.GONE );
            ( (CheckableLinearLayout) currentView ).setChecked( true );
        }
        else
        {
            checkbox.setVisibility( View.VISIBLE );
            checkbox.setChecked( channel.checkSubscription() );
            ( (CheckableLinearLayout) currentView ).setChecked( channel.checkSubscription() );
            // A new listener is attached on every bind, so a recycled row always reports its
            // current position and not the one it had before.
            checkbox.setOnClickListener( new ChannelCheckClickListener( this, oldPosition ) );
        }

        textView.setText( channel.getName() );

        // The description line is hidden when the description is null or empty, so no blank line
        // remains.
        if ( channel.getDescription() != null && channel.getDescription().length() > 0 )
        {
            descriptionTextView.setVisibility( View.VISIBLE );
            descriptionTextView.setText( channel.getDescription() );
        }
        else
        {
            descriptionTextView.setVisibility( View.GONE );
        }

        ratings.setRating( channel.getRating() );

        return currentView;
    }
}
