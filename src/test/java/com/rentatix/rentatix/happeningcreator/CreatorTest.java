/*
 * Shared base for the creator tests. One stub server is started per test class, before any of its
 * tests run. Before each test, a guest sign-in is awaited, and the creator state is reset and
 * given two things: a tracker photo cropped from the AR session's last frame, and a fixed
 * location. The helpers do several jobs: upload library augmentations through the app's own
 * request runner, wait for the next started activity, read the error dialog's message, and switch
 * the server address between the stub and an unreachable port.
 */
package com.rentatix.rentatix.happeningcreator;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.rentatix.rentatix.LatLong;
import com.rentatix.rentatix.Launch;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.action.ActionCallback;
import com.rentatix.rentatix.action.AddAugmentationAction;
import com.rentatix.rentatix.action.DataManagerAction;
import com.rentatix.rentatix.action.ErrorMessage;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.common2.AuraEngine;
import com.rentatix.rentatix.network.CroppedPhoto;
import com.rentatix.rentatix.network.FilePhoto;
import com.rentatix.stub.server.StubServer;


import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowDialog;

/** Starts the stub server, signs in and leaves the creator as the AR screen's capture opens it. */
public abstract class CreatorTest {

	/**
	 * Set once per test class and read by the network helper for its url; the tests inspect its
	 * request log.
	 */
	static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start();
	}

	/** Signs in as a guest and leaves the creator state as the capture does. */
	@Before
	public void capture() throws Exception {
		DataManager.getInstance().getAccountManager().autoLogin();
		// Sign-in completes asynchronously, so the rest of the setup waits until the account
		// manager reports a session.
		Launch.idleUntil(() -> DataManager.getInstance().getAccountManager().isLoggedIn());
		DataManager.getInstance().storeCameraPreviewSize();
		AuraEngine engine = DataManager.getInstance().getArSession();
		// The reset comes before getInstance, so the tracker and location below go into the state
		// this test reads.
		HappeningCreatorState.reset();
		HappeningCreatorState state = HappeningCreatorState.getInstance();
		// The tracker is an 8 by 8 pixel region at the top-left corner of the session's last
		// frame.
		state.setTracker(new CroppedPhoto(engine.getLastFrame(), 0, new Rect(0, 0, 8, 8)));
		state.setLocation(new LatLong(51.5, -0.1));
	}

	/**
	 * Measures and lays out the view at a fixed 480 by 4000 pixels, so that a list under test
	 * creates its child rows and the tall height leaves room for many of them.
	 */
	static void layout(View v) {
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 4000);
	}

	/** Uploads a library augmentation, as another user of the library would have. */
	static AugmentationItem upload(DataManagerAction<AugmentationItem> action) throws InterruptedException {
		// A one-element array lets the anonymous callback hand the result back; it stays null
		// until success, which is what the wait below polls for.
		AugmentationItem[] done = new AugmentationItem[1];
		action.setCallback(new ActionCallback<AugmentationItem>() {
			public void onSuccess(DataManagerAction<AugmentationItem> a, AugmentationItem item) {
				done[0] = item;
			}

			public void onFailure(DataManagerAction<AugmentationItem> a, ErrorMessage e) {
				// Any failure ends the test at once instead of leaving the wait to run on.
				fail();
			}
		});
		DataManager.getInstance().runRequest(action);
		Launch.idleUntil(() -> done[0] != null);
		return done[0];
	}

	static AugmentationItem upload(String name) throws InterruptedException {
		// A blank 4 by 4 bitmap is enough image data; the file is named after the augmentation,
		// e.g. "oak 3" gives oak 3.png.
		Bitmap image = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		return upload(new AddAugmentationAction(name, new FilePhoto(image, name + ".png"), null));
	}

	static Intent waitForStarted(Activity activity) throws InterruptedException {
		Intent[] started = new Intent[1];
		// The lambda can only assign to an array element, so the start is kept there.
		// getNextStartedActivity consumes the entry it returns, so a second call would see the
		// next start.
		Launch.idleUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return started[0];
	}

	static String dialogMessage() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.rentatix_errorMessage)).getText().toString();
	}

	/** Points the app at a port where nothing answers, as when the network is lost, or back. */
	static void network(boolean up) {
		// Works through the rentatix.server system property; tests that pass false restore it in a
		// finally block so later tests reach the stub again.
		System.setProperty("rentatix.server", up ? server.url : "http://127.0.0.1:1");
	}
}
