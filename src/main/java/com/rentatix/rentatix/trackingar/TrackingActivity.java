/*
 * Runs the camera-based tracking screen: onCreate wires the layout, camera and buttons, and
 * onResume and onPause start and stop the tracker, sensors, listeners and a timeout task as a
 * mirrored pair. Dialogs are managed by numeric id: showDialog builds each one once in
 * onCreateDialog, and onPrepareDialog refreshes it before every show. The aura field, set by
 * showAura, is shared by the share, delete and rating flows, which hand their work to DataManager
 * requests. When onCreate stops early on a camera error, the later view fields stay null, so
 * lifecycle code checks camera before touching them.
 */
package com.rentatix.rentatix.trackingar;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.RentatixButtonType;
import com.rentatix.rentatix.ConfirmDialog;
import com.rentatix.rentatix.ErrorDialog;
import com.rentatix.rentatix.LocationSettingsRunnable;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.common.Marker;
import com.rentatix.rentatix.UsageEvent;
import com.rentatix.rentatix.action.ActionCallback;
import com.rentatix.rentatix.action.AddLinkRequest;
import com.rentatix.rentatix.action.FlushEventsAction;
import com.rentatix.rentatix.action.UsageEventRequest;
import com.rentatix.rentatix.application.AppConfig;
import com.rentatix.rentatix.application.AurLogger;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.augmentationevents.AugmentationEventHandler;
import com.rentatix.rentatix.anywhereslist.IntPair;
import com.rentatix.rentatix.exceptions.RentatixException;
import com.rentatix.rentatix.happeningcreator.ChannelEntry;
import com.rentatix.rentatix.happeningcreator.HappeningCreatorState;
import com.rentatix.rentatix.happeningcreator.ShareLinkHelper;
import com.rentatix.rentatix.happeningmap.MoreAuraView;
import com.rentatix.rentatix.common2.AugmentationErrorCallback;
import com.rentatix.rentatix.common2.AuraEngine;
import com.rentatix.rentatix.common2.ConnectionListener;
import com.rentatix.rentatix.common2.ConnectionState;
import com.rentatix.rentatix.common2.HappeningListener;
import com.rentatix.rentatix.network.AccountManager;
import com.rentatix.rentatix.share.IntentFactory;
import com.rentatix.rentatix.trackerevents.TrackerEventHandler;
import com.rentatix.rentatix.ui.AspectFrameLayout;
import com.rentatix.rentatix.ui.ConnectivityView;
import com.rentatix.rentatix.ui.GLContainer;
import com.rentatix.rentatix.ui.TakePictureForAnywhereView2;
import com.rentatix.rentatix.ui.ViewStackController;

import java.io.UnsupportedEncodingException;

