package com.rentatix.rentatix.happeningcreator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentatix.rentatix.Launch;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.channellist.StubSession;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddNameAndChannelActivityTest extends CreatorTest {

	@Test
	public void anywhereGetsItsDefaultTitle() throws Exception {
		// The state is set before the activity is built because the screen reads it during setup.
		HappeningCreatorState.getInstance().setAnywhere(true);
		HappeningCreatorState.getInstance().setTarget(upload("anywhere"));
		AddNameAndChannelActivity activity = Robolectric.buildActivity(AddNameAndChannelActivity.class).setup().get();
		TextView title = (TextView) activity.findViewById(R.id.rentatix_newAuraTitle);
		// The title is filled in asynchronously, so the test waits until it has text.
		Launch.idleUntil(() -> title.getText().length() > 0);
		// A guest's anywheres are numbered after the standard title.
		assertEquals(activity.getString(R.string.rentatix_standardAnywehereTitle) + " 1", title.getText().toString());
		assertTrue(activity.findViewById(R.id.rentatix_doneNamingButton).isEnabled());
	}

	/** The gallery's answer for a picked file: its path, and no rotation. */
	public static class PickedFiles extends ContentProvider {
		/**
		 * Static, so the test can set the path before the instance created by Robolectric answers
		 * a query.
		 */
		static String path;

		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			// Answers any query with one row: the stored path as DATA and 0 as ORIENTATION.
			MatrixCursor picked = new MatrixCursor(new String[] { MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.ORIENTATION });
			picked.addRow(new Object[] { path, 0 });
			return picked;
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void aPickedFileThatIsNoImageLeavesTheChannelWithoutAPreview() throws Exception {
		AddChannelActivity adding = Robolectric.buildActivity(AddChannelActivity.class).setup().get();
		File notes = new File(adding.getCacheDir(), "notes.txt");
		Files.write(notes.toPath(), "no picture".getBytes());
		PickedFiles.path = notes.getPath();
		Robolectric.buildContentProvider(PickedFiles.class).create("picked");
		adding.findViewById(R.id.rentatix_photoButton).performClick();
		// The photo button's started intent is answered with the content uri, as a gallery pick
		// would be.
		shadowOf(adding).receiveResult(shadowOf(adding).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://picked/1")));
		// A text file cannot be decoded as an image, so no preview drawable is set.
		assertNull(((ImageView) adding.findViewById(R.id.rentatix_preview)).getDrawable());
	}

	@Test
	public void happeningTakesANewAnExistingOrTheLastChannel() throws Exception {
		HappeningCreatorState.getInstance().setTarget(upload("happening"));
		// The synced default channel prefills the title once; what the user then types stays.
		StubSession.syncChannels();
		AddNameAndChannelActivity activity = Robolectric.buildActivity(AddNameAndChannelActivity.class).setup().get();
		TextView channelName = (TextView) activity.findViewById(R.id.rentatix_channelNameText);
		TextView title = (TextView) activity.findViewById(R.id.rentatix_newAuraTitle);
		Launch.idleUntil(() -> channelName.getText().length() > 0);
		assertEquals(channelName.getText().toString(), title.getText().toString());
		// This typed title must survive the later channel choices, and the check after Done
		// confirms that it does.
		title.setText("Fountain");

		activity.findViewById(R.id.rentatix_newChannelButton).performClick();
		Intent add = waitForStarted(activity);
		AddChannelActivity adding = Robolectric.buildActivity(AddChannelActivity.class, add).setup().get();
		// Saving with neither a title nor an image shows the error dialog instead of posting.
		adding.findViewById(R.id.rentatix_saveButton).performClick();
		assertEquals(adding.getString(R.string.rentatix_channelNoTitleOrImageError), dialogMessage());
		((TextView) adding.findViewById(R.id.rentatix_title)).setText("Birds");
		adding.findViewById(R.id.rentatix_saveButton).performClick();
		Launch.idleUntil(adding::isFinishing);
		// The stub records request lines, so this shows that saving posted the new channel.
		assertTrue(server.requests.contains("POST /channels/add"));
		// Activities built separately are not linked, so the add screen's result code and intent
		// are passed to the naming screen by hand.
		shadowOf(activity).receiveResult(add, shadowOf(adding).getResultCode(), shadowOf(adding).getResultIntent());
		Launch.idleUntil(() -> "Birds".contentEquals(channelName.getText()));
		String birds = HappeningCreatorState.getInstance().getChannelId();

		activity.findViewById(R.id.rentatix_existingChannelButton).performClick();
		Intent existing = waitForStarted(activity);
		ExistingChannelActivity choosing = Robolectric.buildActivity(ExistingChannelActivity.class, existing).setup().get();
		// The account's own channels: its default channel and Birds.
		Launch.idleUntil(() -> choosing.channels.stream().anyMatch(c -> birds.equals(c.getChannelId())));
		// The channel id is cleared, so that the check after the click proves the click set it.
		HappeningCreatorState.getInstance().setChannelId(null);
		// The list also holds the account's default channel, so Birds' row is found by scanning
		// rather than assumed.
		int row = 0;
		while (!birds.equals(choosing.channels.get(row).getChannelId())) {
			row++;
		}
		shadowOf(choosing.getListView()).performItemClick(row);
		assertEquals(birds, HappeningCreatorState.getInstance().getChannelId());
		shadowOf(activity).receiveResult(existing, shadowOf(choosing).getResultCode(), null);
		Launch.idleUntil(() -> "Birds".contentEquals(channelName.getText()));

		// Done remembers the channel, which the last channel button picks the next time.
		activity.findViewById(R.id.rentatix_doneNamingButton).performClick();
		// Done opens the positioning screen and stores the typed name rather than the channel's.
		assertEquals(PositionAuraActivity.class.getName(), waitForStarted(activity).getComponent().getClassName());
		assertEquals("Fountain", HappeningCreatorState.getInstance().getName());
		// The id is cleared again, so the last-channel button must restore Birds from what Done
		// remembered.
		HappeningCreatorState.getInstance().setChannelId(null);
		AddNameAndChannelActivity next = Robolectric.buildActivity(AddNameAndChannelActivity.class).setup().get();
		Button last = (Button) next.findViewById(R.id.rentatix_lastChannelButton);
		assertEquals(next.getString(R.string.rentatix_lastChannelButtonText), last.getText().toString());
		last.performClick();
		Launch.idleUntil(() -> birds.equals(HappeningCreatorState.getInstance().getChannelId()));
		assertEquals("Birds", ((TextView) next.findViewById(R.id.rentatix_channelNameText)).getText().toString());
	}
}
