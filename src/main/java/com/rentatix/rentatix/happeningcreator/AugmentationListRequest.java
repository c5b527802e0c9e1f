package com.rentatix.rentatix.happeningcreator;

import android.view.WindowManager;

import com.rentatix.rentatix.action.BlinkxSearchRequest;
import com.rentatix.rentatix.action.DataManagerAction;
import com.rentatix.rentatix.action.ErrorMessage;

import java.util.List;

/**
 * Fetches one page of search results and appends it to the activity's blinxResultsAdapter.
 */
final class AugmentationListRequest extends BlinkxSearchRequest {

	/**
	 * The adapter that actually cares about the results of this result.
	 */
	private AugmentationListAdapter adapter;

	/**
	 * Create a new instance with all the defaults for this application.
	 * @param adapterParam
	 *            The list adapter managing the search.
	 * @param query The query to test and filter with.
	 */
	AugmentationListRequest(final AugmentationListAdapter adapterParam,
			final String query) {
		super(query, (byte) 0);
		this.adapter = adapterParam;
	}

	@Override
	public final void onSuccess(final DataManagerAction<List<VideoEntry>> action, final List<VideoEntry> rawResults) {
		// The page is added to the activity's blinxResultsAdapter, which need not be the adapter
		// held here.
		this.adapter.activity.blinxResultsAdapter.addPage(rawResults);
	}

	@Override
	public final void onFailure(final DataManagerAction<List<VideoEntry>> action,
			final ErrorMessage errorCode) {
		try {
			// Dialog 6 is shown on failure. BadTokenException is thrown when the activity window
			// is already gone.
			this.adapter.activity.showDialog(SelectAugmentationActivity.DIALOG_SEARCH_ERROR);
		} catch (WindowManager.BadTokenException e) {
			// Ignored; the activity window may already be gone.
		}
	}

}
