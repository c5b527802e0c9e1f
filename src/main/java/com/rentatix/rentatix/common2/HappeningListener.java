/*
 * Callbacks for a ChannelEntry being added or removed, each receiving that entry.
 */
package com.rentatix.rentatix.common2;

import com.rentatix.rentatix.happeningcreator.ChannelEntry;

public interface HappeningListener {
	public void onHappeningAdded(ChannelEntry e);
	public void onHappeningRemoved(ChannelEntry e);
}
