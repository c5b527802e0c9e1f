/*
 * Turns the shared channel list into a server search. onCreate shows the search bar, wires key and
 * button listeners to the field and button, and puts a prompt in the empty view. Each load builds
 * a SearchChannelsAction from the field's text at that moment. Unlike the ranked lists, this class
 * supplies no comparator.
 */
package com.rentatix.rentatix.channellist;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.action.ActionCallback;
import com.rentatix.rentatix.action.DataManagerAction;
import com.rentatix.rentatix.action.SearchChannelsAction;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches channels on the server by the text in the search bar.
 */
public class SearchActivity extends ChannelsListActivity
{
    EditText searchText;
    Button searchButton;

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        findViewById( R.id.rentatix_searchBar ).setVisibility( View.VISIBLE );
        this.searchText = findViewById( R.id.rentatix_EditText01 );
        this.searchText.setOnKeyListener( new SearchKeyListener( this ) );
        this.searchButton = findViewById( R.id.rentatix_searchBtn );
        this.searchButton.setOnClickListener( new SearchButtonListener( this ) );
        ( (TextView) findViewById( android.R.id.empty ) ).setText( R.string.rentatix_channelSearchPrompt );
    }

    DataManagerAction< List< Channel > > createLoadRequest( ActionCallback< List< Channel > > callback )
    {
        // The text is read each time a request is built, so edits made after the last search go
        // into the next one.
        return new SearchChannelsAction( this.searchText.getText().toString(), callback );
    }

    int getEmptyText()
    {
        return R.string.rentatix_noSearchChannels;
    }

    /** Searches again only when there is text to search for. */
    @Override
    public void refresh()
    {
        // With an empty field, such as on first display, nothing is loaded and the list stays as
        // it is.
        if ( this.searchText.getText().length() > 0 )
        {
            this.controller.loadChannels();
        }
    }

    /** Hides the soft keyboard and empties the list before a search. */
    static void prepareSearch( SearchActivity act )
    {
        InputMethodManager imm = (InputMethodManager) act.getSystemService( Context.INPUT_METHOD_SERVICE );
        // Flag 0 hides the keyboard with no extra conditions; the field's window token names the
        // window it belongs to.
        imm.hideSoftInputFromWindow( act.searchText.getWindowToken(), 0 );
        // This replaces the reference with a fresh list instead of clearing the old one, so
        // anything still holding the old list keeps its channels.
        act.channels = new ArrayList< Channel >();
        act.adapter.notifyDataSetChanged();
    }
}
