package com.rentatix.rentatix.application;

import android.util.Log;

/**
 * Basic logging utility writing to the Android log.
 */
public final class AurLogger
{
	//****************************
	// Member data
	//****************************
	// Logger tag - this is used to filter logs and will be automatically prefixed with "AUR-"
	private final String tag;

	// Logger status flag - currently no way of updating
	private boolean enabled = true;
	
	public AurLogger(String context) {
		// Builds "AUR-" plus the context, for example "trdl" becomes "AUR-trdl".
		tag = String.format("%1s-%2s", "AUR", context);
	}
	
	/**
	 * This function logs a provided error to the Android log, this function ignores the log prohibited condition.
	 * @param exception - Throwable data 
	 */
	public final void logError(Throwable exception) {
		// Logging never throws to the caller: any failure is swallowed, and a null exception logs
		// a placeholder line.
		try {
			String message;
			
			if (null == exception)
				message = "[null exception]";
			else {
				message = String.format("%1s\n%2s", exception.getLocalizedMessage(), Log.getStackTraceString(exception));
			}
			
			Log.e(tag, message);
		} catch (Exception ignored) {
			// Failed to log an exception - ignore it
		}
	}
}
