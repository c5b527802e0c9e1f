/*
 * Callbacks for a Channel being updated, added or removed, each passing that Channel.
 */
package com.rentatix.rentatix.common2;

import com.rentatix.rentatix.Channel;

public interface ChannelListener {
	public void onChannelUpdated(Channel c);
	public void onChannelAdded(Channel c);
	public void onChannelRemoved(Channel c);
}
