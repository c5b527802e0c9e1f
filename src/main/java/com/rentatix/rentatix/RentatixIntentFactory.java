package com.rentatix.rentatix;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.rentatix.rentatix.application.AppConfig;
import com.rentatix.rentatix.application.RentatixSetupCallback;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.exceptions.RentatixDeviceException;
import com.rentatix.rentatix.exceptions.RentatixException;
import com.rentatix.rentatix.exceptions.RentatixLaunchException;
import com.rentatix.rentatix.trackingar.CameraFeed;

import java.util.regex.Pattern;

/**
 * Creates the intents used to launch Rentatix from an external application.
 * <p>
 * Within the launching application, a new {@link Intent} object needs to be
 * created with {@link #getRentatixLaunchIntent(Context, String, String)},
 * specifying the name and version of the launching application using
 * {@code userAgentName} and {@code userAgentVersion} respectively. This intent
 * is then launched with startActivity or startActivityForResult.
 * </p>
 */
public class RentatixIntentFactory {

	protected RentatixIntentFactory() {}

	/**
	 * @param context
	 *            the context of the launching activity
	 * @param userAgentName
	 *            the name of the launching application. Length: 1 to 128
	 *            characters.
	 * @param userAgentVersion
	 *            the version of the launching application in the form of
	 *            {@code x.y.z} where {@code x} is the <em>major</em> version,
	 *            {@code y} is the <em>minor</em> version and {@code z} is the
	 *            <em>revision</em> number
	 * @param isVideoEnabled
	 *            No longer used.
	 * @return Intent to be sent to start Rentatix
	 * @throws RentatixLaunchException
	 *             if Rentatix not supported by the device, or input format was
	 *             wrong
	 * @deprecated use {@link #getRentatixLaunchIntent(Context, String, String)}
	 *             instead
	 */
	@Deprecated
	public static Intent getRentatixLaunchIntent(Context context, String userAgentName,
			String userAgentVersion, boolean isVideoEnabled) throws RentatixLaunchException {
		return getRentatixLaunchIntent(context, userAgentName, userAgentVersion);
	}

	/**
	 * @param context
	 *            the context of the launching activity
	 * @param userAgentName
	 *            the name of the launching application. Length: 1 to 128
	 *            characters.
	 * @param userAgentVersion
	 *            the version of the launching application in the form of
	 *            {@code x.y.z} where {@code x} is the <em>major</em> version,
	 *            {@code y} is the <em>minor</em> version and {@code z} is the
	 *            <em>revision</em> number
	 * @return Intent to be sent to start Rentatix
	 * @throws RentatixLaunchException
	 *             if Rentatix not supported by the device, or input format was
	 *             wrong
	 */
	public static Intent getRentatixLaunchIntent(Context context, String userAgentName,
			String userAgentVersion) throws RentatixLaunchException {
		// check that Rentatix is supported on this device
		boolean canDeviceRunRentatix = true;
		// A camera access failure does not block the launch. Only a definite "unsupported" answer
		// throws RentatixDeviceException.
		try {
			canDeviceRunRentatix = deviceSupportsRentatix(context);
		} catch (RentatixLaunchException e) {
			// treated as supported if the camera check fails
		}
		if (!canDeviceRunRentatix) {
			throw new RentatixDeviceException();
		}

		// check length of userAgentName
		if (!Pattern.compile(".{1,128}").matcher(userAgentName).matches()) {
			// Reached for an empty name, a name over 128 characters, or one containing a line
			// terminator. '.' does not match a line terminator, and matches() must cover the whole
			// string.
			throw new RentatixLaunchException("Invalid user agent name - too long");
		}

		// check correct format of userAgentVersion (must be 'number.number.number')
		if (!Pattern.compile("[0-9]+\\.[0-9]+\\.[0-9]+").matcher(userAgentVersion).matches()) {
			// Reached unless the whole string is three dot-separated digit runs. For example 1.2.3
			// and 10.0.12 pass, while 1.2, v1.2.3 and 1.2.3-beta fail.
			throw new RentatixLaunchException("Invalid version number - must be in the form number.number.number");
		}

		// correct input so set values in our static class members
		AppConfig.appName = userAgentName;
		AppConfig.appVersion = userAgentVersion;

		return new Intent(context, SetupActivity.class);
	}

