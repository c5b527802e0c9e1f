/*
 * Drives the last stage of happening creation against the stub server. The steps are a video
 * picked on the device, a new channel, positioning, and the tracking screen's result handler,
 * which saves the happening, reports it and uploads the video. A second test checks that a
 * creation the server lists as failed is shown as an error dialog. The post helper reads the
 * stub's state directly and sends the cookies the app has stored, so the stub sees the same
 * session.
 */
package com.rentatix.rentatix.happeningcreator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.MimeTypeMap;

import com.rentatix.rentatix.Augmentation;
import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.Launch;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.action.ActionCallback;
import com.rentatix.rentatix.action.AddChannelAction;
import com.rentatix.rentatix.action.DataManagerAction;
import com.rentatix.rentatix.action.ErrorMessage;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.common2.AugmentationType2;
import com.rentatix.rentatix.network.PersistentCookieStore;
import com.rentatix.rentatix.trackingar.TrackingActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;

import org.apache.http.cookie.Cookie;
import org.codehaus.jackson.map.ObjectMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PositionAuraActivityTest extends CreatorTest {

	@Test
	public void positionedHappeningIsSavedReportedCreatedAndItsVideoUploadedOverWifi() throws Exception {
		// A video from the device becomes a placeholder and the world photo is uploaded.
		shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
		// The temp file holds three arbitrary bytes; only its .mp4 extension, mapped to video/mp4
		// above, matters to the pick.
		File mp4 = File.createTempFile("video", ".mp4");
		new FileOutputStream(mp4).write(new byte[] { 1, 2, 3 });
		// The pick is expected to register a placeholder augmentation rather than upload the video
		// itself; the video upload is checked only after creation.
		SelectAugmentationActivity selecting = Robolectric.buildActivity(SelectAugmentationActivity.class).setup().get();
		SelectAugmentationActivityTest.pickMedia(selecting, R.id.rentatix_videoChosenButton, "video/*", mp4);
		assertEquals(AddNameAndChannelActivity.class.getName(), waitForStarted(selecting).getComponent().getClassName());
		assertTrue(server.requests.contains("POST /phone/addPlaceholderAugmentation"));
		HappeningCreatorState state = HappeningCreatorState.getInstance();
		// The name and channel are filled in by hand here, in place of the naming screen the pick
		// starts.
		state.setName("Fountain");
		Channel[] channel = new Channel[1];
		// The channel is created through the app's request runner, so it belongs to the signed-in
		// session. The failure handler is empty, so on failure the wait below keeps running.
		DataManager.getInstance().runRequest(new AddChannelAction(null, "Walks", null, new ActionCallback<Channel>() {
			public void onSuccess(DataManagerAction<Channel> a, Channel c) {
				channel[0] = c;
			}

			public void onFailure(DataManagerAction<Channel> a, ErrorMessage e) {
			}
		}));
		Launch.idleUntil(() -> channel[0] != null);
		state.setChannelId(channel[0].getChannelId());

		// The tracking activity is built first because it receives the creation result below and
		// supplies the connectivity service used to simulate wifi.
		TrackingActivity tracking = Robolectric.buildActivity(TrackingActivity.class).setup().get();
		PositionAuraActivity positioning = Robolectric.buildActivity(PositionAuraActivity.class).setup().get();
		// The create button is clicked only once it has become enabled.
		Launch.idleUntil(() -> positioning.findViewById(R.id.rentatix_createHappeningButton).isEnabled());
		positioning.findViewById(R.id.rentatix_createHappeningButton).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(positioning).getResultCode());
		// Creating stores a nine-element position in the shared state.
		assertEquals(9, state.getPosition().length);

		ConnectivityManager connectivity = (ConnectivityManager) tracking.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected wifi network is made the active one before the result arrives, which is the
		// condition this scenario's video upload depends on.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// The world's shared url is read now and is expected as the worldId of the saved aura.
		String world = state.getSharedUrl();
		// Delivers RESULT_OK with request code 1 to the tracking screen, which starts the save.
		shadowOf(tracking).callOnActivityResult(1, Activity.RESULT_OK, null);
		Launch.idleUntil(() -> server.requests.contains("POST /phone/addLink"));
		// The stub's aura listing for the new channel is fetched with the app's own session
		// cookies.
		String auras = post("/aura/byChannel?channelId=" + channel[0].getChannelId());
		// The match expects worldId immediately followed by name in the stub's JSON, so the aura
		// carries both the world's shared url and the name set above.
		assertTrue(auras.contains("\"worldId\":\"" + world + "\",\"name\":\"Fountain\""));
		String created = tracking.getString(R.string.rentatix_auraCreated, "Fountain");
		Launch.idleUntil(() -> created.equals(ShadowToast.getTextOfLatestToast()));
		Launch.idleUntil(() -> server.requests.contains("POST /augmentation/edit"));
		// The uploaded video takes the placeholder off the link, so later runs upload it no more.
		Launch.idleUntil(() -> DataManager.getInstance().getArSession().getAugmentationsToBeUploaded(Augmentation.shareplaceholderURL).length == 0);
		// Exactly one edit request shows the video was uploaded once and not again after the
		// placeholder was cleared.
		assertEquals(1, Collections.frequency(server.requests, "POST /augmentation/edit"));
	}

	@Test
	public void creationThatTheServerListsAsFailedIsReported() throws Exception {
		// The tracking screen is set up so there is an activity to show the failure dialog.
		Robolectric.buildActivity(TrackingActivity.class).setup();
		// A world whose photo never arrived is listed as failed.
		String world = (String) new ObjectMapper().readValue(post("/phone/addWorld"), Map.class).get("id");
		// Registering the world as a pending happening entry gives the poller an entry to match
		// against the server's failed list.
		DataManager.getInstance().getPendingChannelPoller().addChannelEntry(world,
				new ChannelEntry("Lost", AugmentationType2.TYPE_HAPPENING));
		// Waits until a dialog carrying the create-failed message appears.
		Launch.idleUntil(() -> Launch.dialog(R.string.rentatix_auraCreateFailed) != null);
	}

	/** Posts to the stub with the app's own session and returns its answer. */
	static String post(String path) throws Exception {
		// Plain HttpURLConnection, so the request bypasses the app's client while reusing its
		// stored session.
		HttpURLConnection post = (HttpURLConnection) new URL(server.url + path).openConnection();
		// Each stored cookie is added as a separate Cookie header in name=value form.
		for (Cookie cookie : new PersistentCookieStore(DataManager.getInstance().getPreferences()).getCookies()) {
			post.addRequestProperty("Cookie", cookie.getName() + "=" + cookie.getValue());
		}
		post.setRequestMethod("POST");
		// An empty body is opened and closed, so the POST is sent with zero length.
		post.setDoOutput(true);
		post.getOutputStream().close();
		// getInputStream throws on an error status, so a rejected request fails the test instead
		// of returning error text.
		return new String(post.getInputStream().readAllBytes());
	}
}
