/*
 * Drives the tracking screen under Robolectric against one stub server that every test in the
 * class shares. passSetup leaves a stored preview size and a logged-in guest. The helpers then
 * place the device with a simulated GPS fix, create and sync auras through the data manager's
 * requests, open the activity and create its preview surface by hand, push camera frames, and
 * click through the gallery, panel and dialogs. Because the server is shared, each test that
 * creates auras uses its own coordinates, and setup clears the recorded requests and usage events.
 * Background work is awaited with Launch.idleUntil, while idle() only runs what is already queued
 * on the main looper.
 */
package com.rentatix.rentatix.trackingar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rentatix.rentatix.Launch;
import com.rentatix.rentatix.Augmentation;
import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.LatLong;
import com.rentatix.rentatix.ManagedDialogsShadow;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.WorldModel;
import com.rentatix.rentatix.action.ActionCallback;
import com.rentatix.rentatix.action.AddAugmentationAction;
import com.rentatix.rentatix.action.AddChannelAction;
import com.rentatix.rentatix.action.AddLinkRequest;
import com.rentatix.rentatix.action.AddWorldRequest;
import com.rentatix.rentatix.action.DataManagerAction;
import com.rentatix.rentatix.action.ErrorMessage;
import com.rentatix.rentatix.action.NearbyAurasRequest;
import com.rentatix.rentatix.network.AccountManager;
import com.rentatix.rentatix.network.CroppedPhoto;
import com.rentatix.rentatix.network.FilePhoto;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.channellist.ChannelsTabBar;
import com.rentatix.rentatix.channellist.RegisterActivity;
import com.rentatix.rentatix.happeningcreator.AugmentationItem;
import com.rentatix.rentatix.happeningcreator.HappeningCreatorState;
import com.rentatix.rentatix.happeningcreator.SelectAugmentationActivity;
import com.rentatix.rentatix.happeningcreator.ShareLinkHelper;
import com.rentatix.rentatix.help.HelpMainActivity;
import com.rentatix.stub.server.StubServer;

import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ManagedDialogsShadow.class)
public class TrackingActivityTest {

    static StubServer server;
    TrackingActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    @Before
    public void passSetup() throws Exception {
        // each test is a fresh process: no camera is open
        CameraFeed.camera = null;
        // The state a passed setup leaves: the camera preview size is stored and the user is
        // signed in (as a guest); setup then starts the tracking screen.
        DataManager.getInstance().getPreferences().edit().putInt("camWidth", 640).putInt("camHeight", 480).commit();
        // Cleared so that contains() checks on the request log see only calls made by the current
        // test.
        server.requests.clear();
        server.usageEvents.clear();
        DataManager.getInstance().getAccountManager().autoLogin();
        // Waits for the guest log-in to finish, so tests start with a session and their requests
        // aren't refused.
        Launch.idleUntil(() -> DataManager.getInstance().getAccountManager().isLoggedIn());
    }