public class TrackingActivity extends Activity implements
        HappeningListener, ConnectionListener {

    static private final AurLogger log = new AurLogger("main");

    /**
     * AR session taken from DataManager in onCreate; started and given its handlers in onResume,
     * stopped in onPause.
     */
    AuraEngine tracker;

    Button emailBuildButton = null;

    boolean deletePending = false;
    /**
     * Cleared by resetCameraUi; while set, a back press sends a double tap to the tracker instead
     * of closing the screen.
     */
    boolean tapPending = false;

    String lastQuery = "";

    boolean ready = false;

    /**
     * Created with the activity, so its posts run on the main thread; it schedules
     * timeoutRunnable.
     */
    final Handler handler = new Handler();

    /**
     * Uptime in milliseconds at the last pause that did not finish the activity. It stays -1 until
     * then, so the first onResume never checks for a long absence.
     */
    private long pausedAt = -1;
    /**
     * Posted 60 seconds after each onResume and removed in onPause, so a pause before that time
     * cancels it.
     */
    private final Runnable timeoutRunnable = new PeriodicUpdateTask(this);

    final TrackingCounters gameState = new TrackingCounters();

    /**
     * Taken from the preview in onCreate; null when the preview is missing or getCamera throws,
     * and onResume and onPause skip camera work then.
     */
    CameraFeed camera;
    ViewStackController viewStack;
    private TextView autoFocusHint;

    ImageButton shareButton;
    ImageButton rateButton;
    ImageButton deleteButton;

    private ImageButton channelsButton;
    private ImageButton addHappeningButton;
    ImageButton helpButton;

    private SlidingDrawer drawer;
    private HappeningGallery gallery;
    private VideoView videoView;

    /**
     * Add-link request started from onActivityResult; onDestroy cancels it if one exists.
     */
    private AddLinkRequest createTask;
    /**
     * Cancelled in onDestroy when non-null.
     */
    com.rentatix.rentatix.action.AuraFetchRequest backgroundTask;

    private GLContainer glContainer;

    /**
     * Result callback passed to each AddLinkRequest built in onActivityResult.
     */
    private final ActionCallback<String> shareResultListener =
            new AuraCreateCallback(this);

    /**
     * Detail panel for the selected aura. It is looked up last in onCreate, so it stays null
     * whenever setup ends early.
     */
    MoreAuraView moreAuraView;
    /**
     * Aura shown by showAura; shareAura, deleteAura, confirmDeleteAura and the rating and delete
     * dialogs read it.
     */
    Aura aura;

    final Runnable reloadRunnable =
            new LayoutUpdateRunnable(this);

    /**
     * The augmentation handlers are installed on the tracker in onResume; onPause detaches only
     * the event handler.
     */
    private final AugmentationEventHandler augmentationHandler =
            new AugmentationEventListener(this);
    private final AugmentationErrorCallback augmentationErrorHandler =
            new TrackerErrorHandler(this);
    /**
     * Installed once in onCreate and kept for the activity's life.
     */
    private final TrackerEventHandler trackerEventsHandler =
            new TrackerEventListener(this);
    /**
     * Added as a tracker observer in onResume and removed in onPause.
     */
    private final Marker connectionStateHandler = new BannerDisplayer(this);

    // Handles a shared link: its path carries an encoded link whose query
    // names the action and the channel to subscribe to
    void subscribeToSharedChannel(Uri uri) {
        new ShareLinkHelper(getString(R.string.rentatix_share_link_scheme),
                getString(R.string.rentatix_share_link_host));
        try {
            // getPath starts with a slash, so substring(1) drops it; a path "/abc" gives "abc" to
            // decode. A decode failure throws RentatixException and shows the failure dialog.
            Uri link = ShareLinkHelper.decodeSharedUri(uri.getPath().substring(1));
            String action = link.getQueryParameter("action");
            String channelId = link.getQueryParameter("channelid");
            // A missing action, a missing channel id, or any action other than "subscribe" all end
            // in the same failure dialog.
            if (action != null && channelId != null) {
                if (action.equals("subscribe")) {
                    // The request carries the channel id and the decoded link, and DataManager
                    // runs it.
                    SharedChannelSubscribeRequest request =
                            new SharedChannelSubscribeRequest(this, channelId, link);
                    DataManager.getInstance().runRequest(request);
                } else {
                    showDialog(R.string.rentatix_sharedChannelFailure);
                }
            } else {
                showDialog(R.string.rentatix_sharedChannelFailure);
            }
        } catch (RentatixException e) {
            showDialog(R.string.rentatix_sharedChannelFailure);
        }
    }

    void shareAura(IntPair option) {
        // Dialog 0 is the cancelable wait dialog; openAnywhereLink dismisses it on the direct path
        // below.
        showDialog(0);
        // an own aura without a location needs its share link fetched first
        if (aura.getLocation() == null && aura.isOwned()) {
            ShareLinkRequest request = new ShareLinkRequest(this, aura.getAuraId(), option);
            DataManager.getInstance().runRequest(request);
        } else {
            // Other auras share by their channel id right away.
            openAnywhereLink(aura.getChannelId(), option);
        }
    }

    void showAnywhereCapture(Runnable onCaptured) {
        // The LaunchRunnable gets the negated flags: true when the user is not logged in or still
        // needs registration.
        AccountManager service = DataManager.getInstance().getAccountManager();
        boolean loggedIn = service.isLoggedIn();
        boolean registered = !service.needsRegistration();
        LaunchRunnable createListener =
                new LaunchRunnable(this, !loggedIn, !registered);
        CreatorRefreshRunnable cancelListener = new CreatorRefreshRunnable(this);
        // Edit mode is switched off in the shared creator state before the capture view is set up.
        HappeningCreatorState.getInstance().setEditMode(false);
        hideMoreAura();
        TakePictureForAnywhereView2 view = findViewById(
                R.id.rentatix_anywhereUIContainer);
        // The capture view shares the camera held by this activity, so onCreate must have got past
        // the camera checks.
        view.setup(camera, createListener, onCaptured, cancelListener);
        // The crop insets come from the aspect frame's margins.
        view.setCropInsets(((AspectFrameLayout) findViewById(
                R.id.rentatix_aspectFrame)).getMargins());
        // In touch mode, Android's requestFocus succeeds only for views focusable in touch mode,
        // so this line must come before the request.
        view.setFocusableInTouchMode(true);
        view.setOnFocusChangeListener(new FocusSoftInputListener(this));
        view.requestFocus();
        // Brings the capture container to the front of the view stack.
        viewStack.showChild(R.id.rentatix_anywhereUIContainer);
    }

    /**
     * While deletePending is set, further calls show no second confirmation; a cancel or the end of
     * the delete clears the flag. Always returns true.
     */
    boolean confirmDeleteAura() {
        if (!deletePending) {
            deletePending = true;
            DeleteConfirmRunnable onConfirm = new DeleteConfirmRunnable(this);
            DeleteCancelRunnable onCancel = new DeleteCancelRunnable(this);
            ConfirmDialog confirmDialog = new ConfirmDialog(this, 0, onConfirm, onCancel);
            // The aura's name fills the placeholder in the confirmation text.
            confirmDialog.setMessage(String.format(
                    getString(R.string.rentatix_delete_confirmation_message), aura.getName()));
            confirmDialog.show();
        }
        return true;
    }

    void deleteAura() {
        // Only auras with a location are removed from the gallery view before the delete request
        // runs.
        if (aura.getLocation() != null) {
            ((HappeningGallery) findViewById(R.id.rentatix_content)).onAuraRemoved(aura);
        }
        DeleteAuraRequest request = new DeleteAuraRequest(this, aura);
        // Dialog 1005 shows before the request starts. Its message, built in onPrepareDialog,
        // reads the aura field, which still holds the aura being deleted.
        showDialog(1005);
        DataManager.getInstance().runRequest(request);
    }

    final void updateAutoFocusHint() {
        // INVISIBLE keeps the hint's layout space, so other views don't move when it toggles.
        autoFocusHint.setVisibility(camera.needsFocusHint() ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Restores the camera view state. It needs the views set in onCreate after the camera checks,
     * which is why onResume calls it only when camera is non-null.
     */
    final void resetCameraUi() {
        tapPending = false;
        viewStack.updateChildren();
        updateAutoFocusHint();
        // Each optional button is GONE when its config flag is off, so the layout closes the gap.
        channelsButton.setVisibility(AppConfig.trackingEnabled ? View.VISIBLE : View.GONE);
        addHappeningButton.setVisibility(AppConfig.overlayEnabled ? View.VISIBLE : View.GONE);
        helpButton.setVisibility(AppConfig.gpsEnabled ? View.VISIBLE : View.GONE);
        gallery.setAnimationDisabled(false);
        // The drawer opens only when analytics are enabled, it is closed, and the gallery has
        // items.
        if (AppConfig.analyticsEnabled && !drawer.isOpened() && !gallery.isGalleryEmpty()) {
            drawer.animateOpen();
            drawer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Queues a usage event tagged with the user and the current location. With flush set,
     * a flush action is also run to send the queued events.
     */
    static void logUsageEvent(int eventType, String detail, boolean flush) {
        // Static and using only the DataManager singleton, so it can run without an activity
        // instance.
        AccountManager service = DataManager.getInstance().getAccountManager();
        UsageEvent event = new UsageEvent(eventType, detail, service.getUserName(),
                service.getUserId(), DataManager.getInstance().getLocationSensor().getLatLong());
        // Both requests are handed to DataManager; the byte argument is 0 for each.
        UsageEventRequest request = new UsageEventRequest(event, (byte) 0);
        DataManager.getInstance().runRequest(request);
        if (flush) {
            FlushEventsAction flushAction = new FlushEventsAction((byte) 0);
            DataManager.getInstance().runRequest(flushAction);
        }
    }

    @Override
    public void onStart() {
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(
                        Context.NOTIFICATION_SERVICE
                );
        // Clears every notification this app has shown once the screen starts.
        notificationManager.cancelAll();
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A zero-zero transition turns off the enter animation.
        overridePendingTransition(0, 0);

        if (pausedAt >= 0) {
            long now = SystemClock.elapsedRealtime();
            // Example: paused at 1,000,000 ms and resumed at 1,700,000 ms gives 700,000, over
            // 600,000, so autoLogin runs; a resume at 1,500,000 ms gives 500,000 and skips it.
            if (now - pausedAt > 600000) { // 10 mins
                DataManager.getInstance().getAccountManager().autoLogin();
            }
        }

        // Posted once per resume.
        handler.postDelayed(timeoutRunnable, 60000);

        if (camera != null) {
            try {
                camera.resume();
            } catch (RentatixException e) {
                // The exception's message id becomes the dialog id; onCreateDialog gives camera
                // errors a dialog that finishes the activity.
                showDialog(e.getMessageId());
            }
        }

        if (glContainer != null) {
            glContainer.onResume();
        }

        // The tracker is started and its camera enabled before the augmentation callbacks are
        // attached.
        tracker.trackerStart();
        tracker.setCameraEnabled(true);
        tracker.setAugmentationEventHandler(augmentationHandler);
        tracker.setAugmentationErrorCallback(augmentationErrorHandler);

        if (camera != null) {
            resetCameraUi();
        }

        // These sensors and listeners are the counterparts of those stopped in onPause. The
        // channel poller listener, though, is cleared only when the activity is finishing.
        DataManager manager = DataManager.getInstance();
        manager.getAccelerationSensor().start();
        manager.getOrientationSensor().startListening();
        manager.getCompassSensor().start();
        manager.getLocationSensor().startUpdates();
        manager.getPendingChannelPoller().setListener(this);
        manager.getConnectionMonitor().addListener(this);
        tracker.addObserver(connectionStateHandler);

        // onPause removes the connection listener, so changes made while paused never arrive. The
        // icon is refreshed from the current state here.
        updateConnectivityIcon(manager.getConnectionMonitor().getConnection());
    }

    /**
     * Maps four connection states to icons; any other state leaves the current image in place.
     */
    private void updateConnectivityIcon(ConnectionState state) {
            ConnectivityView connectivityImage =
                    (ConnectivityView) findViewById(
                            R.id.rentatix_connectivityId
                    );
            if (state == ConnectionState.CONNECTION_WIFI) {
                connectivityImage.setImageResource(
                        R.drawable.rentatix_connectivity_wifi);
            } else if (state == ConnectionState.CONNECTION_CELL) {
                connectivityImage.setImageResource(
                        R.drawable.rentatix_connectivity_cell);
            } else if (state == ConnectionState.CONNECTION_NOSERVER) {
                connectivityImage.setImageResource(
                        R.drawable.rentatix_connectivity_noserver);
            } else if (state == ConnectionState.CONNECTION_DOWN) {
                connectivityImage.setImageResource(
                        R.drawable.rentatix_connectivity_none);
            }
    }


    @Override
    public void onPause() {
        // The tracker is stopped and detached before the camera is released below.
        tracker.setCameraEnabled(false);
        tracker.setAugmentationEventHandler(null);
        tracker.trackerStop();
        if (glContainer != null) {
            glContainer.onPause();
        }
        // A non-null camera also means moreAuraView was found, so hideMoreAura is safe to call
        // here.
        if (camera != null) {
            hideMoreAura();
            camera.release();
        }

        super.onPause();

        // Removes a pending timeout task, so it cannot fire while the screen is paused.
        handler.removeCallbacks(timeoutRunnable);

        DataManager manager = DataManager.getInstance();
        manager.getAccelerationSensor().stop();
        manager.getOrientationSensor().stopListening();
        manager.getCompassSensor().stop();
        manager.getLocationSensor().stopUpdates();
        manager.getConnectionMonitor().removeListener(this);
        tracker.removeObserver(connectionStateHandler);

        // On finish, playback and rendering stop, the poller listener is cleared and DataManager
        // shuts down. A plain pause only records the time for the check in onResume.
        if (isFinishing()) {
            if ((videoView != null) && videoView.isPlaying()) {
                videoView.stopPlayback();
            }

            if (glContainer != null) {
                glContainer.stopRendering();
            }

            // getInstance returns the same singleton as manager above.
            DataManager manager2 = DataManager.getInstance();
            manager2.getPendingChannelPoller().setListener(null);
            manager2.shutdown();
        } else {
            pausedAt = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each request is cancelled only if it was started.
        if (createTask != null) {
            createTask.cancel();
        }

        if (backgroundTask != null) {
            backgroundTask.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Priority order: a pending tap is resolved first, then an open detail panel is closed,
        // and only then does the screen close.
        if (tapPending) {
            // The double tap is reported at coordinates 0, 0.
            tracker.didDoubleTap(0.0f, 0.0f);
        } else if (moreAuraView.getVisibility() == View.VISIBLE) {
            hideMoreAura();
        } else {
            // RESULT_OK goes back to the caller, and the exit transition is suppressed as on
            // entry.
            setResult(RESULT_OK);
            finish();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Android requires requestWindowFeature before setContentView, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Debug builds lock to portrait; all others lock to landscape.
        if (AppConfig.debugMode) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // When the activity is running, it is essential that we don't
        // allow the device to go to sleep
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        tracker = DataManager.getInstance().getArSession();

        setContentView(R.layout.rentatix_tracker);

        DataManager manager = DataManager.getInstance();
        ConnectivityView connectivityImage =
                (ConnectivityView) findViewById(R.id.rentatix_connectivityId);
        // The initial icon comes from DataManager's Wi-Fi and cell flags. The no-server icon is
        // set only later, by updateConnectivityIcon.
        if (manager.isWifiConnected()) {
            connectivityImage.setImageResource(
                    R.drawable.rentatix_connectivity_wifi);
        } else if (manager.isCellConnected()) {
            connectivityImage.setImageResource(
                    R.drawable.rentatix_connectivity_cell);
        } else {
            connectivityImage.setImageResource(
                    R.drawable.rentatix_connectivity_none);
        }

        // The tracker event callback is installed once here, unlike the augmentation handlers set
        // on every resume.
        tracker.setTrackerEventCallback(trackerEventsHandler);

        viewStack = findViewById(
                R.id.rentatix_viewStack);
        // Refreshes the view stack after the layout is inflated, before any child is shown.
        viewStack.updateChildren();

        CameraPreview preview =
                (CameraPreview) findViewById(R.id.rentatix_cameraPreview);

        // A missing preview or a camera that cannot be opened ends setup here and leaves every
        // later view field null. For R.string.rentatix_generalCameraError, the dialog built in
        // onCreateDialog carries a FinishActivityRunnable.
        if (preview == null) {
            showDialog(R.string.rentatix_generalCameraError);
            return;
        }

        try {
            camera = preview.getCamera();
        } catch (RentatixException e) {
            showDialog(e.getMessageId());
            return;
        }
        // The touch listener gets both the activity and the preview it is attached to.
        preview.setOnTouchListener(
                new TouchCaptureListener(this, preview)
        );
        autoFocusHint = findViewById(R.id.rentatix_autoFocusHint);

        glContainer = findViewById(R.id.rentatix_GLSurface);

        emailBuildButton =
                (Button) findViewById(R.id.rentatix_emailBuildButton);

        channelsButton =
                (ImageButton) findViewById(R.id.rentatix_channels);
        // With trackingEnabled off, the button keeps its inflated look and gets no listener;
        // resetCameraUi hides it.
        if (AppConfig.trackingEnabled) {
            channelsButton.setBackgroundColor(Color.TRANSPARENT);
            int chIndex = DataManager.getInstance().getButtonIndex(
                    RentatixButtonType.ButtonRentatixMenu);
            // A button index of 0 or less keeps the layout's own image; the same rule applies to
            // each button below.
            if (chIndex > 0) {
                channelsButton.setImageResource(chIndex);
            }
            channelsButton.setOnClickListener(new ChannelsClickListener(this));
        }

        addHappeningButton =
                (ImageButton) findViewById(R.id.rentatix_add_happening);
        if (AppConfig.overlayEnabled) {
            addHappeningButton.setBackgroundColor(Color.TRANSPARENT);
            int hpeIndex = DataManager.getInstance().getButtonIndex(
                    RentatixButtonType.ButtonAddAura);
            if (hpeIndex > 0) {
                addHappeningButton.setImageResource(hpeIndex);
            }
            addHappeningButton.setOnClickListener(
                    new NetworkCheckClickListener(this)
            );
        }

        drawer =
                (SlidingDrawer) findViewById(R.id.rentatix_drawer);
        gallery =
                (HappeningGallery) findViewById(R.id.rentatix_content);
        helpButton = findViewById(R.id.rentatix_help);
        // The help button is set up only with gpsEnabled. In that case the drawer is hidden when
        // it is closed and still, or when the gallery is empty.
        if (AppConfig.gpsEnabled ) {
            if ((!drawer.isOpened() && !drawer.isMoving())
                    || gallery.isGalleryEmpty()) {
                drawer.setVisibility(View.GONE);
            }

            int infIndex = DataManager.getInstance().getButtonIndex(
                    RentatixButtonType.ButtonInfo);
            if (infIndex > 0) {
                helpButton.setImageResource(infIndex);
            }
            helpButton.setBackgroundColor(Color.TRANSPARENT);
            helpButton.setOnClickListener(new HelpClickListener(this));
        }

        // Applied after the block above, so disabled analytics hide the drawer whatever the gps
        // check decided.
        if (!AppConfig.analyticsEnabled) {
            drawer.setVisibility(View.GONE);
        }

        // The share, delete and rate buttons get their custom images whatever the flags are; this
        // method sets no click listeners on them.
        shareButton = findViewById(R.id.rentatix_share_aura);
        int shrIndex = DataManager.getInstance().getButtonIndex(
                RentatixButtonType.ButtonShareAura);
        if (shrIndex > 0) {
            shareButton.setImageResource(shrIndex);
        }
        deleteButton = findViewById(R.id.rentatix_delete_aura);
        int delIndex = DataManager.getInstance().getButtonIndex(
                RentatixButtonType.ButtonDeleteAura);
        if (delIndex > 0) {
            deleteButton.setImageResource(delIndex);
        }
        rateButton = findViewById(R.id.rentatix_rate_aura_button);
        int rtIndex = DataManager.getInstance().getButtonIndex(
                RentatixButtonType.ButtonRateAura);
        if (rtIndex > 0) {
            rateButton.setImageResource(rtIndex);
        }

        moreAuraView = findViewById(R.id.rentatix_more_happening_view);
    }

    @Override
    protected void onActivityResult(
            int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        // For request code 1 with RESULT_OK, the aura is created from the creator state. The third
        // argument is an empty string.
        case 1:
            if (resultCode == RESULT_OK) {
                HappeningCreatorState hcState =
                        HappeningCreatorState.getInstance();

                double[] pos = hcState.getPosition();
                createTask = new AddLinkRequest(
                        hcState.getTarget(),
                        hcState.getName(),
                        "",
                        hcState.getSharedUrl(),
                        hcState.getLocation(),
                        hcState.getChannelId(),
                        pos,
                        shareResultListener
                );
                DataManager.getInstance().runRequest(createTask);

                // The state is reset only after the request has read its values, since the getters
                // above read that same state.
                HappeningCreatorState.reset();
                break;
            }
            // Any other result for request 1 also resets the creator state, then shares the usage
            // log of case 3.
            HappeningCreatorState.reset();
            // falls through
        case 3:
            // Queues usage event 1001 with no detail and flushes the queue.
            logUsageEvent(1001, null, true);
            break;
        default:
            break;
        }
    }

    public final void showDialogById(int id) {
        showDialog(id);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Android calls this once per id and reuses the dialog after that. Android resource ids
        // are large values, so the R ids here do not collide with the small numeric ids.
        Dialog dialog = null;

        if (id == 0) {
            dialog = new ProgressDialog(this);
            ((ProgressDialog) dialog).setMessage(
                    getResources().getString(R.string.rentatix_wait_message)
            );
            ((ProgressDialog) dialog).setIndeterminate(true);
            ((ProgressDialog) dialog).setCancelable(true);
        } else if (id == 101) {
            dialog = new ProgressDialog(this);
            ((ProgressDialog) dialog).setMessage(
                    getResources().getString(R.string.rentatix_upload_message)
            );
            ((ProgressDialog) dialog).setIndeterminate(true);
            ((ProgressDialog) dialog).setCancelable(false);
        } else if (id == 1005) {
            // Its message is set in onPrepareDialog, which runs before every show.
            dialog = new ProgressDialog(this);
            ((ProgressDialog) dialog).setIndeterminate(true);
        } else if (id == 40) {
            dialog = new Dialog(this, R.style.rentatix_rounded_dark_gray_dialog);
            dialog.setTitle(R.string.rentatix_rateAuraTitle);
            dialog.setContentView(R.layout.rentatix_rate_aura_dialog);
            dialog.setCancelable(true);
        } else if (id == -11) {
            dialog = new ErrorDialog(this,
                    R.string.rentatix_anywhereWorldCreateFailed);
        } else if ((id == -12) || (id == -13) || (id == -14) || (id == -18) ||
                (id == -19)) {
            // All five of these negative ids show the same create-failure message.
            dialog = new ErrorDialog(this, R.string.rentatix_auraCreateFailed);
        } else if (id == R.string.rentatix_AnywhereLimitExceeded) {
            dialog = new ErrorDialog(this,
                    R.string.rentatix_AnywhereLimitExceeded);
        } else if (id == R.string.rentatix_cameraBeingUsedError ||
                id == R.string.rentatix_generalCameraError) {
            // Camera errors get a runnable that finishes the activity, since the screen can't work
            // without a camera.
            dialog = new ErrorDialog(
                    this,
                    id,
                    new FinishActivityRunnable(this)
            );
        } else if (id == 20) {
            dialog = new Dialog(this,
                    R.style.rentatix_rounded_dark_gray_dialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.rentatix_shareauradialog);
            // The share dialog's buttons are wired in onPrepareDialog before each show.
            dialog.setOnDismissListener(new TrackingDismissListener(this));
        } else if (id == 102) {
            LocationSettingsRunnable action = new LocationSettingsRunnable(this);
            ConfirmDialog tmpDialog = new ConfirmDialog(
                    this,
                    R.string.rentatix_location_services_off_error,
                    action,
                    null
            );
            // The confirm button is relabelled to open settings; cancel has no action.
            tmpDialog.setOkButtonText(R.string.rentatix_settings);
            dialog = tmpDialog;
        } else if (id == R.string.rentatix_augErrorTracking) {
            // The tracking error dialog gets a runnable that restarts the tracker.
            TrackerStartRunnable runnable = new TrackerStartRunnable(this);
            dialog = new ErrorDialog(this, id, runnable);
        } else {
            // Any other id is passed to ErrorDialog as-is, as the named branches above do with
            // R.string ids.
            dialog = new ErrorDialog(this, id);
        }

        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        switch (id) {
            case 40:
                RatingBar ratingBar = dialog.findViewById(R.id.rentatix_ratingBar);
                // Each show resets the rating to 2.5 stars.
                ratingBar.setRating(2.5f);

                // The listeners are rebuilt on every show, so they use the current aura's channel;
                // with no aura the channel is an empty string.
                String channelId = aura == null ? "" : aura.getChannelId();
                ((Button)dialog.findViewById(R.id.rentatix_rateButton)).setOnClickListener(
                        new RatingSubmitClickListener(this, dialog, channelId, ratingBar));
                ((Button)dialog.findViewById(R.id.rentatix_cancelButton)).setOnClickListener(
                        new DialogCancelClickListener(this, dialog));
                break;

            case 1005:
                // The word in the delete message depends on the aura: an aura with a location is
                // called a happening, any other an anywhere.
                String type = ((aura != null) && (aura.getLocation() != null))
                        ? getString(R.string.rentatix_just_happening)
                        : getString(R.string.rentatix_just_anywhere);
                ((ProgressDialog) dialog).setMessage(
                        String.format(getString(R.string.rentatix_delete_message,
                                type))
                );
                break;

            case 20:
                Button shareEmailButton = dialog.findViewById(R.id.rentatix_shareEmailButton);
                shareEmailButton.setOnClickListener(new ShareEmailClickListener(this, dialog));

                Button shareSmsButton = dialog.findViewById(R.id.rentatix_shareSmsButton);
                // Devices without telephony hide the SMS button.
                if (DataManager.getInstance().hasTelephony()) {
                    shareSmsButton.setOnClickListener(new ShareSmsClickListener(this, dialog));
                } else {
                    shareSmsButton.setVisibility(View.GONE);
                }

                Button shareTwitterButton = (Button) dialog
                        .findViewById(R.id.rentatix_shareTwitterButton);
                shareTwitterButton.setOnClickListener(new ShareTwitterClickListener(this, dialog));

                Button shareFacebookButton = (Button) dialog
                        .findViewById(R.id.rentatix_sharefacebookButton);

                shareFacebookButton.setOnClickListener(new ShareFacebookClickListener(this, dialog));

                break;
        }
    }

    final void showAura(Aura aura) {
        this.aura = aura;
        Bitmap bitmap = aura.getIconBitmap();
        double ratio;
        // Width over height: a 200 by 100 icon gives 2.0; with no bitmap the ratio is 0.
        if (bitmap == null) {
            ratio = 0;
        } else {
            double width = bitmap.getWidth();
            double height = bitmap.getHeight();
            ratio = width / height;
        }

        moreAuraView.layoutImage(ratio, 110, 0, true, false);
        // The focus hint is hidden while the panel covers the view; updateAutoFocusHint sets it
        // again.
        autoFocusHint.setVisibility(View.INVISIBLE);
        moreAuraView.setVisibility(View.VISIBLE);

        MapDirectionsClickListener gotoClickListener =
                new MapDirectionsClickListener(this);
        ShowShareDialogClickListener anywhereClickListener =
                new ShowShareDialogClickListener(this);
        ShowRatingDialogClickListener rateAuraClickListner =
                new ShowRatingDialogClickListener(this);
        HideAndResetClickListener closeClickListener =
                new HideAndResetClickListener(this);

        // Four listeners are bound to the panel; the last slot is left null.
        moreAuraView.bindAura(
                aura,
                bitmap,
                anywhereClickListener,
                gotoClickListener,
                closeClickListener,
                rateAuraClickListner,
                null
        );
    }

    final void hideMoreAura() {
        moreAuraView.setVisibility(View.GONE);
    }

    final void openAnywhereLink(String layerId, IntPair intPair) {
        Context context = getApplicationContext();

        // take off the 'wait' progress dialog we popped up
        dismissDialog(0);

        // The pair's second value picks the channel: 1001 SMS, 1002 email, 1003 Twitter, 1004
        // Facebook. Any other value only dismisses the wait dialog.
        switch (intPair.getSecond()) {
            case 1001:
                startActivity(IntentFactory.createSmsIntent(layerId, context));
                break;

            case 1002:
                startActivity(IntentFactory.createEmailIntent(layerId, context));
                break;

            case 1003:
                // If building the Twitter intent throws, no activity is started.
                try {
                    startActivity(IntentFactory.createTwitterIntent(layerId, context));
                } catch (UnsupportedEncodingException ex) {
                    ;
                }
                break;

            case 1004:
                startActivity(IntentFactory.createFacebookIntent(layerId));
                break;
        }
     }

    @Override
    public final void onHappeningAdded(ChannelEntry entry) {
        // For anywhere and happening sources this shows the create-failure dialog; other sources
        // are ignored.
        switch (entry.getSource()) {
            case TYPE_ANYWHERE:
            case TYPE_HAPPENING:
                showDialog(R.string.rentatix_auraCreateFailed);
                break;
            default:
                break;
        }
    }


    @Override
    public final void onHappeningRemoved(ChannelEntry entry) {
        // Anywhere and happening entries toast the created message with the entry's name; shared
        // entries toast a fixed message; other sources are ignored.
        switch (entry.getSource()) {
            case TYPE_ANYWHERE:
            case TYPE_HAPPENING: {
                String str = getString(R.string.rentatix_auraCreated);
                str = String.format(str, entry.getName());
                Toast.makeText(this, str, Toast.LENGTH_LONG).show();
                break;
            }
            case TYPE_SHARED: {
                String str = getString(R.string.rentatix_receivedSharedAnywhere);
                Toast.makeText(this, str, Toast.LENGTH_LONG).show();
                break;
            }
            default:
                break;
        }
    }


    @Override
    public final void onConnectionChanged(final ConnectionState state) {
        // Reached only between onResume and onPause, while this activity is registered with the
        // connection monitor.
        updateConnectivityIcon(state);
    }

}
