package com.rentatix.template;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.rentatix.rentatix.RentatixCustomIntentFactory;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.exceptions.RentatixLaunchException;

/**
 * Activity that shows a splash screen and then starts the provided Rentatix activity.
 */
public class SplashActivity extends Activity {
    private static final String TAG = "SplashActivity";

    /**
     * The splash screen stays up for four seconds before Rentatix launches.
     */
    private static final long SPLASH_DURATION_MS = 4 * 1000;

    /**
     * Handler that posts the delayed launch on the UI thread.
     */
    private Handler handler;

    /**
     * Runnable that starts Rentatix via an intent.
     */
    private final Runnable startRentatixRunnable = new Runnable() {
        @Override
        public void run() {
            Resources resources = getResources();
            try {
                String userAgentTag = resources.getString(R.string.userAgentTag);
                String serverVersionTag = resources.getString(R.string.appVersion);

                Intent aurIntent = RentatixCustomIntentFactory.getRentatixLaunchIntent(
                        SplashActivity.this,
                                userAgentTag, serverVersionTag);

                startActivity(aurIntent);
            }catch (RentatixLaunchException ex) {
                Log.e(TAG, "Error getting intent", ex);
            }

            // Finishes even when the launch intent fails, so the splash never stays on screen.
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.launchsplash);
        final ProgressBar loadingIcon = findViewById(R.id.loadingIcon);
        // Indeterminate, because no real progress is reported while waiting.
        loadingIcon.setIndeterminate(true);

        handler = new Handler();
        // The handler is bound to the UI thread; the callback is removed when the activity stops
        // and posted again when it restarts.
        handler.postDelayed(this.startRentatixRunnable, SPLASH_DURATION_MS);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        handler.postDelayed(this.startRentatixRunnable, SPLASH_DURATION_MS);
    }

    @Override
    protected void onStop() {
        handler.removeCallbacks(this.startRentatixRunnable);
        super.onStop();
    }
}
