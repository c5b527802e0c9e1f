/*
 * Startup splash activity that shows a splash image or video while the data controller starts.
 * startupSemaphore starts with no permits and is released from several points here: a share link
 * that needs no handling, the result for request code 40, and the dialog and splash tasks. The
 * next activity is started on the UI thread only once dataReady and window focus are both true.
 * Subclasses supply createLaunchIntent.
 */
package com.rentatix.rentatix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.rentatix.rentatix.application.AppConfig;
import com.rentatix.rentatix.application.AurLogger;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.exceptions.RentatixException;
import com.rentatix.rentatix.happeningcreator.ShareLinkHelper;

import java.util.concurrent.Semaphore;

public abstract class RentatixInitialisationActivity extends Activity {

	private static AurLogger log = new AurLogger("main");
	VideoView splashVideo;
	Dialog preparedDialog;
	Dialog locationWarningDialog;
	Dialog lowSdCardDialog;

	/**
	 * Volatile because it is set off the UI thread and read in startWhenReady.
	 */
	volatile boolean dataReady = false;

	private volatile boolean hasWindowFocus = false;

	/**
	 * Starts with zero permits, so any acquire blocks until something releases one.
	 */
	final Semaphore startupSemaphore = new Semaphore(0);

	/**
	 * Posted with a delay to end the splash screen when no splash video is shown.
	 */
	final Runnable splashTimeout = new SemaphoreReleaseTask(this);
	private final Runnable preloadRunnable = new SemaphoreAcquireTask(this);

	protected abstract Intent createLaunchIntent();

