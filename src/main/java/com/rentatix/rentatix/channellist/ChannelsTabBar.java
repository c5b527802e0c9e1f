/*
 * Hosts the tabbed lists as a TabActivity, where each tab's content is a separate activity started
 * from an intent. addTabs builds nine tabs, and the myChannels slot depends on whether the account
 * is anonymous; refreshTabs clears the tabs and builds them again. The touch listener, the layout
 * listener and scrollRunnable feed onScrollFinished and showCurrentTab, which keep the edge arrows
 * and the strip position current. A back press shows the wait dialog and hands the rest to
 * TabBarLoadCallback, and any other dialog id gives the error dialog.
 */
package com.rentatix.rentatix.channellist;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentatix.rentatix.ErrorDialog;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.SettingsActivity;
import com.rentatix.rentatix.anywhereslist.MyAnywheresList;
import com.rentatix.rentatix.anywhereslist.SuperListView;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.happeningmap.HappeningMap;

/**
 * The tab bar of the anywheres lists, the map, the channel lists, search and the account screen,
 * in a strip that scrolls sideways. Leaving it sends the subscription changes to the server.
 */
public class ChannelsTabBar extends TabActivity
{
    HorizontalScrollView scrollView;
    final Runnable scrollRunnable = new TabScrollPollRunnable( this );
    int lastScrollX;
    ProgressDialog progressDialog;
    final TabSwitcher tabSwitcher = new TabSwitcher( this );

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.rentatix_tablayout );
        this.scrollView = findViewById( R.id.rentatix_tabScrollView );
        this.scrollView.setOnTouchListener( new ChannelTabTouchListener( this ) );
        // Global layout callbacks arrive after measuring, when the widths that onScrollFinished
        // reads are valid.
        this.scrollView.getViewTreeObserver().addOnGlobalLayoutListener( new ChannelTabBarLayoutListener( this ) );
        // Tabs are added before the change listener is set, so selecting the first tab during
        // setup does not notify it.
        addTabs();
        getTabHost().setOnTabChangedListener( new ChannelTabChangeListener( this ) );
    }

    /**
     * Builds the tabs; a guest gets the register prompt in place of his channels.
     */
    private void addTabs()
    {
        addTab( "myAuras", R.string.rentatix_myAurasTab, R.drawable.rentatix_tab_myany, MyAnywheresList.class );
        addTab( "superAuras", R.string.rentatix_superAurasTab, R.drawable.rentatix_tab_super, SuperListView.class );
        addTab( "map", R.string.rentatix_mapTab, R.drawable.rentatix_tab_map, HappeningMap.class );
        // An anonymous user gets RegisterActivity in this slot; the tag stays myChannels either
        // way.
        addTab( "myChannels", R.string.rentatix_myChannelsTab, R.drawable.rentatix_tab_me,
                DataManager.getInstance().getAccountManager().isAnonymous() ? RegisterActivity.class : MyChannelsListView.class );
        addTab( "subscribed", R.string.rentatix_subscribedTab, R.drawable.rentatix_tab_subscribe, SubscribedListView.class );
        addTab( "nearby", R.string.rentatix_nearbyTab, R.drawable.rentatix_tab_nearby, NearbyListView.class );
        addTab( "recommended", R.string.rentatix_recommendedTab, R.drawable.rentatix_tab_recommend, RecommendedListView.class );
        addTab( "search", R.string.rentatix_searchTab, R.drawable.rentatix_tab_search, SearchActivity.class );
        addTab( "settings", R.string.rentatix_settings, R.drawable.rentatix_me_icon, SettingsActivity.class );
    }

    /** Builds the tabs again, as for the account now signed in. */
    final void refreshTabs()
    {
        // Old tabs are removed first, otherwise all nine would be appended again; addTabs reads
        // anonymity afresh, so a sign-in swaps the register tab for the channel list.
        getTabHost().clearAllTabs();
        addTabs();
    }

    private void addTab( String tag, int label, int icon, Class< ? > activity )
    {
        // Inflated with the tab widget as parent for its layout params but not attached; addTab
        // attaches it.
        View indicator = getLayoutInflater().inflate( R.layout.rentatix_tab, getTabWidget(), false );
        ( (TextView) indicator.findViewById( R.id.rentatix_tab_text ) ).setText( label );
        ( (ImageView) indicator.findViewById( R.id.rentatix_tab_icon ) ).setImageResource( icon );
        getTabHost().addTab( getTabHost().newTabSpec( tag ).setIndicator( indicator ).setContent( new Intent( this, activity ) ) );
    }

    static void reloadTabs( ChannelsTabBar bar )
    {
        bar.refreshTabs();
    }

    /** Shows an arrow on each side that has more tabs to scroll to. */
    static void onScrollFinished( ChannelsTabBar bar )
    {
        int x = bar.scrollView.getScrollX();
        // end is the largest scroll offset. A 900 px strip in a 480 px view gives end 420: x 0
        // hides the left arrow and shows the right one, and x 420 does the reverse.
        int end = bar.scrollView.getChildAt( 0 ).getWidth() - bar.scrollView.getWidth();
        bar.findViewById( R.id.rentatix_tabLeftArrow ).setVisibility( x > 0 ? View.VISIBLE : View.INVISIBLE );
        bar.findViewById( R.id.rentatix_tabRightArrow ).setVisibility( x < end ? View.VISIBLE : View.INVISIBLE );
    }

    /** Scrolls the strip so the current tab is in its middle. */
    static void showCurrentTab( ChannelsTabBar bar )
    {
        View tab = bar.getTabHost().getCurrentTabView();

        if ( tab != null )
        {
            // A tab at left 600 and width 120 in a 480 px view scrolls to 600 + (120 - 480) / 2 =
            // 420; HorizontalScrollView clamps values outside the scrollable range.
            bar.scrollView.scrollTo( tab.getLeft() + ( tab.getWidth() - bar.scrollView.getWidth() ) / 2, 0 );
        }

        // Runs even when there is no current tab, so the arrows still update.
        onScrollFinished( bar );
    }

    @Override
    public void onBackPressed()
    {
        // Back does not finish the activity here; it shows the wait dialog (id 1) and leaves the
        // outcome to TabBarLoadCallback.
        showDialog( 1 );
        DataManager.getInstance().runRequest( new TabBarLoadCallback( this ) );
    }

    @Override
    protected Dialog onCreateDialog( int id )
    {
        if ( id == 1 )
        {
            this.progressDialog = new ProgressDialog( this );
            this.progressDialog.setMessage( getString( R.string.rentatix_subscribeWaitMessage ) );
            this.progressDialog.setIndeterminate( true );
            // The dialog cannot be cancelled, so a back press cannot close it while the request
            // runs.
            this.progressDialog.setCancelable( false );
            return this.progressDialog;
        }

        // Every id other than 1 gets the same subscription-change error message.
        return new ErrorDialog( this, R.string.rentatix_subscribeChangeError );
    }
}
