/*
 * Holds app-wide settings in mutable static fields with defaults, and applyConfig overwrites some
 * of them from a JSON object. The JSON "name" must equal appName before anything changes.
 * splashType is then read as a two-bit field, disabledFeatures as a hex bitmask where a set bit
 * turns a feature off, and customButtonImages as a boolean. Keys absent from the JSON leave their
 * fields as they were.
 */
package com.rentatix.rentatix.application;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Application-level configuration, held in static variables and updated from JSON by applyConfig.
 */
public final class AppConfig extends SplashResources {
	//*******************
    //* Public variables
    //*******************
	public static String appName = "Demo Viewer";
	public static String appVersion = "1.2.7";
	public static String shareHost = "share.demoviewer.example";
	
	public static String appId = "demoviewer";
	public static boolean showSplash = true;
	public static boolean showBanner = true;
	public static boolean debugMode = false;
	public static int customOverlayLayout = -1;
	/**
	 * True only when Build.PRODUCT is exactly "google_sdk"; it is computed once, when the class
	 * loads.
	 */
	public static final boolean isGoogleSdk = "google_sdk".equals(Build.PRODUCT);
	
	// splash screen usage and duration
	public static boolean splashShort = true;
	public static boolean splashEnabled = true;
	public static long splashDurationMillis = 1000L;
	
	// whether custom button images are used
	public static boolean customButtonImages = false;
	
	// feature configs
	public static boolean trackingEnabled = true;
	public static boolean overlayEnabled = true;
	public static boolean gpsEnabled = true;
	public static boolean sharingEnabled = true;
	public static boolean analyticsEnabled = true;
	
	/**
	 * Update the static variables
	 * @param obj JSON with "name" and optionally "splashType", "disabledFeatures" (hex) and "customButtonImages"
	 * @throws JSONException
	 */
	public static void applyConfig(JSONObject obj)throws JSONException {
		// getString throws JSONException if "name" is absent, and a mismatch throws before any
		// field is written, so a rejected config leaves every setting unchanged.
		String name = obj.getString("name");
		if (!appName.equals(name)) {
			throw new IllegalArgumentException("Invalid name");
		}
		
		if (obj.has("splashType")) {
			// splashType is a decimal string: bit 0x01 means short and bit 0x02 means enabled. For
			// example, "3" gives 1000 ms, "2" gives 4000 ms, and "1" or "0" give 0 ms with the
			// splash disabled.
			int splashType = Integer.parseInt(obj.getString("splashType"));
			splashShort = (0x01 & splashType) == 0x01;
			splashEnabled = (0x02 & splashType) == 0x02;
			
			if (splashEnabled) {
				if (splashShort)
					splashDurationMillis = 1000L;
				else
					splashDurationMillis = 4000L;
			} else
				splashDurationMillis = 0;
		}
		
		if (obj.has("disabledFeatures")) {
			// Parsed as base 16. For example, "12" is 0x12, which sets bits 0x10 and 0x02, so
			// analytics and overlay are turned off and the other three features stay on.
			int features = Integer.parseInt(obj.getString("disabledFeatures"), 16);
			trackingEnabled = (0x01 & features) == 0x00;
			overlayEnabled = (0x02 & features) == 0x00;
			gpsEnabled = (0x04 & features) == 0x00;
			sharingEnabled = (0x08 & features) == 0x00;
			analyticsEnabled = (0x10 & features) == 0x00;
		}
		
		if (obj.has("customButtonImages"))
			customButtonImages = obj.getBoolean("customButtonImages");
	}
}
