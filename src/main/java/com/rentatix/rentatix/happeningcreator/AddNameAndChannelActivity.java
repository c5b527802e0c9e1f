/*
 * Step of happening creation where the user enters a name and, unless the shared
 * HappeningCreatorState is in anywhere mode, picks a channel. In channel mode it starts location
 * syncing and fetches a channel through refreshChannelSelection. It also follows channel add and
 * remove events between onResume and onPause. Listener objects on the three channel buttons and
 * the done button call back into it. onActivityResult maps request codes 3, 4 and 5 to a tab
 * change with a refetch, or to finishing with a result for the calling screen. If the state has no
 * tracker when resumed, the screen closes at once.
 */
package com.rentatix.rentatix.happeningcreator;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.ErrorDialog;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.action.ActionCallback;
import com.rentatix.rentatix.action.ChannelFetchRequest;
import com.rentatix.rentatix.action.DefaultChannelRequest;
import com.rentatix.rentatix.action.DataManagerAction;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.application.LocationSyncManager;
import com.rentatix.rentatix.common2.ChannelListener;
import com.rentatix.rentatix.ui.RentatixWindowView;
import com.rentatix.rentatix.ui.FullscreenHelper;

public class AddNameAndChannelActivity extends Activity {

    HappeningCreatorState namingState;

    /**
     * Keep references to select/deselect buttons
     */
    private Button lastChannelButton;
    private Button existingChannelButton;
    private Button newChannelButton;
    
    AddNameAndChannelView nameView;
    
    /**
     * Receives the channel fetched by the requests sent from refreshChannelSelection.
     */
    private final ActionCallback<Channel> channelCallback = new ChannelCallback(this);
    
    /**
     * Listens for channel add/remove events
     */
    private final ChannelListener channelListener = new AddNameChannelListener(this);
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FullscreenHelper.setFullscreen(this);
        namingState = HappeningCreatorState.getInstance();
 
        setContentView(R.layout.rentatix_addnameandchannel);
        
        RentatixWindowView container = findViewById(R.id.rentatix_container);
        container.setTitle(getString(namingState.isAnywhere()
                ? R.string.rentatix_anywhere
                : R.string.rentatix_happening));
        
        /**
         * Two states - if we're creating an anywhere, just load 
         * the name panel. If we're creating a happening with a channel,
         * load the extra panels
         */
        nameView = findViewById(R.id.rentatix_addNameUI);
        lastChannelButton = ((Button)findViewById(R.id.rentatix_lastChannelButton));
        existingChannelButton = ((Button)findViewById(R.id.rentatix_existingChannelButton));
        newChannelButton = ((Button)findViewById(R.id.rentatix_newChannelButton));
        
        // Only channel mode syncs location and fetches a channel; in anywhere mode the channel
        // buttons are still wired but no fetch starts.
        if (!namingState.isAnywhere()) {
            LocationSyncManager.start();
            refreshChannelSelection();
        } 
        
        lastChannelButton.setOnClickListener(new SaveClickListener(this));
        existingChannelButton.setOnClickListener(new OpenChannelListClickListener(this));
        newChannelButton.setOnClickListener(new AddChannelClickListener(this));

        Button doneButton = ((Button)findViewById(R.id.rentatix_doneNamingButton));
        doneButton.setOnClickListener(new StartPositionClickListener(this, doneButton));

        EditText titleEditor = ((EditText)findViewById(R.id.rentatix_newAuraTitle));
        titleEditor.setOnKeyListener(new EnterKeyListener(this));
        
        // Starts with the last-channel button selected; tab numbers 2, 3 and 4 correspond to the
        // buttons in setSelectedTab.
        setSelectedTab(2);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        /**
         * Stop listening to channel add/remove events
         */
        if (!HappeningCreatorState.getInstance().isAnywhere()) {
            // Paired with the registration in onResume, which uses the same anywhere check.
            DataManager.getInstance().getDatabaseManager().removeChannelListener(channelListener);
        }
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	
        // With no tracker the screen sends RESULT_RETURN_TO_START back and closes instead of
        // registering the listener.
        if (namingState.getTracker() == null) {
            setResult(SelectAugmentationActivity.RESULT_RETURN_TO_START);
            finish();
        } else if (!HappeningCreatorState.getInstance().isAnywhere()) {
            /**
             * When we've returned to this activity, start 
             * listening to channel add/remove events
             */
            DataManager.getInstance().getDatabaseManager().addChannelListener(channelListener);
        } 
        
