/*
 * Click listener that asks the activity to refresh its results, whichever view was clicked.
 */
package com.rentatix.rentatix.happeningcreator;

import android.view.View;

final class SelectAugmentationClickListener implements View.OnClickListener
{
    private SelectAugmentationActivity activity;
    SelectAugmentationClickListener(SelectAugmentationActivity activity){
        this.activity = activity;
    }
    @Override
    public final void onClick(View v)
    {
        this.activity.refreshResults();
    }
}