    /** Each test works at a place of its own, as the server is shared. */
    static void placeDeviceAt(LatLong place) {
        LocationManager locations = (LocationManager) DataManager.getInstance().getSystemService(Context.LOCATION_SERVICE);
        // The provider is enabled before the fix is sent, so the location manager reports GPS as
        // on.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(place.getLatitude());
        fix.setLongitude(place.getLongitude());
        // The fix has 10 m accuracy and the current wall-clock time.
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);
    }

    void open(Intent intent) {
        // setup() runs the activity through create, start, resume and visible.
        activity = Robolectric.buildActivity(TrackingActivity.class, intent).setup().get();
        // the host creates the preview's surface as the window shows
        SurfaceView preview = (SurfaceView) activity.findViewById(R.id.rentatix_cameraPreview);
        // The fake holder never creates a surface by itself, so each registered callback is called
        // with the view's own holder. Whatever the activity does on surfaceCreated has then run
        // before a test feeds frames.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        idle();
    }

    /**
     * done is set on success and on failure, so run() returns in both cases. failed is set only on
     * failure, and value then stays null, so callers check failed.
     */
    static final class Result<T> implements ActionCallback<T> {
        T value;
        boolean done;
        boolean failed;

        @Override
        public void onSuccess(DataManagerAction<T> action, T result) {
            value = result;
            done = true;
        }

        @Override
        public void onFailure(DataManagerAction<T> action, ErrorMessage error) {
            failed = true;
            done = true;
        }
    }

    /**
     * Starts the action on the data manager and polls until its callback has fired. The result is
     * null when the action failed.
     */
    static <T> T run(DataManagerAction<T> action, Result<T> result) throws Exception {
        DataManager.getInstance().runRequest(action);
        Launch.idleUntil(() -> result.done);
        return result.value;
    }

    /** Uploads a world and an augmentation and links them as the user's aura at that place. */
    static void createAura(String name, LatLong place) throws Exception {
        // The pixel array has 640*480 entries, matching the camWidth and camHeight stored in
        // setup, and the crop covers 64x48 at the origin. Every pixel is zero.
        CroppedPhoto photo = new CroppedPhoto(new int[640 * 480], 0, new Rect(0, 0, 64, 48));
        Result<String> world = new Result<String>();
        // The four requests run in order because the link needs the world id, the augmentation
        // item and the channel id returned by the first three.
        run(new AddWorldRequest(name, place, photo, world), world);
        FilePhoto picture = new FilePhoto(Bitmap.createBitmap(64, 48, Bitmap.Config.RGB_565), name + ".jpg");
        Result<AugmentationItem> augmentation = new Result<AugmentationItem>();
        run(new AddAugmentationAction(name, picture, augmentation), augmentation);
        Result<Channel> channel = new Result<Channel>();
        run(new AddChannelAction(picture, name, "", channel), channel);
        Result<String> link = new Result<String>();
        run(new AddLinkRequest(augmentation.value, name, "", world.value, place, channel.value.getChannelId(),
                new double[9], link), link);
        assertFalse(link.failed);
    }

    /** World sync: the auras near the place are fetched from the server and stored. */
    static List<Aura> syncWorld(LatLong place) throws Exception {
        Result<List<Aura>> stored = new Result<List<Aura>>();
        // Empty arrays of known worlds and augmentations are passed, and the stored auras the
        // request returns are handed back.
        run(new NearbyAurasRequest(place, new WorldModel[0], new Augmentation[0], 20, stored), stored);
        assertFalse(stored.failed);
        return stored.value;
    }

    static void idle() {
        // Runs only tasks already due on the main looper. It doesn't wait for network replies,
        // which is why those use Launch.idleUntil.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void feedFrame() throws Exception {
        Camera camera = CameraFeed.camera;
        // Counts the buffers handed to the camera so far. This needs open() to have run, so a
        // camera exists and at least one buffer was added.
        int handedBack = shadowOf(camera).getAddedCallbackBuffers().size();
        shadowOf(camera).invokePreviewCallback(shadowOf(camera).getAddedCallbackBuffers().get(0));
        // Passes the first buffer as a preview frame, then waits until one more buffer has been
        // handed back, which shows the frame was taken and released.
        Launch.idleUntil(() -> shadowOf(camera).getAddedCallbackBuffers().size() == handedBack + 1);
    }

    int icon() {
        ImageView view = (ImageView) activity.findViewById(R.id.rentatix_connectivityId);
        // Returns the resource id the icon's drawable was created from, so it can be compared with
        // R.drawable ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void opensWithPreviewFeedingTheEngineConnectivityIconAndFocusHint() throws Exception {
        open(new Intent());
        // camera frames go to the engine, which hands the buffer back to the camera
        feedFrame();

        // the icon follows a connectivity change and a server that stops answering
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // A connected mobile network is broadcast, so the icon must switch to the cellular one.
        change.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        activity.sendBroadcast(change);
        idle();
        assertEquals(R.drawable.rentatix_connectivity_cell, icon());
        // Reports the server as unreachable while the network stays up, which must switch the icon
        // again.
        DataManager.getInstance().getConnectionMonitor().onNoServer();
        idle();
        assertEquals(R.drawable.rentatix_connectivity_noserver, icon());

        // the focus hint shows until the preview has been tapped to focus five times
        View hint = activity.findViewById(R.id.rentatix_autoFocusHint);
        assertEquals(View.VISIBLE, hint.getVisibility());
        View preview = activity.findViewById(R.id.rentatix_cameraPreview);
        for (int i = 0; i < 5; i++) {
            // Each tap is only an ACTION_DOWN at (10,10). After five of them, autofocus has been
            // requested and the hint is hidden.
            preview.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0));
        }
        assertTrue(shadowOf(CameraFeed.camera).hasRequestedAutoFocus());
        assertEquals(View.INVISIBLE, hint.getVisibility());
    }

    @Test
    public void helpOpensTheHelpScreenAndFlushesItsUsageEvent() throws Exception {
        open(new Intent());
        activity.findViewById(R.id.rentatix_help).performClick();
        assertEquals(HelpMainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Waits until the usage events recorded by the server contain "1000", which shows the
        // click's event was sent.
        Launch.idleUntil(() -> server.usageEvents.toString().contains("1000"));
    }

    /** Taps the nearest aura in the gallery. */
    void selectFirst() throws Exception {
        HappeningGallery gallery = (HappeningGallery) activity.findViewById(R.id.rentatix_content);
        // Auras arrive asynchronously, so the gallery must have at least one child before its
        // first one is tapped.
        Launch.idleUntil(() -> gallery.getChildCount() > 0);
        View first = gallery.getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // Down and up 50 ms apart at the same point, 5 px inside the first child's left edge, make
        // a tap and not a drag.
        gallery.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, first.getLeft() + 5, 5, 0));
        gallery.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, first.getLeft() + 5, 5, 0));
    }

    Intent share(int button) {
        // Opens the share dialog, presses the chosen button, and returns the intent it started.
        // getNextStartedActivity consumes that intent, so each call sees only its own.
        activity.findViewById(R.id.rentatix_ft_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    static String dialogText() {
        // Reads the message text of the most recently shown dialog.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.rentatix_errorMessage)).getText().toString();
    }

    @Test
    public void addOpensTheCaptureViewWhosePhotoLeadsToTheAccountCheckAndALink() throws Exception {
        open(new Intent());
        View add = activity.findViewById(R.id.rentatix_add_happening);
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, pressing add only shows the network error dialog, and nothing of
        // the capture view opens.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        add.performClick();
        assertEquals(activity.getString(R.string.rentatix_networkError), dialogText());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The network is restored, and a frame is fed before add is pressed again.
        feedFrame();
        add.performClick();
        View capture = activity.findViewById(R.id.rentatix_anywhereUIContainer);
        assertEquals(View.VISIBLE, capture.getVisibility());
        SeekBar slider = (SeekBar) activity.findViewById(R.id.rentatix_type_slider);
        // The type slider starts at 3. It stays there after Happenings is refused, because this
        // test has simulated no location fix yet.
        assertEquals(3, slider.getProgress());
        activity.findViewById(R.id.rentatix_typeHapppenings).performClick();
        assertEquals(activity.getString(R.string.rentatix_noLocationError), dialogText());
        assertEquals(3, slider.getProgress());
        activity.findViewById(R.id.rentatix_ImageView_Header_Close).performClick();
        // Closing the header hides the capture view and leaves the add button visible.
        assertEquals(View.INVISIBLE, capture.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rentatix_add_happening).getVisibility());

        // a guest's anywhere goes straight on to the augmentation selection
        add.performClick();
        // With the default type, the camera button followed by a successful autofocus opens the
        // augmentation selection with request code 1. The creator state then holds a tracker.
        activity.findViewById(R.id.rentatix_ImageView_Header2_Camera).performClick();
        shadowOf(CameraFeed.camera).invokeAutoFocusCallback(true, CameraFeed.camera);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SelectAugmentationActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1, started.requestCode);
        HappeningCreatorState state = HappeningCreatorState.getInstance();
        assertNotNull(state.getTracker());

        // the creator screens fill in the rest and return RESULT_OK
        state.setTarget(new AugmentationItem("Video", null, "aug1", null, null, null, false, false));
        state.setName("My aura");
        state.setSharedUrl("world1");
        state.setPosition(new double[9]);
        // Fills in the creator state as the selection screens would, then delivers RESULT_OK,
        // which must lead to an addLink call on the server.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        Launch.idleUntil(() -> server.requests.contains("POST /phone/addLink"));

        // a guest's happening asks to sign in first
        placeDeviceAt(new LatLong(45.67, -12.34));
        assertEquals(RegisterActivity.class.getName(), captureHappening(add));

        // a registered user goes straight on to the augmentation selection for a happening too
        AccountManager account = DataManager.getInstance().getAccountManager();
        account.signOut();
        // The uptime makes the name unique on the shared server. The wait ends only when the new
        // account is logged in and no longer a guest.
        account.register("walker" + SystemClock.uptimeMillis(), "secret", "walker@example.org");
        Launch.idleUntil(() -> account.isLoggedIn() && !account.isSuperGuest());
        assertEquals(SelectAugmentationActivity.class.getName(), captureHappening(add));
    }

    /** Add, Happenings, a captured photo: the class of the screen that opens next. */
    private String captureHappening(View add) {
        // Presses add, picks Happenings, takes a photo, and confirms autofocus. Returns the class
        // of the screen that opens next.
        add.performClick();
        activity.findViewById(R.id.rentatix_typeHapppenings).performClick();
        activity.findViewById(R.id.rentatix_ImageView_Header2_Camera).performClick();
        shadowOf(CameraFeed.camera).invokeAutoFocusCallback(true, CameraFeed.camera);
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void galleryShowsTheSyncedAurasNearestFirstAndOpensThePanel() throws Exception {
        placeDeviceAt(new LatLong(12.34, 56.78));
        // Near lies 0.0004 and Far 0.0018 degrees of latitude north of the device, about 44 m and
        // 200 m. Away lies 0.1 degrees north, about 11 km.
        createAura("Far", new LatLong(12.3418, 56.78));
        createAura("Near", new LatLong(12.3404, 56.78));
        createAura("Away", new LatLong(12.44, 56.78));
        syncWorld(new LatLong(12.34, 56.78));
        open(new Intent());
        HappeningGallery gallery = (HappeningGallery) activity.findViewById(R.id.rentatix_content);
        // Exactly two children are expected, so Away is not shown. The captions are checked only
        // for the name and the leading digit, nearest first.
        Launch.idleUntil(() -> gallery.getChildCount() == 2);
        assertTrue(((TextView) gallery.getChildAt(0).findViewById(R.id.rentatix_caption)).getText().toString().startsWith("Near - 4"));
        assertTrue(((TextView) gallery.getChildAt(1).findViewById(R.id.rentatix_caption)).getText().toString().startsWith("Far - 2"));
        selectFirst();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rentatix_more_happening_view).getVisibility());
        // Tapping the first child opens the panel for that aura.
        assertEquals("Near", activity.aura.getName());
    }

    @Test
    public void panelSharesGivesDirectionsAndDeletesAnOwnAura() throws Exception {
        placeDeviceAt(new LatLong(-23.45, 67.89));
        createAura("Mine", new LatLong(-23.4496, 67.89));
        syncWorld(new LatLong(-23.45, 67.89));
        // The device reports telephony before the activity opens, and the SMS share button is then
        // used.
        shadowOf(DataManager.getInstance().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        open(new Intent());
        selectFirst();
        // The expected subscribe link is built from the app's own scheme and host for the selected
        // aura's channel. The SMS and email texts end with it, and the Twitter and Facebook URIs
        // end with it URL-encoded.
        String link = new ShareLinkHelper(activity.getString(R.string.rentatix_share_link_scheme),
                activity.getString(R.string.rentatix_share_link_host)).buildSubscribeUrl(activity.aura.getChannelId()).toString();
        assertTrue(share(R.id.rentatix_shareSmsButton).getStringExtra("sms_body").endsWith(link));
        assertTrue(share(R.id.rentatix_shareEmailButton).getStringExtra(Intent.EXTRA_TEXT).endsWith(link));
        assertTrue(share(R.id.rentatix_shareTwitterButton).getDataString().endsWith(Uri.encode(link)));
        assertTrue(share(R.id.rentatix_sharefacebookButton).getDataString().endsWith(Uri.encode(link)));

        activity.findViewById(R.id.rentatix_direction_button).performClick();
        // The destination is latitude and longitude with six decimals, joined by a URL-encoded
        // comma (%2C).
        assertEquals("http://maps.google.com/maps?daddr=-23.449600%2C67.890000",
                shadowOf(activity).getNextStartedActivity().getDataString());
        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // With GPS off, the direction button shows a dialog whose OK opens the location source
        // settings.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // The aura is selected again before each further panel action.
        selectFirst();
        activity.findViewById(R.id.rentatix_direction_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rentatix_okButton).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        selectFirst();
        activity.findViewById(R.id.rentatix_trash_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rentatix_okButton).performClick();
        HappeningGallery gallery = (HappeningGallery) activity.findViewById(R.id.rentatix_content);
        // The gallery is empty right after confirming, before the server has answered.
        assertTrue(gallery.isGalleryEmpty());
        // Waits for the removal call and for the activity to clear its pending-delete flag. A
        // fresh sync must then find nothing at the place.
        Launch.idleUntil(() -> server.requests.contains("POST /phone/removeAnywhere") && !activity.deletePending);
        assertTrue(syncWorld(new LatLong(-23.45, 67.89)).isEmpty());
    }

    @Test
    public void directionsWriteTheDestinationWithPointsUnderACommaLocale() throws Exception {
        placeDeviceAt(new LatLong(51.4996, -0.12));
        createAura("Bridge", new LatLong(51.5, -0.12));
        syncWorld(new LatLong(51.4996, -0.12));
        open(new Intent());
        selectFirst();
        Locale locale = Locale.getDefault();
        // Under a German default locale, a locale-sensitive format would write 51,500000. The URL
        // must still use points, and the old locale is restored in finally so later code is
        // unaffected.
        Locale.setDefault(Locale.GERMANY);
        try {
            activity.findViewById(R.id.rentatix_direction_button).performClick();
        } finally {
            Locale.setDefault(locale);
        }
        assertEquals("http://maps.google.com/maps?daddr=51.500000%2C-0.120000",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /** A camera that another app holds: opening it fails as the camera service refuses. */
    @Implements(Camera.class)
    public static class ShadowBusyCamera extends ShadowCamera {
        @Implementation
        protected static Camera open() {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @Config(shadows = ShadowBusyCamera.class)
    public void aBusyCameraShowsItsErrorAndTheScreenFinishesWithoutACrash() {
        // There is no open() here, because the camera never opens and there is no preview to
        // drive.
        ActivityController<TrackingActivity> controller = Robolectric.buildActivity(TrackingActivity.class).setup();
        Dialog error = Launch.dialog(R.string.rentatix_cameraBeingUsedError);
        assertNotNull(error);
        error.findViewById(R.id.rentatix_okButton).performClick();
        // Pressing OK in the camera-in-use dialog finishes the activity. The remaining lifecycle
        // steps must then run without throwing.
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void ratingAnotherUsersAuraIsPostedToTheServer() throws Exception {
        placeDeviceAt(new LatLong(34.56, -78.9));
        createAura("Theirs", new LatLong(34.5604, -78.9));
        syncWorld(new LatLong(34.56, -78.9));
        // Signing out and logging in again creates a new guest, so the aura just made belongs to
        // another user.
        DataManager.getInstance().getAccountManager().signOut();
        DataManager.getInstance().getAccountManager().autoLogin();
        Launch.idleUntil(() -> DataManager.getInstance().getAccountManager().isLoggedIn());
        open(new Intent());
        selectFirst();
        activity.findViewById(R.id.rentatix_rating_button).performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        ((RatingBar) rate.findViewById(R.id.rentatix_ratingBar)).setRating(4);
        // The wait ends once the server has the rate call and the rating dialog is no longer
        // showing.
        rate.findViewById(R.id.rentatix_rateButton).performClick();
        Launch.idleUntil(() -> server.requests.contains("POST /channels/rate") && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theChannelsButtonOpensTheChannelTabBar() {
        open(new Intent());
        // The channels button starts the channel tab bar screen.
        activity.findViewById(R.id.rentatix_channels).performClick();
        assertEquals(ChannelsTabBar.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
