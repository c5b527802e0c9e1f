package com.rentatix.rentatix.action;

import com.rentatix.rentatix.happeningcreator.ChannelEntry;
import com.rentatix.rentatix.common2.AugmentationType2;

import java.util.HashSet;
import java.util.Set;

/**
 * Makes a world public.
 *
 */
public class ShareWorldRequest extends DataManagerAction<String> {

	final String worldId;

	/**
	 * Creates a new action.
	 *
	 * @param worldId
	 *            The ID of the world to share.
	 */
	public ShareWorldRequest(String worldId) {
		super(null);
		this.worldId = worldId;
	}

	@Override
	protected final void execute() {
		Set<String> worldIds = new HashSet<String>();
		worldIds.add(this.worldId);

		SetOperationCallback action = new SetOperationCallback(this, worldIds);
		this.dataManager.getPendingChannelPoller().addChannelEntry(this.worldId,
				new ChannelEntry("", AugmentationType2.TYPE_SHARED));

		this.dataManager.runRequest(action);
	}
}
