/*
 * Robolectric tests of the account screens against a stub server started before each test. They
 * cover a successful registration, after which login needs no form, then invalid forms that show a
 * message and send nothing, then a settings screen that shows the stored account and signs off to
 * a guest. The shadow config runs managed dialogs as on a device, and dialogs are found by their
 * message through Launch.dialog.
 */
package com.rentatix.rentatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.Spannable;
import android.text.style.StyleSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.network.AccountManager;
import com.rentatix.stub.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ManagedDialogsShadow.class)
public class AccountScreensTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private StubServer server;

	@Before
	public void stub() throws Exception {
		server = StubServer.start();
	}

	/**
	 * Builds a fresh login activity, fills all four fields and clicks the action button. Callers
	 * check the outcome themselves, because the result may only appear after the looper runs.
	 */
	private LoginActivity register(String name, String password, String confirm, String email) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.rentatix_txt_username)).setText(name);
		((EditText) login.findViewById(R.id.rentatix_txt_password)).setText(password);
		((EditText) login.findViewById(R.id.rentatix_txt_confirm_password)).setText(confirm);
		((EditText) login.findViewById(R.id.rentatix_txt_email)).setText(email);
		login.findViewById(R.id.rentatix_btnAction).performClick();
		return login;
	}

	@Test
	public void guestRegistersANamedAccountAndThenNeedsNoRegistration() throws Exception {
		LoginActivity login = register("alice", "secret", "secret", "alice@example.com");
		// The activity finishes only once the main looper has been run, so the test idles until it
		// does before reading the result code.
		Launch.idleUntil(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertNotNull(server.user("alice"));

		// A second login activity already finishes during setup with RESULT_OK, which shows the
		// stored account is reused without a form.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertTrue(again.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
	}

	@Test
	public void eachInvalidFormShowsItsMessageAndSendsNothing() throws Exception {
		// Count taken before the loop; an equal count at the end proves no invalid form reached
		// the server.
		int sent = server.requests.size();
		// Each row is name, password, confirmation and email, paired by index with the expected
		// message: a two-letter name, mismatched passwords, an empty password, and an email with
		// nothing after '@'.
		String[][] forms = { { "ab", "p", "p", "" }, { "alice", "p", "q", "" }, { "alice", "", "", "" },
				{ "alice", "p", "p", "alice@" } };
		int[] messages = { R.string.rentatix_InvalidUsername, R.string.rentatix_noMatchPassword,
				R.string.rentatix_InvalidPassword, R.string.rentatix_InvalidEmailAddress };
		for (int i = 0; i < forms.length; i++) {
			LoginActivity login = register(forms[i][0], forms[i][1], forms[i][2], forms[i][3]);
			assertNotNull(Launch.dialog(messages[i]));
			// The button stays enabled after an error, so the user can correct the form and send
			// again.
			assertTrue(login.findViewById(R.id.rentatix_btnAction).isEnabled());
		}
		assertEquals(sent, server.requests.size());
	}

	@Test
	public void accountScreenShowsTheNameAndSignsOff() throws Exception {
		// commit writes the preferences synchronously, before the activity reads them. Here the
		// "Email" key holds the text the label is expected to show.
		app.getSharedPreferences("Rentatix", Context.MODE_PRIVATE).edit().putString("UserName", "carol")
				.putString("Password", "pw").putString("Email", "Carol C").commit();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		TextView user = (TextView) settings.findViewById(R.id.rentatix_lblUser);
		assertEquals("Carol C", user.getText().toString());
		// The range 0 to 7 covers exactly "Carol C", and one StyleSpan there means the name is
		// styled once.
		assertEquals(1, ((Spannable) user.getText()).getSpans(0, 7, StyleSpan.class).length);
		assertFalse(settings.findViewById(R.id.rentatix_btnSignIn).isEnabled());

		settings.findViewById(R.id.rentatix_btnSignOff).performClick();
		// After sign-off the account manager reports a guest, and settings starts LoginActivity.
		AccountManager accounts = DataManager.getInstance().getAccountManager();
		assertTrue(accounts.isGuest());
		assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

		// A settings screen opened as a guest sends its sign-in button to LoginActivity too.
		SettingsActivity guest = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		guest.findViewById(R.id.rentatix_btnSignIn).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
	}
}
