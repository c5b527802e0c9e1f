package com.rentatix.rentatix;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

/**
 * Starts the location settings activity.
 */
public final class LocationSettingsRunnable implements Runnable {
    /**
     * Reference to parent.
     */
    private Activity activity;

    /**
     * Constructor.
     *
     * @param activity The activity to be operated upon.
     */
    public LocationSettingsRunnable(final Activity activity) {
        this.activity = activity;
    }

    /**
     * Starts the activity that opens Settings on the location setting panel.
     */
    public final void run() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // The result returns to the activity's onActivityResult with request code 40.
        activity.startActivityForResult(intent, 40);
    }
}
