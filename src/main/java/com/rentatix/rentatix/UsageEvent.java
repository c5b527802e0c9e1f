package com.rentatix.rentatix;

import android.content.ContentValues;
import android.database.Cursor;

import com.rentatix.rentatix.application.AppConfig;
import com.rentatix.rentatix.application.AurLogger;
import com.rentatix.rentatix.common2.ContentSerializable;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Usage analytics for recording user events.
 */
public class UsageEvent implements ContentSerializable {
    /** Version number stored in Usage events in json format, for server interpretation. */
    private static String appVersion = AppConfig.appVersion + ".955428.69";

    /** Database columns for persisting instances. */
    public static final String[] columns = { "eventType", "eventData", "eventId", "eventTime",
            "userName", "userId", "latitude", "longitude", "eventClass", "repeatCount" };

    /** Logger. */
    private static final AurLogger log = new AurLogger("Usages");

    /** The numeric usage event identifier. */
    private final int type;
    /** The extra data attached to this id as a JSON string. */
    private final String data;
    /** The time since epoch in seconds when the event occurred. */
    private final double time;
    /** The user name when the event occurred. */
    private final String userName;
    /** The user identifier when the event ocurred, or null. */
    private final String userId;
    /** The latitude at which the event occurred. Not nullable, default is 0.0. */
    private double latitude;
    /** The longitude at which the event occurred. Not nullable, default is 0.0. */
    private double longitude;
    /**
     * The number of times this event occurred. Defaults to 1. Only written to json when greater than 1.
     */
    private int repeatCount;

    /** Unique identifier of this entity, null until set. */
    private String eventId;

    /**
     * Constructor.
     * 
     * @param type
     *            The numeric usage event identifier.
     * @param data
     *            Extra data attached to this id.
     * @param userName
     *            The user name.
     * @param userId
     *            The user identifier.
     * @param location
     *            The location where the event happened (set to 0. 0 by default).
     */
    public UsageEvent( int type, String data, String userName, String userId, LatLong location ) {
        // A null data becomes "{}". Lat/long stay 0.0 when location is null. The time is taken
        // now.
        this.type = type;
        if (data == null) {
            this.data = new JSONObject().toString();
        } else {
            this.data = data;
        }
        // Stored in whole seconds. For example, 1500 ms since epoch gives 1.0.
        this.time = Long.valueOf(Calendar.getInstance().getTimeInMillis() / 1000);
        this.userName = userName;
        this.userId = userId;
        if (location != null) {
            this.latitude = location.getLatitude();
            this.longitude = location.getLongitude();
        }
        this.repeatCount = 1;
    }

    /**
     * Builds an instance of the class from the data contained in the input cursor.
     * 
     * @param cursor
     *            The cursor whose data will be transferred to the new instance.
     */
    public UsageEvent( Cursor cursor ) {
        // Column names must match those in columns and toUpdateValues.
        this.eventId = cursor.getString(cursor.getColumnIndex("eventId"));
        this.type = cursor.getInt(cursor.getColumnIndex("eventType"));
        this.time = cursor.getDouble(cursor.getColumnIndex("eventTime"));
        this.data = cursor.getString(cursor.getColumnIndex("eventData"));
        this.userName = cursor.getString(cursor.getColumnIndex("userName"));
        this.userId = cursor.getString(cursor.getColumnIndex("userId"));
        this.latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
        this.longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
        this.repeatCount = cursor.getInt(cursor.getColumnIndex("repeatCount"));
    }

    /**
     * Returns the numeric usage event identifier.
     * 
     * @return The event type.
     */
    public final int getType() {
        return this.type;
    }

    /**
     * Returns the unique identifier for the event.
     * 
     * @return The identifier, or NULL if it has not been set.
     */
    public final String getEventId() {
        return this.eventId;
    }

    /**
     * Internal use only. Sets the unique identifier of the event.
     * 
     * @param eventId
     *            The identifier
     */
    public final void setEventId( String eventId ) {
        this.eventId = eventId;
    }

    /** @see com.rentatix.rentatix.common2.ContentSerializable#getTableName() */
    public final String getTableName() {
        return "usages";
    }

    /** @see com.rentatix.rentatix.common2.ContentSerializable#toContentValues() */
    public final ContentValues toContentValues() {
        // This insert form adds eventId to the update values.
        ContentValues cv = this.toUpdateValues();
        cv.put("eventId", this.eventId);
        return cv;
    }

    /** @see com.rentatix.rentatix.common2.ContentSerializable#toUpdateValues() */
    public final ContentValues toUpdateValues() {
        // eventId is left out, so an update never changes the row key.
        ContentValues cv = new ContentValues();
        cv.put("eventType", this.type);
        cv.put("eventData", this.data);
        cv.put("eventTime", this.time);
        cv.put("userName", this.userName);
        cv.put("userId", this.userId);
        cv.put("latitude", this.latitude);
        cv.put("longitude", this.longitude);
        cv.put("eventClass", this.getEventClass());
        cv.put("repeatCount", this.repeatCount);
        return cv;
    }

    /** @see com.rentatix.rentatix.common2.ContentSerializable#getKeyColumn() */
    public final String getKeyColumn() {
        return "eventId";
    }

    /** @see com.rentatix.rentatix.common2.ContentSerializable#getKey() */
    public final String getKey() {
        return this.eventId;
    }

    /**
     * Generates a JSON representation of the UsageEvent.
     * 
     * @return The json object containing the Usage Event data.
     */
    public final JSONObject toJson() {
        JSONObject serialization = new JSONObject();
        try {
            // Parsed first. If data is not valid JSON, the parse throws before any put and an
            // empty object is returned.
            final JSONObject eventData = new JSONObject(this.data);

            serialization.put("eventId", this.eventId);
            serialization.put("timestamp", this.time);
            serialization.put("eventData", eventData);
            // eventType, latitude, longitude and repeatCount are sent as strings; timestamp is
            // sent as a number.
            serialization.put("eventType", Integer.toString(this.type));
            serialization.put("userName", this.userName);
            serialization.put("userId", this.userId);
            serialization.put("latitude", Double.toString(this.latitude));
            serialization.put("longitude", Double.toString(this.longitude));
            serialization.put("version", appVersion);
            // A repeat count of 1 is implied when the field is absent.
            if (this.repeatCount > 1) {
                serialization.put("repeatCount", Integer.toString(repeatCount));
            }
        } catch (JSONException e) {
        }
        return serialization;
    }

    /**
     * Returns a code that tells the analytics service what category/class this event belongs too. Default is 0, which
     * indicates no category. Override this method to change this behaviour.
     * 
     * @return The event class, 0 by default.
     */
    protected int getEventClass() {
        return 0;
    }

    /** Used for saving the number of events with the same eventId in a session. */
    public final void setRepeatCount( int repeatCount ) {
        this.repeatCount = repeatCount;
    }
}