        ((Button)findViewById(R.id.rentatix_doneNamingButton)).setEnabled(namingState.isReady());
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        // Only the channel-download error is built here, given a CloseActivityRunnable; other ids
        // fall back to the default handling.
        if (id == R.string.rentatix_errorDownloadingChannels) {
            CloseActivityRunnable r = new CloseActivityRunnable(this);
            ErrorDialog errorDialog = new ErrorDialog(this, R.string.rentatix_errorDownloadingChannels, r);
            return errorDialog;
        }

        return super.onCreateDialog(id, args);
    }

    final void removeDialogs() {
        // Drops the cached dialog so a later request builds it again.
        removeDialog(R.string.rentatix_errorDownloadingChannels);
    }

	/**
	 * Sets a given tab to be selected and deselects the others
	 * @param selectedTab
	 */
    final void setSelectedTab(int selectedTab) {
        lastChannelButton.setSelected(selectedTab == 2);
        existingChannelButton.setSelected(selectedTab == 3);
        newChannelButton.setSelected(selectedTab == 4);
    }
    
    /**
     * Chooses which channel to fetch: an id already selected in the shared state wins, otherwise
     * the id saved under lastChannelId in preferences is used. For example, saved "a" and selected
     * "b" fetches "b"; saved "a" with nothing selected fetches "a"; with neither, the default
     * channel is requested.
     */
    public final void refreshChannelSelection() {        
        String selectedChannelId = HappeningCreatorState.getInstance().getChannelId();

        String lastChannelId = DataManager.getInstance().getPreferences().getString("lastChannelId", null);
        // A saved id also relabels the last-channel button.
        if (lastChannelId != null) {
        	((Button)findViewById(R.id.rentatix_lastChannelButton)).setText(R.string.rentatix_lastChannelButtonText);
        	if (selectedChannelId != null) {
        		lastChannelId = selectedChannelId;
        	} 
        } else {
        	lastChannelId = selectedChannelId;
        }

        // Hidden while the request runs; AddNameAndChannelView.setChannel makes it visible again.
        nameView.setDoneButtonVisible(false);
        
        // Refresh from API
        final DataManagerAction request;
        if (lastChannelId != null) {
            request = new ChannelFetchRequest(lastChannelId, channelCallback);
        } else {
            // fetch first channel
            request = new DefaultChannelRequest(channelCallback);
        }
        DataManager.getInstance().runRequest(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Any non-cancelled result for code 5 finishes this screen: no augmentation returns to
        // start, a position error reports RESULT_CLEARED, an interruption is passed on, and
        // anything else gives RESULT_OK.
        if (requestCode == 5 && resultCode == PositionAuraActivity.RESULT_NO_AUGMENTATION) {
        	setResult(SelectAugmentationActivity.RESULT_RETURN_TO_START);
        	finish();      	
		} else if (requestCode == 5 && resultCode == PositionAuraActivity.RESULT_POSITION_ERROR) {
        	setResult(SelectAugmentationActivity.RESULT_CLEARED);
        	finish();
        } else if (requestCode == 5 && resultCode == PositionAuraActivity.RESULT_INTERRUPTED) {
        	setResult(PositionAuraActivity.RESULT_INTERRUPTED);
        	finish();
        } else if (requestCode == 5 && resultCode != RESULT_CANCELED) {
        	// Nothing to update, but close activity
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == 4 && resultCode != RESULT_CANCELED && intent != null) {
            // Code 4 carries the new channel's id in CHANNEL_ID, which becomes the selected
            // channel before refetching.
            setSelectedTab(4);
            String id = intent.getStringExtra("CHANNEL_ID");
            namingState.setChannelId(id);
            refreshChannelSelection();
		} else if (requestCode == 3 && resultCode != RESULT_CANCELED) {
            // Code 3 reads no extras; refreshChannelSelection picks up whatever channel id the
            // shared state now holds.
            setSelectedTab(3);
            refreshChannelSelection();
        }
	}
}
