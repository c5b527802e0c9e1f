package com.rentatix.rentatix.action;

import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.database.RankKind;

import java.util.List;

/**
 * An action for loading channel items.
 *
 */
public final class ChannelsLoadRequest extends
		DataManagerAction<List<Channel>> {

	private final RankKind channelQuery;

	/**
	 * Creates a new channel load request.
	 *
	 * @param channelQuery The query to pull channels from
	 * @param onResult
	 *            An {@code ActionCallback} which is called when the action is
	 *            complete.
	 */
	public ChannelsLoadRequest(RankKind channelQuery,
			ActionCallback<List<Channel>> onResult) {
		super(onResult);
		this.channelQuery = channelQuery;
	}

	@Override
	protected final void execute() {
		dataManager.getDatabaseManager().loadRankedChannels(this.channelQuery,
				new ForwardingCallback(this));
	}

}
