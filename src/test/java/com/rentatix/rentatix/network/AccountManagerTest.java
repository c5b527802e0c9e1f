/*
 * Exercises the account manager against a local stub server: guest registration on first start,
 * log-in on later starts, named registration and its errors, re-login after an expired session,
 * and cookies kept across a restart. setUp adds one listener to the shared account manager, and
 * next() runs the main looper until that listener has recorded an event, then hands events back
 * oldest first. restart() builds a second manager on the same preferences, so a test can check
 * what survives a fresh app start. The stub server records each call as a "METHOD path" string,
 * which the tests slice to check which calls were made and in what order.
 */
package com.rentatix.rentatix.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Looper;

import com.rentatix.rentatix.Launch;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.action.AugmentationCountsRequest;
import com.rentatix.rentatix.action.ActionCallback;
import com.rentatix.rentatix.action.ChannelRateRequest;
import com.rentatix.rentatix.action.DataManagerAction;
import com.rentatix.rentatix.action.ErrorMessage;
import com.rentatix.rentatix.application.AugmentationFlags;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.common2.UserStateCallback;
import com.rentatix.rentatix.network2.StringDownloadRequest;
import com.rentatix.stub.server.StubServer;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Accounts, sessions and requests of the network layer against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

	private StubServer server;
	private DataManager dataManager;
	/** Events the account managers sent to this listener: "start" or an error id. */
	private final List<Object> events = new ArrayList<Object>();
	/**
	 * onStateChanged records nothing, so the queue holds only log-ins ("start") and error resource
	 * ids, and a test can match them one to one.
	 */
	private final UserStateCallback listener = new UserStateCallback() {
		public void onLoggedIn() { events.add("start"); }
		public void onError(int code) { events.add(code); }
		public void onStateChanged() { }
	};

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		dataManager = DataManager.getInstance();
		dataManager.getAccountManager().addListener(listener);
	}

	/**
	 * Blocks through Launch.idleUntil until an event exists, then removes the oldest. A test must
	 * consume every event in order, or a later assertion reads a stale one.
	 */
	private Object next() throws Exception {
		Launch.idleUntil(() -> !events.isEmpty());
		return events.remove(0);
	}

	/** A new account manager on the same preferences, as after a restart of the app. */
	private AccountManager restart() {
		// A new manager, not the singleton from DataManager. It gets the same listener, so its
		// events also land in the shared queue.
		AccountManager account = new AccountManager(dataManager.getPreferences(), dataManager.getMainHandler(),
				dataManager.getJsonMapper());
		account.addListener(listener);
		return account;
	}

	/** Registers a guest, then the named account; returns the name. */
	private String registerNamed(AccountManager account) throws Exception {
		// A named account is registered from a logged-in guest, so the guest log-in comes first
		// and its "start" is consumed here.
		account.autoLogin();
		assertEquals("start", next());
		// Eight characters of a random UUID make each name unique, for example "user3f2a9c1b", so
		// tests that share one server don't collide.
		String name = "user" + UUID.randomUUID().toString().substring(0, 8);
		account.register(name, "secret", name + "@example.org");
		assertEquals("start", next());
		return name;
	}

	@Test
	public void firstStartRegistersGuestAndLaterStartsLogIn() throws Exception {
		AccountManager account = dataManager.getAccountManager();
		account.autoLogin();
		assertEquals("start", next());
		String name = dataManager.getPreferences().getString("UserName", null);
		assertTrue(account.isSuperGuest());
		assertEquals(10, dataManager.getPreferences().getString("Password", "").length());
		assertEquals(dataManager.getPreferences().getString("Password", ""), server.user(name).get("password"));

		AccountManager later = restart();
		// The guest flag is read back from preferences, so it is already true before the new
		// manager logs in.
		assertTrue(later.isSuperGuest());
		later.autoLogin();
		assertEquals("start", next());
		// On a later start autoLogin logs in with the saved credentials, and does not register a
		// new guest.
		assertEquals("POST /phone/login", server.requests.get(server.requests.size() - 1));
		assertEquals(name, later.getUserName());
	}

	@Test
	public void registerFromGuestSignInAndTheirErrors() throws Exception {
		AccountManager account = dataManager.getAccountManager();
		String name = registerNamed(account);
		assertFalse(account.needsRegistration());
		assertEquals("secret", server.user(name).get("password"));
		// The display name is the email given at registration, not the user name.
		assertEquals(name + "@example.org", account.getUserDisplayName());

		// A taken name is refused and the guest keeps its own saved name.
		account.signOut();
		// After sign-out, a new guest must be created before the account counts as registered
		// again.
		assertTrue(account.needsRegistration());
		account.autoLogin();
		assertEquals("start", next());
		String guest = account.getUserName();
		account.register(name, "other", "");
		assertEquals(R.string.rentatix_usernameTakenError, next());
		// A fresh manager reads preferences, so this checks that the refused registration did not
		// overwrite the guest's saved name.
		assertEquals(guest, restart().getUserName());

		// Sign-in with the stored name and password; a wrong password gets its own error.
		dataManager.getPreferences().edit().putString("UserName", name).putString("Password", "secret")
				.putBoolean("SuperGuest", false).commit();
		// The preferences were edited directly with the guest flag off, so this manager logs in
		// with the stored name and password.
		AccountManager named = restart();
		named.autoLogin();
		assertEquals("start", next());
		dataManager.getPreferences().edit().putString("Password", "wrong").commit();
		named = restart();
		named.autoLogin();
		// Only the password changed, and the server's refusal comes back as the
		// invalid-credentials error, not a network error.
		assertEquals(R.string.rentatix_InvalidUsernameOrPassword, next());
	}

	@Test
	public void expiredSessionLogsInAgainAndRetries() throws Exception {
		AccountManager account = dataManager.getAccountManager();
		registerNamed(account);
		// Every session the server knows now counts as expired, so the next request that needs a
		// session is refused.
		server.expireSessions();
		final String[] result = new String[1];
		StringDownloadRequest request = new StringDownloadRequest("/channels/getAllGroups");
		request.setListener(new com.rentatix.rentatix.network2.DownloadCallback() {
			public void onResult(Object r) { result[0] = (String) r; }
			public void onError(int code) { result[0] = "error " + code; }
		});
		int before = server.requests.size();
		account.enqueueRequest(DataManagerAction.nextRequestId(), request);
		Launch.idleUntil(() -> result[0] != null);
		assertTrue(result[0], result[0].startsWith("{"));
		// The sequence shows the refused first attempt, one log-in, and exactly one retry of the
		// same request.
		assertEquals("[POST /channels/getAllGroups, POST /phone/login, POST /channels/getAllGroups]",
				server.requests.subList(before, server.requests.size()).toString());
	}

	@Test
	public void actionGetsJsonResultOnMainThreadAndServerErrorAsFailure() throws Exception {
		AccountManager account = dataManager.getAccountManager();
		registerNamed(account);
		StringDownloadRequest upload = new StringDownloadRequest("/phone/addAugmentation");
		upload.addParam("name", "red");
		// A 4x4 bitmap is sent as a multipart file named augData, so the account then has an image
		// augmentation but no model.
		upload.addPart("augData", new FilePhoto(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), "red.png"));
		final Object[] result = new Object[2];
		upload.setListener(new com.rentatix.rentatix.network2.DownloadCallback() {
			public void onResult(Object r) { result[0] = r; }
			public void onError(int code) { result[0] = code; }
		});
		account.enqueueRequest(DataManagerAction.nextRequestId(), upload);
		// Any result will do here. The upload only has to finish before the counts are asked for.
		Launch.idleUntil(() -> result[0] != null);

		dataManager.runRequest(new AugmentationCountsRequest(new ActionCallback<AugmentationFlags>() {
			public void onSuccess(DataManagerAction<AugmentationFlags> action, AugmentationFlags flags) {
				// The callback stores true only if it ran on the main looper and the flags show an
				// image without a model. Any other outcome stores false or an error code.
				result[1] = Looper.myLooper() == Looper.getMainLooper() && flags.hasImage() && !flags.hasModel();
			}
			public void onFailure(DataManagerAction<AugmentationFlags> action, ErrorMessage error) {
				result[1] = error.getCode();
			}
		}));
		Launch.idleUntil(() -> result[1] != null);
		assertEquals(true, result[1]);

		// Rating a channel that doesn't exist fails on the server.
		final ErrorMessage[] failure = new ErrorMessage[1];
		// The anonymous subclass overrides only onFailure, so a success would leave failure[0]
		// null and the wait would never end.
		dataManager.runRequest(new ChannelRateRequest("missing", 3f) {
			public void onFailure(DataManagerAction<String> action, ErrorMessage error) {
				failure[0] = error;
			}
		});
		Launch.idleUntil(() -> failure[0] != null);
		// A failure reported by the server reaches the caller as the generic network error code.
		assertEquals(R.string.rentatix_networkError, failure[0].getCode());
	}

	@Test
	public void cookiesSurviveARestart() throws Exception {
		registerNamed(dataManager.getAccountManager());
		AccountManager later = restart();
		final Object[] result = new Object[1];
		StringDownloadRequest request = new StringDownloadRequest("/channels/subscriptions");
		request.addParam("addId", "c1");
		request.setListener(new com.rentatix.rentatix.network2.DownloadCallback() {
			public void onResult(Object r) { result[0] = r; }
			public void onError(int code) { result[0] = code; }
		});
		int before = server.requests.size();
		later.enqueueRequest(DataManagerAction.nextRequestId(), request);
		Launch.idleUntil(() -> result[0] != null);
		// The stub echoes the added channel id in its subscription list.
		assertEquals("{\"subscribed\":[\"c1\"]}", result[0]);
		assertEquals("[POST /channels/subscriptions]", server.requests.subList(before, server.requests.size()).toString());
		assertNotNull(later.getUserId());
	}
}
