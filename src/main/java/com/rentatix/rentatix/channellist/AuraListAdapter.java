/*
 * Fills a list of Aura items for a ChannelInfoActivity, where at most one row is shown in an
 * expanded layout with a larger thumbnail and, for signed-in users who own or follow the channel,
 * a share button. A null item in the list becomes a small blank spacer row rather than an aura
 * row. toggleExpanded and getExpandedPosition track which row is expanded. getView reads that
 * position when each row is built. getItemViewType and getViewTypeCount keep spacer rows and aura
 * rows in separate recycling pools.
 */
package com.rentatix.rentatix.channellist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.application.DataManager;

import java.util.List;

final class AuraListAdapter extends ArrayAdapter<Aura>
{
    /**
     * Read by ShareClickListener to open the share dialog, and in getView to check whether the
     * channel is the user's own or is followed.
     */
    final ChannelInfoActivity activity;
    /**
     * One holder slot shared by every getView call; each call overwrites it before filling the
     * row, so it is only meaningful within a single call.
     */
    private ViewHolder holder;
    /**
     * Index of the single expanded row, or -1 when every row is collapsed.
     */
    private int expandedPosition;

    public AuraListAdapter( ChannelInfoActivity act, Context c, List< Aura > auraList )
    {
        super( c, R.layout.rentatix_anywhereslistviewlayout, auraList );
        // Start with no row expanded.
        this.expandedPosition = -1;
        this.activity = act;
    }

    public final boolean isEnabled( int position )
    {
        return true;
    }

    public final boolean isEmpty()
    {
        // A list holding only one null spacer counts as empty, so a list of [null] reports true
        // just like an empty list.
        return getCount() == 0 || ( getCount() == 1 && getItem( 0 ) == null );
    }

    /**
     * Tapping the expanded row again collapses it to -1; tapping any other row moves the expansion
     * there, so at most one row is expanded at a time.
     */
    public final void toggleExpanded( int position )
    {
        if( position == this.expandedPosition )
        {
            this.expandedPosition = -1;
        }
        else
        {
            this.expandedPosition = position;
        }
    }

    public final int getExpandedPosition()
    {
        return this.expandedPosition;
    }

    public final View getView( int position, View innerConvertView, ViewGroup parent )
    {
        View convertView = innerConvertView;
        Aura a = this.getItem( position );

        if ( a != null )
        {
            boolean expanded = false;

            // The expanded row is always inflated fresh and never built from convertView, because
            // its layout differs from the collapsed one.
            if ( position == this.expandedPosition )
            {
                convertView = LayoutInflater.from( parent.getContext() ).inflate( R.layout.rentatix_happeninglistlayoutexpanded, null );
                this.holder = new ViewHolder( this );
                this.holder.listText = ( (TextView) convertView.findViewById( R.id.rentatix_list_text ) );
                this.holder.distanceText = ( (TextView) convertView.findViewById( R.id.rentatix_distance_text ) );
                this.holder.icon = ( (ImageView) convertView.findViewById( R.id.rentatix_icon ) );

                // The share button is wired and revealed only for a signed-in user who owns the
                // channel or is subscribed to it; otherwise it stays as the layout declares it.
                if ( !DataManager.getInstance().getAccountManager().isAnonymous() && ( this.activity.isOwnChannel() || this.activity.channel.checkSubscription() ) )
                {
                    this.holder.shareButton = ( (Button) convertView.findViewById( R.id.rentatix_share_aura_button ) );
                    this.holder.shareButton.setOnClickListener( new ShareClickListener( this ) );
                    ( convertView.findViewById( R.id.rentatix_share_aura_button_linear_layout ) ).setVisibility( View.VISIBLE );
                }

                convertView.setTag( this.holder );
                expanded = true;
            }
            else if ( convertView == null || convertView.getId() != R.id.rentatix_row_layout )
            {
                convertView = LayoutInflater.from( parent.getContext() ).inflate( R.layout.rentatix_happeninglistlayout, null );
                this.holder = new ViewHolder( this );
                this.holder.listText = ( (TextView) convertView.findViewById( R.id.rentatix_list_text ) );
                this.holder.distanceText = ( (TextView) convertView.findViewById( R.id.rentatix_distance_text ) );
                this.holder.icon = ( (ImageView) convertView.findViewById( R.id.rentatix_icon ) );
                convertView.setTag( this.holder );
            }
            else
            {
                // Reused collapsed rows carry their holder in the view tag, set when they were
                // first inflated.
                this.holder = ( (ViewHolder) convertView.getTag() );
            }

            if ( a.hasIcon() )
            {
                // Expanded rows request a 300 by 225 thumbnail, while collapsed rows use the
                // default thumbnail size.
                if ( expanded )
                {
                    this.holder.icon.setImageDrawable( a.getThumbnail( parent.getContext(), 300, 225 ) );
                }
                else
                {
                    Drawable d = a.getThumbnail( parent.getContext() );
                    this.holder.icon.setImageDrawable( d );
                }
            }
            else
            {
                // Clearing the drawable keeps a recycled row from showing the previous aura's
                // icon.
                this.holder.icon.setImageDrawable( null );
            }

            // The listener returns false, so touches on the icon still reach the row and its click
            // handling.
            this.holder.icon.setOnTouchListener( new NoOpTouchListener( this ) );
            this.holder.icon.setVisibility( View.VISIBLE );
            this.holder.listText.setText( a.getName() );

            // Auras without a location hide the distance line entirely instead of leaving an empty
            // gap.
            if ( a.getLocation() != null )
            {
                this.holder.distanceText.setText( a.getDistanceText() );
                this.holder.distanceText.setVisibility( View.VISIBLE );
            }
            else
            {
                this.holder.distanceText.setVisibility( View.GONE );
            }
        }
        else
        {
            // A null item becomes a plain view that fills the row width and is 30 pixels tall,
            // used as a spacer.
            convertView = new View( parent.getContext() );
            convertView.setLayoutParams( new AbsListView.LayoutParams( -1, 30 ) );
        }

        return convertView;
    }

    public final int getItemViewType( int position )
    {
        Aura a = this.getItem( position );
        // Type 0 is an aura row and type 1 is the null spacer, so ListView never hands a spacer
        // view to an aura row or the reverse.
        return a != null ? 0 : 1;
    }

    public final int getViewTypeCount()
    {
        // Must equal the number of distinct values getItemViewType can return.
        return 2;
    }
}
