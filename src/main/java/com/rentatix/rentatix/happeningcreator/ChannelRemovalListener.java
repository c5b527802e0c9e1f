package com.rentatix.rentatix.happeningcreator;

import com.rentatix.rentatix.action.ActionCallback;
import com.rentatix.rentatix.action.DataManagerAction;
import com.rentatix.rentatix.action.ErrorMessage;
import com.rentatix.rentatix.common2.AugmentationType2;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Removes deleted channels from the pending channels of a poller.
 */
final class ChannelRemovalListener implements ActionCallback {

	/** The poller whose pending channels are updated. */
	private PendingChannelPoller channelMap;

	/**
	 * Creates a new listener.
	 *
	 * @param pendingChannels
	 *            The poller to maintain state with.
	 */
	ChannelRemovalListener(final PendingChannelPoller pendingChannels) {
		this.channelMap = pendingChannels;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void onSuccess(final DataManagerAction action, final Object channels) {
		// The result must be a List of channel ids as strings; the cast is unchecked.
		for (String channelToDelete : (List<String>) channels) {

			// Every entry is scanned for each id to delete.
			Iterator<Map.Entry<String, ChannelEntry>> iterator = channelMap.pending.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, ChannelEntry> entry = iterator.next();

				// Do not delete shared entries.
				if (entry.getValue().getSource() == AugmentationType2.TYPE_SHARED) {
					continue;
				}

				// If it is found, delete it and trigger a removal in the adapter.
				if (entry.getKey().equals(channelToDelete)) {
					// Removing through the iterator keeps the entrySet loop valid. Removing from
					// the map directly here may throw ConcurrentModificationException.
					iterator.remove();

					if (channelMap.listener != null) {
						// The removed entry's value can still be read and is passed to the
						// listener.
						channelMap.listener.onHappeningAdded(entry.getValue());
					}
				}
			}
		}

		// Runs after every listed id has been handled, so the poller can stop if nothing is
		// pending.
		this.channelMap.stopIfIdle();
	}

	@Override
	public final void onFailure(final DataManagerAction action, final ErrorMessage errorCode) {
		// Do nothing. Keep the channels in the local cache, even if they have been deleted.
	}

}
