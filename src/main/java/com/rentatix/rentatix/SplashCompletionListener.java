/*
 * When the splash video finishes playing, hides its view and posts the activity's splashTimeout on
 * the main handler to run after AppConfig.splashDurationMillis.
 */
package com.rentatix.rentatix;

import android.media.MediaPlayer;
import android.view.View;

import com.rentatix.rentatix.application.AppConfig;
import com.rentatix.rentatix.application.DataManager;

/**
 * Hide the video after it has been played.
 */
final class SplashCompletionListener implements MediaPlayer.OnCompletionListener {

    private RentatixInitialisationActivity activity;

    SplashCompletionListener(RentatixInitialisationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        // GONE rather than INVISIBLE, so the video view also stops taking up layout space.
        activity.splashVideo.setVisibility(View.GONE);
        // Make another timeout from now.
        DataManager.getInstance().getMainHandler().postDelayed(activity.splashTimeout, AppConfig.splashDurationMillis);
    }

};
