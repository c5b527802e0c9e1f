/*
 * Runnable that, when run, asks the held SelectAugmentationActivity to pause its adapter and keeps
 * no other state.
 */
package com.rentatix.rentatix.happeningcreator;

final class ActivityFirstRunnable implements Runnable
{
    private SelectAugmentationActivity activity;
    ActivityFirstRunnable(SelectAugmentationActivity activity){
        this.activity = activity;
    }
    @Override
    public final void run()
    {
        this.activity.pauseAdapter();
    }
}
