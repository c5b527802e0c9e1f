/*
 * Tests the screen where the creator picks what the happening will show. It covers library search
 * with paging and type filters, a device photo, and a video found by url, plus the error paths for
 * an empty search, a failed upload and a failed world upload. Device picks go through a fake
 * gallery content provider that returns one row pointing at a temp file. Each successful path ends
 * with the naming screen being started. Retries are checked both from the error dialog and after
 * the activity is recreated while the world upload is held open.
 */
package com.rentatix.rentatix.happeningcreator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rentatix.rentatix.Launch;
import com.rentatix.rentatix.ErrorDialog;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.action.AddUrlAugmentationRequest;
import com.rentatix.rentatix.network.FilePhoto;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SelectAugmentationActivityTest extends CreatorTest {

	/** A media store row for the file, as the gallery hands back a pick. */
	public static final class Media extends ContentProvider {
		/**
		 * Set by pickMedia before each pick; query returns this path whatever uri is asked for.
		 */
		static File file;

		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			// Two columns, the file path and an orientation of 0, so the picked image is read
			// unrotated.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.ORIENTATION });
			c.addRow(new Object[] { file.getPath(), 0 });
			return c;
		}

		/**
		 * Only query carries meaning; the other overrides return neutral values.
		 */
		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues v) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/** Opens the media dialog, picks the given button and returns the file from the gallery. */
	static void pickMedia(SelectAugmentationActivity activity, int button, String type, File file) throws Exception {
		// Static, because Robolectric creates the provider instance itself.
		Media.file = file;
		// Registers the provider under the media.test authority so the content uri handed back
		// below resolves to it.
		Robolectric.setupContentProvider(Media.class, "media.test");
		activity.findViewById(R.id.rentatix_androidButton).performClick();
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(type, pick.getType());
		// Returns the pick as a successful result with a uri under the fake authority; the
		// provider ignores the trailing id.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media.test/1")));
	}

	@Test
	public void librarySearchPicksTheAugmentationAndUploadsTheWorld() throws Exception {
		// The names oak 0 to oak 10 all match the search below.
		for (int i = 0; i < 11; i++) {
			upload("oak " + i);
		}
		SelectAugmentationActivity activity = Robolectric.buildActivity(SelectAugmentationActivity.class).setup().get();
		// The type filter appears once the screen's setup finishes; the image option shows and the
		// 3D option stays hidden.
		Launch.idleUntil(() -> activity.findViewById(R.id.rentatix_selectAugRadioGroup).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rentatix_imageOption).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.rentatix_threeDOption).getVisibility());

		// Eleven results come in two pages of ten as the list scrolls to its loading row.
		((TextView) activity.findViewById(R.id.rentatix_searchForAuraText)).setText("oak");
		activity.findViewById(R.id.rentatix_searchButton).performClick();
		ListView list = activity.getListView();
		// Layout runs inside each poll so the list's rows, including its loading row, exist and
		// can trigger the next page.
		Launch.idleUntil(() -> { layout(list); return activity.augResultsAdapter.getCount() == 11; });
		activity.findViewById(R.id.rentatix_imageOption).performClick();
		// Choosing the image filter repeats the search with the query set to image, and all eleven
		// results must still arrive.
		Launch.idleUntil(() -> { layout(list); return activity.augResultsAdapter.getCount() == 11; });
		assertEquals("image", activity.augResultsAdapter.getQuery());

		// The first row must be oak 0, the first one uploaded.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("oak 0", HappeningCreatorState.getInstance().getTarget().getName());
		Intent naming = waitForStarted(activity);
		assertEquals(AddNameAndChannelActivity.class.getName(), naming.getComponent().getClassName());
		// Choosing a target also uploads the world before naming starts.
		assertTrue(server.requests.contains("POST /phone/addWorld"));
	}

	@Test
	public void photoFromTheDeviceUploadsAndBecomesTheTarget() throws Exception {
		File png = File.createTempFile("photo", ".png");
		// A real 4 by 4 PNG is written so the app can decode the picked file as a photo.
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(png));
		SelectAugmentationActivity activity = Robolectric.buildActivity(SelectAugmentationActivity.class).setup().get();
		pickMedia(activity, R.id.rentatix_photoChosenButton, "image/*", png);

		assertEquals(AddNameAndChannelActivity.class.getName(), waitForStarted(activity).getComponent().getClassName());
		// A non-null id shows the photo was uploaded and set as the target.
		assertNotNull(HappeningCreatorState.getInstance().getTarget().getId());
		assertTrue(server.requests.contains("POST /phone/addAugmentation"));
	}

	@Test
	public void blinkxVideoUploadsByItsUrl() throws Exception {
		// The video is uploaded with its url and a thumbnail so the search below finds it.
		upload(new AddUrlAugmentationRequest("http://videos.example/clip.mp4", "clip",
				new FilePhoto(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), "clip.png"), null));
		SelectAugmentationActivity activity = Robolectric.buildActivity(SelectAugmentationActivity.class).setup().get();
		Launch.idleUntil(() -> activity.radioGroupVisible);
		((TextView) activity.findViewById(R.id.rentatix_searchForAuraText)).setText("clip");
		activity.findViewById(R.id.rentatix_blinkxOption).performClick();
		ListView list = activity.getListView();
		// Waits for at least one result and for its thumbnail to load, so the tapped row is
		// complete.
		Launch.idleUntil(() -> { layout(list); return activity.blinxResultsAdapter.getItemCount() > 0
				&& ((VideoEntry) activity.blinxResultsAdapter.getItem(0)).getThumbnail() != null; });
		// Clearing the log leaves only the requests caused by the tap for the assertion below.
		server.requests.clear();

		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(AddNameAndChannelActivity.class.getName(), waitForStarted(activity).getComponent().getClassName());
		assertEquals("http://videos.example/clip.mp4", HappeningCreatorState.getInstance().getTarget().getAugDataUrl());
		assertTrue(server.requests.contains("POST /phone/addUrlAugmentation"));
	}

	@Test
	public void emptySearchAndFailedUploadShowTheirMessages() throws Exception {
		SelectAugmentationActivity activity = Robolectric.buildActivity(SelectAugmentationActivity.class).setup().get();
		Launch.idleUntil(() -> activity.radioGroupVisible);
		((TextView) activity.findViewById(R.id.rentatix_searchForAuraText)).setText("no such thing");
		activity.findViewById(R.id.rentatix_searchButton).performClick();
		ListView list = activity.getListView();
		View empty = activity.findViewById(android.R.id.empty);
		// Laying out the list lets it show its empty view once the search returns nothing.
		Launch.idleUntil(() -> { layout(list); return empty.getVisibility() == View.VISIBLE; });
		assertEquals(activity.getString(R.string.rentatix_augmentationnoresults), ((TextView) empty).getText().toString());

		File png = File.createTempFile("photo", ".png");
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(png));
		// The network is off only around the pick; the finally block restores it even if the wait
		// fails.
		network(false);
		try {
			pickMedia(activity, R.id.rentatix_photoChosenButton, "image/*", png);
			// Waits until the upload flag drops and an ErrorDialog is the latest dialog.
			Launch.idleUntil(() -> !activity.isUploadingAug && ShadowDialog.getLatestDialog() instanceof ErrorDialog);
		} finally {
			network(true);
		}
		assertEquals(activity.getString(R.string.rentatix_anywhereUploadFailed), dialogMessage());
		// A failed upload leaves no target in the state.
		assertEquals(null, HappeningCreatorState.getInstance().getTarget());
	}

	@Test
	public void failedWorldUploadOffersARetryThatWorks() throws Exception {
		// The target is set directly so proceedToNaming goes straight to the world upload.
		HappeningCreatorState.getInstance().setTarget(upload("tree"));
		SelectAugmentationActivity activity = Robolectric.buildActivity(SelectAugmentationActivity.class).setup().get();
		network(false);
		try {
			activity.proceedToNaming();
			// The upload flag clearing marks the end of the failed attempt.
			Launch.idleUntil(() -> !activity.isUploadingWorld);
		} finally {
			network(true);
		}
		assertEquals(activity.getString(R.string.rentatix_networkError), dialogMessage());
		// OK on the error dialog retries the world upload, now with the network restored.
		ShadowDialog.getLatestDialog().findViewById(R.id.rentatix_okButton).performClick();

		assertEquals(AddNameAndChannelActivity.class.getName(), waitForStarted(activity).getComponent().getClassName());
		// The retried world upload gives the state its shared url.
		assertNotNull(HappeningCreatorState.getInstance().getSharedUrl());
	}

	@Test
	public void recreatedDuringTheWorldUploadUploadsItAgainAndNames() throws Exception {
		HappeningCreatorState.getInstance().setTarget(upload("tree"));
		ActivityController<SelectAugmentationActivity> controller = Robolectric.buildActivity(SelectAugmentationActivity.class).setup();
		// The stub server answers one request at a time, so holding it keeps the upload running.
		synchronized (server) {
			// The request is started while the server is held and so cannot be answered before
			// recreate runs.
			controller.get().proceedToNaming();
			controller.recreate();
		}
		SelectAugmentationActivity activity = controller.get();
		// Once the server is released, the new instance's own proceedToNaming uploads the world
		// again and reaches naming.
		activity.proceedToNaming();
		assertEquals(AddNameAndChannelActivity.class.getName(), waitForStarted(activity).getComponent().getClassName());
	}
}
