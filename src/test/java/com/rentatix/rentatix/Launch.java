package com.rentatix.rentatix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;
import android.widget.VideoView;

import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.application.RentatixSetup;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.Semaphore;
import java.util.function.BooleanSupplier;

/** Test helper: a device that can run the app, the main looper, and setup behind the integrity check. */
public final class Launch {

	/** The features, GL version and free storage that deviceSupportsRentatix and setup look for. */
	public static void arDevice(Application app) {
		for (String feature : new String[] { PackageManager.FEATURE_LOCATION, PackageManager.FEATURE_CAMERA,
				PackageManager.FEATURE_CAMERA_AUTOFOCUS }) {
			shadowOf(app.getPackageManager()).setSystemFeature(feature, true);
		}
		ConfigurationInfo gl = new ConfigurationInfo();
		gl.reqGlEsVersion = 0x20000;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
		ShadowStatFs.registerStats(app.getExternalFilesDir(null), 100000, 100000, 100000);
	}


	/** Runs the main looper, 100 ms of its clock at a time, until the condition holds. */
	public static void idleUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
		}
	}

	/** The showing dialog whose message is that string, or null. */
	public static Dialog dialog(int messageId) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			TextView message = (TextView) dialog.findViewById(R.id.rentatix_errorMessage);
			if (dialog.isShowing() && message != null
					&& message.getText().toString().equals(dialog.getContext().getString(messageId))) {
				return dialog;
			}
		}
		return null;
	}

	/** The splash video plays to its end. */
	public static void endSplashVideo(Activity activity) {
		VideoView video = (VideoView) activity.findViewById(R.id.rentatix_videoView);
		shadowOf(video).getOnCompletionListener().onCompletion(null);
	}

	/**
	 * Puts setup where a passed integrity check leaves it: the check's task releases its permit
	 * instead of running. Test code only; the app's check stays in force.
	 */
	public static void passIntegrityCheck() throws ReflectiveOperationException {
		final DataManager dataManager = DataManager.getInstance();
		final Field permits = RentatixSetup.class.getDeclaredField("semaphore");
		permits.setAccessible(true);
		Field executor = DataManager.class.getDeclaredField("scheduledExecutor");
		executor.setAccessible(true);
		executor.set(dataManager, new ScheduledThreadPoolExecutor(6) {
			@Override
			public void execute(Runnable task) {
				if (!task.getClass().getSimpleName().equals("IntegrityCheckTask")) {
					super.execute(task);
					return;
				}
				try {
					((Semaphore) permits.get(dataManager.getDataController())).release();
				} catch (IllegalAccessException e) {
					throw new AssertionError(e);
				}
			}
		});
	}
}
