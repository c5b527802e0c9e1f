package com.rentatix.rentatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ErrorDialogTest {

	@Test
	public void showsItsMessageAndRunsItsActionOnOk() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		boolean[] ran = new boolean[1];
		ErrorDialog dialog = new ErrorDialog(activity, R.string.rentatix_sdCardError, () -> ran[0] = true);
		dialog.show();

		TextView message = (TextView) dialog.findViewById(R.id.rentatix_errorMessage);
		assertEquals(activity.getString(R.string.rentatix_sdCardError), message.getText().toString());
		assertEquals("The SD card is not available.", message.getText().toString());

		dialog.findViewById(R.id.rentatix_okButton).performClick();
		assertTrue(ran[0]);
		assertFalse(dialog.isShowing());
	}
}
