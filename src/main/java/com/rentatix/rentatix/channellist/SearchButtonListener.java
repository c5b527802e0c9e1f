/*
 * Runs a search from the button. prepareSearch runs on every click, but channels are loaded only
 * when the search text is not empty.
 */
package com.rentatix.rentatix.channellist;

import android.view.View;

final class SearchButtonListener implements android.view.View.OnClickListener
{
    private SearchActivity activity;

    SearchButtonListener( SearchActivity act )
    {
        this.activity = act;
    }

    public final void onClick( View view )
    {
        SearchActivity.prepareSearch( this.activity );

        if ( this.activity.searchText.getText().length() > 0 )
        {
            this.activity.controller.loadChannels();
        }
    }
}
