/*
 * Search request for one page of augmentations that also acts as its own callback. Results are
 * appended to the activity's result adapter as a new page. A failure shows the search error dialog
 * unless that dialog is already showing. The constructor passes the query, type filter and offset
 * to SearchAugmentationsAction.
 */
package com.rentatix.rentatix.happeningcreator;

import android.os.Bundle;
import android.view.WindowManager;

import com.rentatix.rentatix.action.DataManagerAction;
import com.rentatix.rentatix.action.ErrorMessage;
import com.rentatix.rentatix.action.SearchAugmentationsAction;

import java.util.List;

final class AugmentationListCallback extends SearchAugmentationsAction
{
    private SelectAugmentationActivity activity;

    @Override
    public final void onSuccess(DataManagerAction<List<AugmentationItem>> action, List<AugmentationItem> augmentationItems)
    {
        this.activity.augResultsAdapter.addPage(augmentationItems);
    }

    @Override
    public final void onFailure(DataManagerAction<List<AugmentationItem>> action, ErrorMessage error)
    {
        // Showing a dialog after the activity's window is gone throws BadTokenException. It is
        // swallowed, so a late failure is dropped silently.
        try
        {
            Bundle args = new Bundle();
            args.putBoolean(SelectAugmentationActivity.FETCH_RESULTS_KEY, true);
            if (activity.searchErrorDialog == null || !activity.searchErrorDialog.isShowing())
            {
                activity.showDialog(SelectAugmentationActivity.DIALOG_SEARCH_ERROR, args);
            }
        }
        catch (WindowManager.BadTokenException ex)
        {
        }
    }

    AugmentationListCallback(SelectAugmentationActivity activity, String query, String type,
                                    int skip)
    {
        super(query, type, skip, (byte) 0);
        this.activity = activity;
    }
}
