/*
 * List screen of the current user's own channels, used to pick one during happening creation.
 * loader.load() runs on every resume. While the screen is in the foreground it is registered with
 * the database manager as a ChannelListener, and it applies add, update and remove events to the
 * channels list and then notifies the adapter. Events for channels with no owner or owned by
 * another user are ignored. Tapping a row stores that channel's id in HappeningCreatorState and
 * finishes with RESULT_OK.
 */
package com.rentatix.rentatix.happeningcreator;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.action.ActionCallback;
import com.rentatix.rentatix.action.DataManagerAction;
import com.rentatix.rentatix.action.ChannelsLoadRequest;
import com.rentatix.rentatix.application.AurLogger;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.database.RankKind;
import com.rentatix.rentatix.common2.ChannelListener;
import com.rentatix.rentatix.ui.RentatixWindowView;
import com.rentatix.rentatix.ui.FullscreenHelper;

import java.util.ArrayList;
import java.util.List;

public class ExistingChannelActivity extends ListActivity implements ChannelListener {


    private final static AurLogger log = new AurLogger("existCh");
    private ChannelLoader loader;

    /**
     * Row positions from onListItemClick index straight into this list.
     */
    protected List<Channel> channels = new ArrayList<Channel>();
    protected ChannelListAdapter adapter;

    /**
     * Builds the request for the current user's own channels
     */
    static DataManagerAction createMyChannelsRequest(ActionCallback callback) throws InterruptedException {
        return new ChannelsLoadRequest(RankKind.MY, callback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FullscreenHelper.setFullscreen(this);
        setContentView(R.layout.rentatix_existingchannel);
        loader = new ChannelLoader(this);
        RentatixWindowView container = findViewById(R.id.rentatix_container);
        container.setTitle(getString(R.string.rentatix_ExistingChannelActivity));
    }

    @Override
    public void onResume() {
        // Listening starts here and stops in onPause, so events are only applied while this screen
        // is in the foreground.
        loader.load();
        DataManager.getInstance().getDatabaseManager().addChannelListener(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        DataManager.getInstance().getDatabaseManager().removeChannelListener(this);

    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        Channel channel = channels.get(position);
        
        HappeningCreatorState.getInstance().setChannelId(channel.getChannelId());
        setResult(RESULT_OK);
        finish();
    }

	@Override
	public final void onChannelUpdated(Channel channel) {
		if (!isOwnedByCurrentUser(channel)) {
			return;
		}
		if (channels == null) {
			return;
        }
		
        for (int i = 0; i < channels.size(); i++) {
        	// A channel with a null id never matches, and only the first entry with the same id is
        	// replaced.
        	if (channel.getChannelId() == null || !channel.getChannelId().equals(channels.get(i).getChannelId())) {
        		continue;
        	}
        	channels.set(i, channel);
        	adapter.notifyDataSetChanged();
        	return;
        }
	}

	@Override
	public final void onChannelAdded(Channel channel) {
		if (!isOwnedByCurrentUser(channel)) {
			return;
		}
		if (channels == null) {
			return;
        }
		// Appended without checking whether the id is already listed.
		channels.add(channel);
		adapter.notifyDataSetChanged();
	}

	@Override
	public final void onChannelRemoved(Channel channel) {
		if (!isOwnedByCurrentUser(channel)) {
			return;
		}
		if (channels == null) {
			return;
        }
		
		for (int i = 0; i < channels.size(); i++) {
        	if (channel.getChannelId() == null || !channel.getChannelId().equals(channels.get(i).getChannelId())) {
        		continue;
        	}
        	// Removes only the first entry with the same id.
        	channels.remove(i);
        	adapter.notifyDataSetChanged();
        	return;
        }
	}
	
	private static boolean isOwnedByCurrentUser(Channel channel) {
		if (channel == null || channel.getOwnerUsername() == null) {
			return false;
		}
		// Compares the owner with the signed-in account's user name; a null account name gives
		// false.
		return	channel.getOwnerUsername().equals(DataManager.getInstance().getAccountManager().getUserName());
	}

}