	/**
	 * Handles a shared channel link from the launch intent. Releases the
	 * startup semaphore when there is no link to handle.
	 */
	static void handleShareIntent(RentatixInitialisationActivity activity, Intent intent) {
		// When offline, or when there is no link, one permit is released at once. Otherwise the
		// link path without its leading "/" is decoded. A "subscribe" action with a channel id
		// runs a SharedUriCallback request, and every other case shows the failure dialog, which
		// releases through ReleaseLockOnFailRunnable.
		if (DataManager.getInstance().getSettings().isOffline()) {
			activity.startupSemaphore.release();
		} else {
			Uri data = intent.getData();
			if (data == null) {
				activity.startupSemaphore.release();
			} else {
				new ShareLinkHelper(activity.getString(R.string.rentatix_share_link_scheme),
						activity.getString(R.string.rentatix_share_link_host));
				try {
					Uri uri = ShareLinkHelper.decodeSharedUri(data.getPath().substring(1));
					String action = uri.getQueryParameter("action");
					String channelId = uri.getQueryParameter("channelid");
					if (action != null && channelId != null) {
						if (action.equals("subscribe")) {
							SharedUriCallback subscribeTask = new SharedUriCallback(activity, channelId, uri);
							DataManager.getInstance().runRequest(subscribeTask);
						} else {
							activity.showDialog(R.string.rentatix_receivedSharedAnywhereFailure);
						}
					} else {
						activity.showDialog(R.string.rentatix_receivedSharedAnywhereFailure);
					}
				} catch (RentatixException e) {
					activity.showDialog(R.string.rentatix_receivedSharedAnywhereFailure);
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature has to be requested before setContentView, which is why this comes
		// first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		if (AppConfig.debugMode) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		this.setContentView(R.layout.rentatix_splash);
		((ProgressBar) findViewById(R.id.rentatix_loadingIcon)).setIndeterminate(true);
		splashVideo = findViewById(R.id.rentatix_videoView);

		// remove splash screen image if disabled
		if (!AppConfig.splashEnabled) {
			((ImageView) findViewById(R.id.rentatix_splashImage)).setImageDrawable(null);
		}

		// Starts DataManager here if the launching app did not preload it.
		if (DataManager.getInstance() == null) {
			DataManager.init(getApplicationContext());
		}
		// Clears any permits before the setup callback and the splash tasks can release new ones.
		startupSemaphore.drainPermits();

		SetupCallback callback = new SetupCallback(this);

		Bundle launchBundle = getIntent().getBundleExtra("com.rentatix.rentatix.customImages");
		// The customImages bundle is accepted only when AppConfig.customButtonImages is set.
		// Otherwise the activity finishes and none of the startup steps below run.
		if (launchBundle != null && !AppConfig.customButtonImages) {
			// this is an invalid launch intent, do not launch
			finish();
			Log.e("RentatixKernel", "Invalid launch intent");
		} else {
			int offlineResource = getIntent()
					.getIntExtra("com.rentatix.rentatix.offlineBundle", 0);

			final DataManager rentatixData = DataManager.getInstance();
			// offlineResource is 0 when the extra is absent, and it is dispatched before the data
			// controller starts.
			rentatixData.dispatchEvent(offlineResource);
			rentatixData.getDataController().start(callback);

			rentatixData.setSettingsBundle(launchBundle);

			// With a short splash, the video is shown and its completion listener ends the splash;
			// playback itself begins in onResume. Otherwise splashTimeout is posted after
			// splashDurationMillis.
			if (AppConfig.splashShort) {
				this.splashVideo.setVisibility(View.VISIBLE);
				this.splashVideo.setOnCompletionListener(new SplashCompletionListener(this));
			} else {
				rentatixData.getMainHandler().postDelayed(splashTimeout, AppConfig.splashDurationMillis);
			}

			rentatixData.getScheduledExecutor().execute(preloadRunnable);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Permits are cleared only on a real exit, not when the activity is destroyed only to be
		// recreated.
		if (isFinishing()) {
			startupSemaphore.drainPermits();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Playback is stopped here, and onResume sets the URI again, so the video restarts from
		// the beginning.
		if (this.splashVideo.getVisibility() == View.VISIBLE && this.splashVideo.isPlaying()) {
			this.splashVideo.stopPlayback();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// render splash video if currently showing
		if (this.splashVideo.getVisibility() == View.VISIBLE) {
			Uri uri = Uri.parse("android.resource://" + this.getPackageName() + "/"
					+ AppConfig.splashLandRes);
			this.splashVideo.setVideoURI(uri);
			this.splashVideo.start();
		}
	}

	/**
	 * Keeps the new intent so later calls to {@link #getIntent()} return it.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		this.setIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		// Only request code 40 releases a permit; other results are ignored.
		if (requestCode == 40) {
			startupSemaphore.release();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle extras) {
		Dialog dialog;
		// Dialog 1001 reads its message id from extras, so extras must be non-null for it. Dialogs
		// 1003 and 1004 are built once and kept in fields. Other ids get the share-failure dialog
		// or a generic error with no action.
		switch (id) {
			case 1001:
				int errorMessageId = extras.getInt("msg");
				dialog = new ErrorDialog(this, errorMessageId, new FinishActivityTask(this));
				break;
			case 1003:
				if (locationWarningDialog == null) {
					ConfirmDialog dial = new ConfirmDialog(this);
					dial.setCancelAction(new ReleaseWaitRunnable(this));
					dial.setOkAction(new LocationSettingsRunnable(this));
					dial.setOkButtonText(R.string.rentatix_settings);
					dial.setMessage(getString(R.string.rentatix_noLocationWarning));
					locationWarningDialog = dial;
				}
				dialog = locationWarningDialog;
				break;
			case 1004:
				if (lowSdCardDialog == null) {
					lowSdCardDialog = new ErrorDialog(this, R.string.rentatix_lowSDCardSpaceError,
							new ReleaseLockRunnable(this));
				}
				dialog = lowSdCardDialog;
				break;
			default:
				dialog = id == R.string.rentatix_receivedSharedAnywhereFailure
						? new ErrorDialog(this, R.string.rentatix_receivedSharedAnywhereFailure,
								new ReleaseLockOnFailRunnable(this))
						: new ErrorDialog(this, R.string.rentatix_error_dialog, null);
				break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle extras) {
		// Hides the two warning dialogs so the error dialog shows alone, and keeps a reference to
		// it.
		if (id == 1001) {
			// remove low sd card dialog if showing
			if (lowSdCardDialog != null && lowSdCardDialog.isShowing()) {
				lowSdCardDialog.hide();
			}
			if (locationWarningDialog != null && locationWarningDialog.isShowing()) {
				locationWarningDialog.hide();
			}
			this.preparedDialog = dialog;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		// Sets the splash image again after a configuration change.
		if (AppConfig.splashEnabled) {
			ImageView splashImage = findViewById(R.id.rentatix_splashImage);
			splashImage.setImageResource(R.drawable.rentatix_splash_screen);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Focus is one of the two start conditions, so every change rechecks them.
		this.hasWindowFocus = hasFocus;
		startWhenReady();
	}

	/**
	 * Called from the executor once all startup permits have arrived: the data is ready, and the
	 * splash ends when the next activity starts.
	 */
	final void hideSplashScreen() {
		dataReady = true;
	}

	/**
	 * This method should be called when the {@link #dataReady} or
	 * {@link #hasWindowFocus} state changes. It will start the new
	 * {@link Activity} if all conditions are met.
	 */
	final void startWhenReady() {
		// Each call that finds both conditions true posts a new StartActivityForResultRunnable.
		// runOnUiThread lets callers on other threads use this method.
		if (dataReady && hasWindowFocus) {
			runOnUiThread(new StartActivityForResultRunnable(this));
		}
	}
}
