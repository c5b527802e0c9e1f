/*
 * Shows paged video search results and fetches more of them. Each row reuses the recycled view or
 * inflates a result row, then fills the thumbnail, title and description from a VideoEntry. When
 * the count changes, it creates an AugmentationListRequest for the activity's current search text
 * and stores it as the activity's searchTask. It then runs it through DataManager, and that
 * request adds its results as a page to the activity's results adapter.
 */
package com.rentatix.rentatix.happeningcreator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.ui.PagedArrayAdapter;
import com.rentatix.rentatix.ui.URLLoadingImageView;

/**
 * Array adapter for the list of possible augs to select from.
 */

final class AugmentationListAdapter extends PagedArrayAdapter {

	/**
	 * The activity outside of the adapter loading the augs
	 */
	final SelectAugmentationActivity activity;

	public AugmentationListAdapter(final SelectAugmentationActivity activityIn, final Context context,
			final int resourceIndex) {
		super(context, resourceIndex);
		this.activity = activityIn;
		setNotifyOnChange(true);
	}

	@Override
	protected final View getItemView(final Object item, final View convertView2) {
		VideoEntry videoEntry = (VideoEntry) item;
		View convertView = convertView2;
		
		// A row is inflated only when none is recycled; a recycled row keeps its widgets, and the
		// code below overwrites them.
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.rentatix_blinkxresultrow, null);
		}

		// A null item returns the row unfilled, so a recycled row would keep its previous entry's
		// content.
		if (videoEntry != null) {
			URLLoadingImageView imageWidget = convertView.findViewById(R.id.rentatix_videopreview);
			TextView titleWidget = convertView.findViewById(R.id.rentatix_videotitle);
			TextView descriptionWidget = convertView.findViewById(R.id.rentatix_videodescription);

			if (imageWidget != null) {

				// The callback writes the loaded bitmap back into the entry, so a later bind of
				// the same entry passes it in through getThumbnail().
				imageWidget.loadUrl(videoEntry.getThumbnailUrl(), new ThumbnailCallback(this, videoEntry), videoEntry.getThumbnail());
			}

			if (titleWidget != null) {
				titleWidget.setText(videoEntry.getName());
			}

			if (descriptionWidget != null) {
				descriptionWidget.setText(videoEntry.getDescription());
			}
		}

		return convertView;
	}

	@Override
	protected final void onCountChanged(final int count) {

		// load up next page of results
		activity.searchTask = new AugmentationListRequest(this, activity.searchText);
		// The request is stored on the activity before it runs, replacing any earlier searchTask
		// reference.
		DataManager.getInstance().runRequest(activity.searchTask);
	}

	@Override
	protected final int getPageSize () {
		// Each page holds 21 results.
		return 21;
	}

}
