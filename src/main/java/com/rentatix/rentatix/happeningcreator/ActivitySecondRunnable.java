/*
 * Runnable that, when run, calls proceedToNaming on the held SelectAugmentationActivity and keeps
 * no other state.
 */
package com.rentatix.rentatix.happeningcreator;

final class ActivitySecondRunnable implements Runnable
{
    private SelectAugmentationActivity activity;
    ActivitySecondRunnable(SelectAugmentationActivity activity){
        this.activity = activity;
    }
    @Override
    public final void run()
    {
        this.activity.proceedToNaming();
    }
}
