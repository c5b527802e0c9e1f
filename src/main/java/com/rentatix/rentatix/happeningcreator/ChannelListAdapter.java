package com.rentatix.rentatix.happeningcreator;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.R;

/**
 * Adapts a list of existing channels into separate view rows.
 */

public final class ChannelListAdapter extends BaseAdapter {

	/**
	 * The activity containing the list of existing channels.
	 */
	private ExistingChannelActivity activity;

	/**
	 * The layout inflater instance.
	 */
	private final LayoutInflater inflater;

	/**
	 * Create a new adapter for the given activity.
	 */
	public ChannelListAdapter(final ExistingChannelActivity activityParam) {
		super();

		this.activity = activityParam;
		this.inflater = LayoutInflater.from(this.activity);

	}

	@Override
	public final int getCount() {
		// The count follows activity.channels, so that list must change before
		// notifyDataSetChanged is called.
		return this.activity.channels.size();
	}

	@Override
	public final Object getItem(final int index) {
		return this;
	}

	@Override
	public final long getItemId(final int index) {
		// The id is the row position, so ids change when the list is reordered.
		return index;
	}

	@Override
	public final View getView(final int index, final View convertView, final ViewGroup objParent) {
		View result = convertView;

		// A row is inflated only when no recycled view is passed in.
		if (result == null) {
			result = this.inflater.inflate(R.layout.rentatix_existingchannelcell, null);
		}

		TextView listText;
		TextView usernameText;
		ImageView iconView;
		listText = result.findViewById(R.id.rentatix_list_text);
		usernameText = result.findViewById(R.id.rentatix_username_text);
		iconView = result.findViewById(R.id.rentatix_icon);

		// The index must be within activity.channels.
		Channel channelData = this.activity.channels.get(index);
		// The icon is replaced only when the channel has icon data. Otherwise the row's
		// icon is cleared.
		if (channelData.getIconData() != null) {
			iconView.setImageDrawable(channelData.getThumbnail(objParent.getContext()));
		} else {
			iconView.setImageDrawable(null);
		}
		iconView.setVisibility(View.VISIBLE);

		listText.setText(channelData.getName());
		usernameText.setText(channelData.getOwnerUsername());
		return result;
	}

}
