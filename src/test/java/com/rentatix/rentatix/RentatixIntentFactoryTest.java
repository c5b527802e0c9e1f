package com.rentatix.rentatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.rentatix.rentatix.application.AppConfig;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.application.RentatixSetupCallback;
import com.rentatix.rentatix.exceptions.RentatixDeviceException;
import com.rentatix.rentatix.exceptions.RentatixKeyException;
import com.rentatix.rentatix.exceptions.RentatixLaunchException;
import com.rentatix.stub.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RentatixIntentFactoryTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void device() {
		Launch.arDevice(app);
	}

	private void assertRefused(String name, String version, String message) {
		try {
			RentatixIntentFactory.getRentatixLaunchIntent(app, name, version);
			fail();
		} catch (RentatixLaunchException e) {
			assertEquals(message, e.getMessage());
		}
	}

	@Test
	public void launchIntentChecksTheUserAgentAndOpensSetup() throws Exception {
		assertRefused("", "1.0.0", "Invalid user agent name - too long");
		assertRefused("Test", "1.0", "Invalid version number - must be in the form number.number.number");
		Intent intent = RentatixIntentFactory.getRentatixLaunchIntent(app, "Test", "2.3.4");
		assertEquals(SetupActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("2.3.4", AppConfig.appVersion);
	}

	@Test
	public void deviceWithoutAutofocusIsRefused() throws Exception {
		assertTrue(RentatixIntentFactory.deviceSupportsRentatix(app));
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS, false);
		assertFalse(RentatixIntentFactory.deviceSupportsRentatix(app));
		try {
			RentatixIntentFactory.getRentatixLaunchIntent(app, "Test", "1.0.0");
			fail();
		} catch (RentatixDeviceException expected) {
		}
	}

	@Test
	public void keyLaunchIsRefusedAndCustomButtonsNeedTheKey() throws Exception {
		try {
			RentatixCustomIntentFactory.getRentatixLaunchIntent(app, "Test", "1.0.0", R.raw.rentatix_res);
			fail();
		} catch (RentatixKeyException expected) {
		}
		try {
			RentatixCustomIntentFactory.setCustomButtonImage(new Intent(), RentatixButtonType.values()[0], 1);
			fail();
		} catch (UnsupportedOperationException e) {
			assertEquals("Invalid permissions", e.getMessage());
		}
	}

	@Test
	public void preloadWithARefusedOfflineBundleReportsLoadedWithoutIt() throws Exception {
		StubServer.start();
		Launch.passIntegrityCheck();
		Intent intent = RentatixIntentFactory.getRentatixLaunchIntent(app, "Test", "1.0.0");
		RentatixIntentFactory.setOfflineDataResource(intent, R.raw.rentatix_res);
		final boolean[] loaded = new boolean[1];
		RentatixIntentFactory.startRentatixPreload(app, intent, new RentatixSetupCallback() {
			public void onLoaded() {
				loaded[0] = true;
			}

			public void onLoadWarning(int warning) {
			}

			public void onLoadFail(int code) {
				fail("setup failed: " + code);
			}
		});
		Launch.idleUntil(() -> loaded[0]);
		assertFalse(DataManager.getInstance().getSettings().isOffline());
	}
}
