/*
 * Applies the result filter radio choice. The Blinkx option switches the list to Blinkx results.
 * Any other option switches to augmentation results and sets their type query. Every change then
 * resets the search.
 */
package com.rentatix.rentatix.happeningcreator;

import android.widget.RadioGroup;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.application.AugmentationFlags;

final class FilterCheckedListener implements RadioGroup.OnCheckedChangeListener
{
    private SelectAugmentationActivity activity;
    FilterCheckedListener(SelectAugmentationActivity activity){
        this.activity = activity;
    }
    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId)
    {
        if (checkedId == R.id.rentatix_blinkxOption)
        {
            this.activity.inBlinkx = true;
            // The adapter is replaced only when it differs, so reselecting a filter keeps the
            // current adapter instance.
            if (activity.getListAdapter() != this.activity.blinxResultsAdapter)
            {
                this.activity.setListAdapter(this.activity.blinxResultsAdapter);
            }
        }
        else
        {
            this.activity.inBlinkx = false;
            if (this.activity.getListAdapter() != this.activity.augResultsAdapter)
            {
                this.activity.setListAdapter(this.activity.augResultsAdapter);
            }

            // The image, animation and 3D options map to their type names. Any other id falls back
            // to the empty type name.
            if (checkedId == R.id.rentatix_imageOption)
            {
                this.activity.augResultsAdapter.setQuery(AugmentationFlags.imageTypeName);
            }
            else if (checkedId == R.id.rentatix_animOption)
            {
                this.activity.augResultsAdapter.setQuery(AugmentationFlags.animationTypeName);
            }
            else if (checkedId == R.id.rentatix_threeDOption)
            {
                this.activity.augResultsAdapter.setQuery(AugmentationFlags.modelTypeName);
            }
            else
            {
                this.activity.augResultsAdapter.setQuery(AugmentationFlags.emptyTypeName);
            }
        }
        // Runs in both branches after inBlinkx and the query are set, so the new search uses the
        // new filter.
        this.activity.resetSearch();
    }
}