	public static void setOfflineDataResource(Intent intent, int rawResourceId) {
		// Readers use 0 as the default, so an intent without this extra dispatches resource 0.
		intent.putExtra("com.rentatix.rentatix.offlineBundle", rawResourceId);
	}

	/**
	 * Sets a custom overlay resource.
	 *
	 * @throws NullPointerException
	 *             if the passed in Intent is {@code null}
	 */
	public static void setCustomOverlayResource(Intent intent, int layoutId) {
		if (intent == null) {
			throw new NullPointerException("You must pass in an Intent created with getRentatixLaunchIntent");
		}
		// Only the non-null check involves the intent. The value goes into the static
		// AppConfig.customOverlayLayout and the intent is left unchanged.
		AppConfig.customOverlayLayout = layoutId;
	}

	/**
	 * Starts preloading the offline data resource set on the intent.
	 *
	 * @param context Context of the application
	 * @param intent Intent used to launch Rentatix
	 * @param setupCallback Callback to notify the calling class when the preload method has been completed
	 */
	public static void startRentatixPreload(Context context, Intent intent, RentatixSetupCallback setupCallback) {
		if (intent == null) {
			throw new NullPointerException("Invalid intent");
		}
		// Initialises the shared DataManager the same way the launch activity does, so preloading
		// may run before that activity starts.
		if (DataManager.getInstance() == null) {
			DataManager.init(context);
		}
		int dataResource = intent.getIntExtra(
				"com.rentatix.rentatix.offlineBundle", 0);
		final DataManager dataManager = DataManager.getInstance();
		dataManager.dispatchEvent(dataResource);
		dataManager.getDataController().start(setupCallback);
	}

	/**
	 * @return {@code true} if this device supports Rentatix, {@code false}
	 *         otherwise
	 * @throws RentatixLaunchException
	 *             if the activity is unable to access the camera
	 */
	public static boolean deviceSupportsRentatix(Context context) throws RentatixLaunchException {
		// First, check basic Android feature set: Android 2.2, OpenGL ES 2.0,
		// location, camera and camera autofocus.

		final ActivityManager activityManager =
				(ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		final ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
		final PackageManager pm = context.getPackageManager();

		boolean canDeviceRunRentatix = true;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			canDeviceRunRentatix = false;
		} else if (configurationInfo.reqGlEsVersion < 0x20000) {
			canDeviceRunRentatix = false;
		} else if (!pm.hasSystemFeature(PackageManager.FEATURE_LOCATION)) {
			canDeviceRunRentatix = false;
		} else if (!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
			canDeviceRunRentatix = false;
		} else if (!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)) {
			canDeviceRunRentatix = false;
		}

		if (canDeviceRunRentatix) {
			// The camera probe runs only after all feature checks pass. Class loading or static
			// init errors from the camera code count as unsupported rather than propagating.
			try {
				canDeviceRunRentatix = CameraFeed.chooseBestPreviewSize(context) != null;
			} catch (RentatixException e) {
				// Set flag true if caught a different kind of exception
				canDeviceRunRentatix = (e.getMessageId() != R.string.rentatix_noPreviewSizeError);

				// A missing preview size means the device cannot be used and false is returned.
				// Any other RentatixException becomes a launch exception.
				if (!canDeviceRunRentatix) {
					// if we could not find a preview size, the device cannot display
					// Augmented Reality, so mark the phone as incompatible
				} else {
					throw new RentatixLaunchException("Unable to access camera");
				}
			} catch (ExceptionInInitializerError eiie) {
				// In this special case, do not throw the RentatixLaunchException
				canDeviceRunRentatix = false;
			} catch (NoClassDefFoundError ncdfe) {
				// In this special case, do not throw the RentatixLaunchException
				canDeviceRunRentatix = false;
			}
		}

		return canDeviceRunRentatix;
	}
}
