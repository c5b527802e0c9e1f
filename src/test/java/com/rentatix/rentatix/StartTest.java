/*
 * Robolectric tests of the app's start path on a device from Launch.arDevice, with a stub server
 * started before each test. One test checks that the launcher opens the splash screen, which hands
 * over to setup, and that setup stops at the integrity check's error dialog. Most tests instead
 * put setup behind the check, end the splash video and expect setup to finish by starting the AR
 * screen for result. Others add storage and location warnings, preload retries, an embedder's
 * overlay and shared links. Static settings outlive a test, so a test that changes one resets it.
 */
package com.rentatix.rentatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import com.rentatix.rentatix.application.AppConfig;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.application.RentatixSetupCallback;
import com.rentatix.rentatix.happeningcreator.ShareLinkHelper;
import com.rentatix.rentatix.trackingar.TrackingActivity;
import com.rentatix.stub.server.StubServer;
import com.rentatix.template.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ManagedDialogsShadow.class)
public class StartTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private StubServer server;

	@Before
	public void device() throws Exception {
		server = StubServer.start();
		Launch.arDevice(app);
	}

	@Test
	public void launcherRunsSplashAndSetupToTheIntegrityCheckError() throws Exception {
		// The launcher intent must resolve to SplashActivity. The activity is then built with that
		// same intent.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		assertEquals(SplashActivity.class.getName(), app.getPackageManager().resolveActivity(main, 0).activityInfo.name);
		Activity splash = Robolectric.buildActivity(SplashActivity.class, main).setup().get();
		// Advancing the looper clock four seconds lets the splash's delayed launch run, and the
		// splash has finished by then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertTrue(splash.isFinishing());

		SetupActivity setup = Robolectric.buildActivity(SetupActivity.class, shadowOf(splash).getNextStartedActivity())
				.setup().get();
		// Without passIntegrityCheck, setup ends at the error dialog, and its OK button finishes
		// setup.
		Launch.idleUntil(() -> Launch.dialog(R.string.rentatix_error_dialog) != null);
		Launch.dialog(R.string.rentatix_error_dialog).findViewById(R.id.rentatix_okButton).performClick();
		assertTrue(setup.isFinishing());
	}

	@Test
	public void splashLeftBeforeItsDelayLaunchesNothingUntilItIsBack() {
		// The splash is paused and stopped right after setup, so five seconds of clock start
		// nothing.
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup().pause().stop();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNull(shadowOf(splash.get()).getNextStartedActivity());

		// Once restarted and resumed, the splash starts setup after another four seconds.
		splash.restart().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(SetupActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
	}

	/** Starts setup behind the integrity check; the splash video plays to its end. */
	private ActivityController<SetupActivity> setup(Intent intent) throws Exception {
		// The controller is built first, and the executor is swapped before setup() runs, so the
		// check's task only releases its permit. Window focus and the video's end then let setup
		// go on.
		ActivityController<SetupActivity> controller = Robolectric.buildActivity(SetupActivity.class, intent);
		Launch.passIntegrityCheck();
		controller.setup().windowFocusChanged(true);
		Launch.endSplashVideo(controller.get());
		return controller;
	}

	private Intent assertArScreenStarts(Activity setup) throws Exception {
		Launch.idleUntil(setup::isFinishing);
		// The AR screen is started for result with request code 30, and its class name comes from
		// a string resource.
		ShadowActivity.IntentForResult started = shadowOf(setup).getNextStartedActivityForResult();
		assertEquals(app.getString(R.string.rentatix_trackingActivityName), started.intent.getComponent().getClassName());
		assertEquals(30, started.requestCode);
		return started.intent;
	}

	@Test
	public void behindTheCheckSetupEndsTheSplashAndStartsTheArScreen() throws Exception {
		SetupActivity setup = setup(RentatixIntentFactory.getRentatixLaunchIntent(app, "Test", "1.0.0")).get();
		// The splash video URI must open to readable content with at least one byte.
		Uri video = Uri.parse(shadowOf((VideoView) setup.findViewById(R.id.rentatix_videoView)).getVideoURIString());
		assertTrue(app.getContentResolver().openInputStream(video).read() != -1);
		assertArScreenStarts(setup);
	}

	/** Storage is back once the failed setup's one task that ends has run (without storage, it fails too). */
	private void storageBackAfterTheFailedSetup() throws Exception {
		// Waits until exactly one executor task has completed and then drains the main looper so
		// the failure is handled. Storage is remounted only after that, so the failing setup still
		// finds it missing.
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) DataManager.getInstance().getScheduledExecutor();
		Launch.idleUntil(() -> tasks.getCompletedTaskCount() == 1);
		shadowOf(Looper.getMainLooper()).idle();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void afterTheSdCardErrorASecondLaunchReachesTheArScreen() throws Exception {
		// MEDIA_UNKNOWN makes this first setup stop at the SD card error.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNKNOWN);
		SetupActivity failed = setup(new Intent(app, SetupActivity.class)).get();
		Launch.idleUntil(() -> Launch.dialog(R.string.rentatix_sdCardError) != null);
		Launch.dialog(R.string.rentatix_sdCardError).findViewById(R.id.rentatix_okButton).performClick();
		assertTrue(failed.isFinishing());
		storageBackAfterTheFailedSetup();
		// A second setup in the same process reaches the AR screen, so the failed one leaves
		// nothing that blocks a new start.
		assertArScreenStarts(setup(new Intent(app, SetupActivity.class)).get());
	}

	@Test
	public void aPreloadAfterAFailedPreloadHearsOnLoaded() throws Exception {
		Launch.passIntegrityCheck();
		Intent launch = RentatixIntentFactory.getRentatixLaunchIntent(app, "Test", "1.0.0");
		final String[] heard = new String[1];
		RentatixSetupCallback callback = new RentatixSetupCallback() {
			public void onLoaded() {
				heard[0] = "loaded";
			}

			public void onLoadWarning(int warning) {
			}

			public void onLoadFail(int code) {
				heard[0] = "failed " + code;
			}
		};
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNKNOWN);
		RentatixIntentFactory.startRentatixPreload(app, launch, callback);
		// With storage unknown, the first preload reports failure code 1. The second preload uses
		// the same callback, so "loaded" overwrites that text.
		Launch.idleUntil(() -> "failed 1".equals(heard[0]));
		storageBackAfterTheFailedSetup();
		RentatixIntentFactory.startRentatixPreload(app, launch, callback);
		Launch.idleUntil(() -> "loaded".equals(heard[0]));
	}

	@Test
	public void anEmbeddersOverlayShowsOnTheArScreenUnderItsButtons() throws Exception {
		Intent launch = RentatixIntentFactory.getRentatixLaunchIntent(app, "Test", "1.0.0");
		RentatixIntentFactory.setCustomOverlayResource(launch, R.layout.rentatix_customlist);
		// The overlay's layout id is set on the launch intent, and the intent that setup starts is
		// used to build the AR activity.
		Activity ar = Robolectric.buildActivity(TrackingActivity.class, assertArScreenStarts(setup(launch).get())).setup().get();
		assertTrue(ar.findViewById(android.R.id.list).isShown());
		// the overlay's list takes each touch that reaches it, so a button that gets the touch lies above it
		for (int button : new int[] { R.id.rentatix_channels, R.id.rentatix_add_happening, R.id.rentatix_help }) {
			View view = ar.findViewById(button);
			int[] at = new int[2];
			view.getLocationInWindow(at);
			// A touch five pixels inside each button's top-left corner; the button pressed shows
			// that the touch reached it before the overlay's list.
			ar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
			assertTrue(view.isPressed());
		}
		AppConfig.customOverlayLayout = -1; // a static setting: later tests start without it
	}

	/**
	 * Disables every provider the location manager lists, so setup finds no location.
	 */
	private void locationOff() {
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : locations.getAllProviders()) {
			shadowOf(locations).setProviderEnabled(provider, false);
		}
	}

	@Test
	public void lowStorageAndNoLocationWarnThenGoOn() throws Exception {
		// Only ten free blocks out of a hundred, against the 100000 from arDevice, which brings up
		// the low-storage dialog.
		ShadowStatFs.registerStats(app.getExternalFilesDir(null), 100, 10, 10);
		locationOff();
		SetupActivity setup = setup(new Intent(app, SetupActivity.class)).get();
		// The test waits for the location warning; by then the low-storage dialog is also showing.
		// The test acknowledges the low-storage dialog with OK and dismisses the location warning
		// with cancel.
		Launch.idleUntil(() -> Launch.dialog(R.string.rentatix_noLocationWarning) != null);
		Launch.dialog(R.string.rentatix_lowSDCardSpaceError).findViewById(R.id.rentatix_okButton).performClick();
		Launch.dialog(R.string.rentatix_noLocationWarning).findViewById(R.id.rentatix_cancelButton).performClick();
		assertArScreenStarts(setup);
	}

	@Test
	public void noLocationSettingsOpensTheLocationSettingsThenGoesOn() throws Exception {
		locationOff();
		SetupActivity setup = setup(new Intent(app, SetupActivity.class)).get();
		Launch.idleUntil(() -> Launch.dialog(R.string.rentatix_noLocationWarning) != null);
		Dialog warning = Launch.dialog(R.string.rentatix_noLocationWarning);
		warning.findViewById(R.id.rentatix_okButton).performClick();
		// OK opens the location source settings for result, and a canceled result still lets setup
		// go on.
		ShadowActivity.IntentForResult settings = shadowOf(setup).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
		shadowOf(setup).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
		assertArScreenStarts(setup);
	}

	/**
	 * Resolves the link to the app's activity that handles it and sets that component, so the
	 * intent can build SetupActivity directly.
	 */
	private Intent shareLink(String link) {
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		view.setComponent(app.getPackageManager().resolveActivity(view, 0).getComponentInfo().getComponentName());
		return view;
	}

	@Test
	public void sharedChannelLinkAtLaunchSubscribesToTheChannel() throws Exception {
		// The link is built with the helper and the app's own scheme and host resources. Setup
		// then shows the pending toast and posts the subscription to the server.
		String link = new ShareLinkHelper(app.getString(R.string.rentatix_share_link_scheme),
				app.getString(R.string.rentatix_share_link_host)).buildSubscribeUrl("channel7").toString();
		SetupActivity setup = setup(shareLink(link)).get();
		Launch.idleUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals(app.getString(R.string.rentatix_receivedSharedAnywherePending), ShadowToast.getTextOfLatestToast());
		assertTrue(server.requests.contains("POST /channels/subscriptions"));
		assertArScreenStarts(setup);
	}

	@Test
	public void malformedSharedLinkShowsItsFailureDialog() throws Exception {
		// A link on the share host whose path setup cannot use shows the failure dialog, and after
		// OK setup still reaches the AR screen.
		SetupActivity setup = setup(shareLink("http://" + app.getString(R.string.rentatix_share_link_host) + "/%25%25")).get();
		Launch.idleUntil(() -> Launch.dialog(R.string.rentatix_receivedSharedAnywhereFailure) != null);
		Launch.dialog(R.string.rentatix_receivedSharedAnywhereFailure).findViewById(R.id.rentatix_okButton).performClick();
		assertArScreenStarts(setup);
	}
}
