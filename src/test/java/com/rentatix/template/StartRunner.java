package com.rentatix.template;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.rentatix.rentatix.Launch;
import com.rentatix.rentatix.ManagedDialogsShadow;
import com.rentatix.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/**
 * The start command (README, "Start"): runs the app as Android would, from the MAIN/LAUNCHER
 * intent, against the stub server, follows each activity the app starts and saves each screen and
 * dialog as a PNG under the build directory. A runner, not a test: it asserts nothing, and the
 * test run leaves it out (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ManagedDialogsShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {

	/** The build directory's start/ folder (test-classes, where robolectric.properties lies, is in the build directory). */
	private final File out = new File(new File(ClassLoader.getSystemResource("robolectric.properties").getPath())
			.getParentFile().getParentFile(), "start");
	private int shots = 0;

	@Test
	public void start() throws Exception {
		System.out.println("stub server: " + StubServer.start().url);
		Application app = RuntimeEnvironment.getApplication();
		Launch.arDevice(app);
		out.mkdirs();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		Set<Dialog> saved = new HashSet<Dialog>();
		while (intent != null) {
			ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
			if (target == null || !target.activityInfo.packageName.equals(app.getPackageName())) {
				System.out.println("started outside the app: " + intent);
				break;
			}
			Activity activity = Robolectric.buildActivity(
					Class.forName(target.activityInfo.name).asSubclass(Activity.class), intent).setup()
					.windowFocusChanged(true).get();
			System.out.println("activity: " + target.activityInfo.name);
			save(activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
			intent = null;
			// Runs the main looper until the activity starts another one, or nothing new has
			// happened for five seconds.
			for (long quiet = System.currentTimeMillis() + 5000; intent == null && System.currentTimeMillis() < quiet;) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(10);
				for (Dialog dialog : ShadowDialog.getShownDialogs()) {
					if (dialog.isShowing() && saved.add(dialog)) {
						System.out.println("dialog: " + dialog.getClass().getSimpleName());
						save(dialog.getWindow().getDecorView(), activity.getClass().getSimpleName() + "-dialog");
						quiet = System.currentTimeMillis() + 5000;
					}
				}
				intent = shadowOf(activity).getNextStartedActivity();
			}
		}
		System.out.println("the run ended");
	}

	private void save(View view, String name) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File file = new File(out, ++shots + "-" + name + ".png");
		try (OutputStream png = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
		System.out.println("saved " + file);
	}
}
