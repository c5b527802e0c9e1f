package com.rentatix.rentatix.augmentationevents;

import android.database.Cursor;

import com.rentatix.rentatix.LatLong;
import com.rentatix.rentatix.UsageEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class LogEvent.
 */
public final class LogEvent extends UsageEvent {
    /**
     * LogEvent from cursor.
     * @param cursor The cursor row.
     */
    public LogEvent(final Cursor cursor) {
        super(cursor);
    }

    /**
     * Build a LogEvent.
     * @param type     - the event type
     * @param portalId - the portal ID
     * @param uploadId - the ID to report
     * @param info     - additional info for logging
     * @param location - the location to report
     */
    public LogEvent(final int type, final String portalId, final String uploadId,
            final String info, final LatLong location) {
        super(type, portalId, uploadId, info, location);
    }

    @Override
    protected final int getEventClass() {
        // Every log event reports class 1, whichever constructor built it.
        return 1;
    }

    /**
     * Creates the json string for log event.
     * @param eventSource - The log tag.
     * @param logMessage  - The text describing the event.
     * @param logLevel    The log level.
     * @return The json string
     */
    public static String toLogJson(final String eventSource, final String logMessage,
            final int logLevel) {
        JSONObject logInfo = new JSONObject();
        // This fallback is returned if any put fails, so callers always get a JSON object string
        // and never null.
        String logJson = "{}";
        try {
            // With Android's org.json, a null tag or message does not fail the put. That key is
            // simply left out of the result.
            logInfo.put("logLevel", logLevel);
            logInfo.put("tag", eventSource);
            logInfo.put("log", logMessage);
        } catch (JSONException e) {
            return logJson;
        }
        logJson = logInfo.toString();
        return logJson;
    }
}
