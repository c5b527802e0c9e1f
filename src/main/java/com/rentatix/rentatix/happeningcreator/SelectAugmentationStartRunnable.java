/*
 * Starts the activity's first search. Without the radio group visible, it starts a search.
 * Otherwise it resets the search, or, when the saved bundle asks for results, fetches from the
 * current item count with the current type query.
 */
package com.rentatix.rentatix.happeningcreator;

import android.os.Bundle;

final class SelectAugmentationStartRunnable implements Runnable
{
    private SelectAugmentationActivity activity;
    private Bundle bundle;
    SelectAugmentationStartRunnable(SelectAugmentationActivity activity, Bundle bundle){
        this.activity = activity;
        this.bundle = bundle;
    }
    @Override
    public final void run()
    {
        if (!this.activity.radioGroupVisible)
        {
            this.activity.startSearch();
        }
        else
        {
            // A missing bundle counts as not asking for results.
            if (bundle == null || !bundle.getBoolean(SelectAugmentationActivity.FETCH_RESULTS_KEY, false))
            {
                this.activity.resetSearch();
            }
            else
            {
                SelectAugmentationActivity.searchAugmentations(activity,
                        activity.searchText,
                        activity.augResultsAdapter.getItemCount(),
                        activity.augResultsAdapter.getQuery());
            }
        }
    }
}
