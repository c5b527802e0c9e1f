/*
 * Represents an aura summary that can be built from an augmentation plus its world, from JSON,
 * from an Android Parcel or from a database cursor. It can be written back out to a Parcel, or to
 * ContentValues for the auras table. The Parcel constructor and writeToParcel must stay in
 * lockstep. The cursor constructor relies on the column names defined here, including the aliased
 * channel columns that subscribedChannelRequiredFields adds for joined queries. Ownership comes
 * from comparing the creator with the signed-in user from DataManager.
 */
package com.rentatix.rentatix;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.common2.AbstractListener;
import com.rentatix.rentatix.common2.ContentSerializable;
import com.rentatix.rentatix.ui.ImageLoader;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;

public class Aura extends AbstractListener implements Parcelable, ContentSerializable {


	public static final String AURA_TABLE_NAME = "auras";
	public static final String AURA_ID_DB_KEY = "auraId";
	public static final String AURA_REV_DB_KEY = "revId";
	public static final String ICON_DB_KEY = "iconImageData";
	public static final String LATITUDE_DB_KEY = "latitude";
	public static final String LONGITUDE_DB_KEY = "longitude";
	/**
	 * Qualified with the channels table because it is used in a join projection; the cursor reads
	 * it back under the channelName alias.
	 */
	public static final String CHANNEL_NAME_DB_KEY = "channels.name";
	public static final String CHANNEL_SUBSCRIBED_DB_KEY = "channels.isSubscribed";
	public static final String CHANNEL_ID_DB_KEY = "channelId";
	public static final String WORLD_ID_DB_KEY = "worldId";
	public static final String WORLD_REV_DB_KEY = "worldRev";
	public static final String NAME_DB_KEY = "name";
	public static final String CREATOR_NAME_DB_KEY = "creatorUsername";
	public static final String SUPER_CHANNEL_DB_KEY = "superChannel";

	/**
	 * String stored for the subscribed column. The cursor constructor treats only "1" as
	 * subscribed, so any other value, including null, reads as not subscribed.
	 */
	public final static String subscribedFalseValue = "0";
	public final static String subscribedTrueValue = "1";

	/**
	 * Unqualified name under which a cursor exposes channels.isSubscribed.
	 */
	public static final String CHANNEL_SUBSCRIBED_DB_CURSOR_KEY = "isSubscribed";
	public static final String CHANNEL_NAME_AS_KEY = "channelName";

	public static final Creator<Aura> CREATOR = new AuraCreator();

	private final String auraId;
	private String revisionId;
	private String name;
	private byte[] iconImage;
	private LatLong location;
	private String channelId;
	private String channelName;
	private String worldId;
	private String augRevId;
	private String creatorUsername;
	private boolean superChannel;
	private boolean owned;
	private boolean subscribed;
	/**
	 * Only set by the Parcel constructor; the other constructors leave it at 0.0.
	 */
	private double aspectRatio;

	/**
	 * Copies ids, name, creator and super-channel flag from the augmentation, and thumbnail,
	 * location, world id and world revision from the world. The result is always marked
	 * subscribed. owned is true only when the creator is non-null and equals the current account's
	 * user name.
	 */
	public Aura(Augmentation augmentation, WorldModel world) {
		this.auraId = augmentation.getAuraId();
		this.revisionId = augmentation.getRevisionId();
		this.iconImage = world.getThumbnail();
		this.location = world.getLocation();
		this.channelId = augmentation.getChannel();
		this.worldId = world.getWorldId();
		this.augRevId = world.getRevisionId();
		this.name = augmentation.getName();
		this.creatorUsername = augmentation.getCreatorUsername();
		this.superChannel = augmentation.isSuperChannel();
		this.subscribed = true;
		this.owned = this.creatorUsername != null && this.creatorUsername.equals(DataManager.getInstance().getAccountManager().getUserName());
	}

	@JsonCreator
	public Aura(@JsonProperty("auraId") String auraId,
	            @JsonProperty("auraRev") String revisionId,
	            @JsonProperty("worldId") String worldId,
	            @JsonProperty("name") String name,
	            @JsonProperty("thumbnail") String iconImage,
	            @JsonProperty("latitude") Double latitude,
	            @JsonProperty("longitude") Double longitude,
	            @JsonProperty("channelId") String channelId,
	            @JsonProperty("channelName") String channelName,
	            @JsonProperty("creatorUsername") String creatorUsername,
	            @JsonProperty("owned") boolean owned,
	            @JsonProperty("subscribed") boolean subscribed) {
		this.auraId = auraId;
		this.revisionId = revisionId;
		this.worldId = worldId;
		this.name = name;

		if (iconImage != null) {
			// The thumbnail arrives as Base64 text and is stored as raw image bytes.
			this.iconImage = Base64.decode(iconImage, Base64.DEFAULT);
		}

		// A location needs both coordinates; if either is missing, the location stays null.
		if (latitude != null && longitude != null) {
			this.location = new LatLong(latitude, longitude);
		}

		this.channelId = channelId;
		this.channelName = channelName;
		this.creatorUsername = creatorUsername;
		this.owned = owned;
		this.subscribed = subscribed;
	}

	/**
	 * Values are read in exactly the order writeToParcel writes them: 8 strings, 4 booleans, 2
	 * ints, then a double. The array sizes must equal those written.
	 */
	public Aura(Parcel source) {
		String[] strings = new String[8];
		source.readStringArray(strings);
		this.auraId = strings[0];
		this.revisionId = strings[1];
		this.name = strings[2];
		this.worldId = strings[3];
		this.channelId = strings[4];
		this.channelName = strings[5];
		this.creatorUsername = strings[6];
		this.augRevId = strings[7];
		boolean[] booleans = new boolean[4];
		source.readBooleanArray(booleans);
		boolean hasLatLong = booleans[0];
		this.owned = booleans[1];
		this.subscribed = booleans[2];
		this.superChannel = booleans[3];
		int[] latLong = new int[2];
		source.readIntArray(latLong);
		// hasLatLong decides whether the two ints are coordinates, since writeToParcel always
		// writes two ints, zeros when there is no location.
		this.location = hasLatLong ? new LatLong(latLong[0], latLong[1]) : null;
		// Last value in the parcel. It is the only trace of the icon here, an aspect ratio
		// computed when the parcel was written.
		this.aspectRatio = source.readDouble();


		// The icon data is not parcelled.
		this.iconImage = null;
	}

	/**
	 * Columns the cursor constructor reads from the auras table; toUpdateValues writes the same
	 * set apart from the auraId key.
	 */
	public static final String[] dbAuraRequiredFields =
			{AURA_ID_DB_KEY, AURA_REV_DB_KEY, ICON_DB_KEY, LATITUDE_DB_KEY, LONGITUDE_DB_KEY,
					CHANNEL_ID_DB_KEY, WORLD_ID_DB_KEY, WORLD_REV_DB_KEY, NAME_DB_KEY,
					CREATOR_NAME_DB_KEY, SUPER_CHANNEL_DB_KEY};

	public static final String[] subscribedChannelRequiredFields;

	static {
		// Two extra slots follow the eleven qualified aura columns: the channel name aliased as
		// channelName, then the channel subscription flag. For example, "auras.auraId" comes first
		// and "channels.name AS channelName" twelfth, for 13 entries.
		subscribedChannelRequiredFields = new String[dbAuraRequiredFields.length + 2];
		for (int i = 0; i < dbAuraRequiredFields.length; ++i) {
			subscribedChannelRequiredFields[i] = AURA_TABLE_NAME + '.' + dbAuraRequiredFields[i];
		}
		subscribedChannelRequiredFields[dbAuraRequiredFields.length] = CHANNEL_NAME_DB_KEY + " AS " + CHANNEL_NAME_AS_KEY;
		subscribedChannelRequiredFields[dbAuraRequiredFields.length + 1] = CHANNEL_SUBSCRIBED_DB_KEY;
	}


	/**
	 * Columns are found by name, so the cursor may come from a plain auras query or from the
	 * joined projection in subscribedChannelRequiredFields, whose aliases channelName and
	 * isSubscribed are what the lookups below ask for.
	 */
	public Aura(Cursor cursor) {

		final int AURA_ID = cursor.getColumnIndex(AURA_ID_DB_KEY);
		final int AURA_REV = cursor.getColumnIndex(AURA_REV_DB_KEY);
		final int ICON_IDX = cursor.getColumnIndex(ICON_DB_KEY);
		final int LATITUDE_IDX = cursor.getColumnIndex(LATITUDE_DB_KEY);
		final int LONGITUDE_IDX = cursor.getColumnIndex(LONGITUDE_DB_KEY);
		final int CHANNEL_ID_IDX = cursor.getColumnIndex(CHANNEL_ID_DB_KEY);
		final int WORLD_ID_IDX = cursor.getColumnIndex(WORLD_ID_DB_KEY);
		final int WORLD_REV_IDX = cursor.getColumnIndex(WORLD_REV_DB_KEY);
		final int NAME_IDX = cursor.getColumnIndex(NAME_DB_KEY);
		final int CREATOR_NAME_IDX = cursor.getColumnIndex(CREATOR_NAME_DB_KEY);
		final int CHANNEL_NAME_IDX = cursor.getColumnIndex(CHANNEL_NAME_AS_KEY);
		final int IS_SUBSCRIBED_IDX = cursor.getColumnIndex(CHANNEL_SUBSCRIBED_DB_CURSOR_KEY);
		final int SUPER_CHANNEL_IDX = cursor.getColumnIndex(SUPER_CHANNEL_DB_KEY);

		this.auraId = cursor.getString(AURA_ID);
		this.revisionId = cursor.getString(AURA_REV);
		this.name = cursor.getString(NAME_IDX);
		this.worldId = cursor.getString(WORLD_ID_IDX);
		this.augRevId = cursor.getString(WORLD_REV_IDX);

		// A null blob leaves the icon null, so hasIcon returns false.
		if (!cursor.isNull(ICON_IDX)) {
			this.iconImage = cursor.getBlob(ICON_IDX);
		} else {
			this.iconImage = null;
		}

		if (!cursor.isNull(LATITUDE_IDX) && !cursor.isNull(LONGITUDE_IDX)) {
			double lat = cursor.getDouble(LATITUDE_IDX);
			double lng = cursor.getDouble(LONGITUDE_IDX);
			this.location = new LatLong(lat, lng);
		} else {
			this.location = null;
		}


		this.channelId = cursor.getString(CHANNEL_ID_IDX);
		this.creatorUsername = cursor.getString(CREATOR_NAME_IDX);
		// Stored as an integer, which toUpdateValues writes as 1 or 0; any non-zero value reads as
		// true.
		this.superChannel = cursor.getInt(SUPER_CHANNEL_IDX) != 0;


		this.owned = DataManager.getInstance().getAccountManager().getUserName().equals(creatorUsername);

		//only set if this is part of a more complex query
		if (CHANNEL_NAME_IDX != -1) {
			this.channelName = cursor.getString(CHANNEL_NAME_IDX);
		}

		//only set if this is part of a more complex query
		if (IS_SUBSCRIBED_IDX != -1) {
			String value = cursor.getString(IS_SUBSCRIBED_IDX);
			this.subscribed = subscribedTrueValue.equals(value);
		} else {
			// Default to subscribed
			this.subscribed = true;
		}
	}

	/**
	 * Partial update: each argument overwrites its field only when non-null, so null means keep
	 * the current value, and superChannel is a Boolean for that reason. Ownership, subscription
	 * and channel name are not touched.
	 */
	public final void updateFields(String revisionId, byte[] iconImage, LatLong location,
	                        String channelId, String worldId, String augRevId, String name, String creatorUsername, Boolean superChannel) {
		if(revisionId != null)
		this.revisionId = revisionId;
		if(iconImage != null)
		this.iconImage = iconImage;
		if(location != null)
		this.location = location;
		if(channelId != null)
		this.channelId = channelId;
		if(worldId != null)
		this.worldId = worldId;
		if(augRevId != null)
		this.augRevId = augRevId;
		if(name != null)
		this.name = name;
		if(creatorUsername != null)
		this.creatorUsername = creatorUsername;
		if(superChannel != null)
		this.superChannel = superChannel;

	}

	/**
	 * Unlike updateFields, copies unconditionally. The creator is replaced with the channel owner,
	 * owned is recomputed against the signed-in user, and subscribed takes the channel's remote
	 * subscription state.
	 */
	public final void updateFromChannel(Channel channel) {
		this.channelId = channel.getChannelId();
		channelName = channel.getName();
		creatorUsername = channel.getOwnerUsername();
		this.owned = DataManager.getInstance().getAccountManager().getUserName().equals(channel.getOwnerUsername());
		this.subscribed = channel.isSubscribedRemotely();
	}

	public final String getAuraId() {
		return auraId;
	}

	public final String getRevisionId() {
		return revisionId;
	}

	public final String getName() {
		return name;
	}

	public final String getWorldId() {
		return worldId;
	}

	public final boolean isOwned() {
		return owned;
	}

	public final String getChannelId() {
		return channelId;
	}

	public final boolean isSubscribed() {
		// Does not return the field directly: channelId and the local flag are passed to the
		// database manager, whose result is returned.
		return DataManager.getInstance().getDatabaseManager().isSubscribed(this.channelId, this.subscribed);
	}

	public final boolean isSuperChannel() {
		return superChannel;
	}

	public final double getAspectRatio() {
		return aspectRatio;
	}

	public void setSubscription(boolean isSubscribed) {
		this.subscribed = isSubscribed;
	}

	/**
	 * Returns an empty string when there is no location or the sensor reports a negative distance.
	 * Otherwise the distance is bucketed: 7 m gives "<10m away", 42.4 m gives "42m away", 450 m
	 * gives round(4.5)/10.0 = "0.5km away", 2500 m gives round(2.5) = "3km away", and anything
	 * over 100000 m gives ">100km away".
	 */
	public final String getDistanceText() {

		if (location == null) {
			return "";
		}

		final double distanceInMeters = DataManager.getInstance().getLocationSensor().distanceTo(location);

		StringBuilder distanceText = new StringBuilder();

		if (distanceInMeters < 0) {
			return "";
		} else if (distanceInMeters < 10) {
			distanceText.append("<10m");
		} else if (distanceInMeters > 100000) {
			distanceText.append(">100km");
		} else if (distanceInMeters < 100) {
			distanceText.append(Math.round(distanceInMeters));
			distanceText.append("m");
		} else if (distanceInMeters < 1000) {
			distanceText.append(Math.round(distanceInMeters * 10 / 1000) / 10.0);
			distanceText.append("km");
		} else {
			distanceText.append(Math.round(distanceInMeters / 1000));
			distanceText.append("km");
		}
		distanceText.append(" away");
		return distanceText.toString();
	}

	public final LatLong getLocation() {
		return location;
	}


	public final String getChannelName() {
		return channelName;
	}

	public final String getCreatorUsername() {
		return creatorUsername;
	}


	/**
	 * @return whether or not this Aura has any iconImage data.
	 */
	public final boolean hasIcon() {
		return iconImage != null;
	}


	public final byte[] getIconImage() {
		return iconImage;
	}

	/**
	 * Decodes the stored bytes at full size on each call. A missing icon, bytes that cannot be
	 * decoded, or an out-of-memory failure all yield null.
	 */
	public final Bitmap getIconBitmap() {
		Bitmap bitmap = null;

		if (iconImage != null) {

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPurgeable = true;

			try {
				// not setting bitmap.inSampleSize
				bitmap = BitmapFactory.decodeByteArray(iconImage, 0, iconImage.length, options);
			} catch (OutOfMemoryError e) {
				// Return null (no thumbnail)
			}
		}

		return bitmap;
	}

	public final Drawable getThumbnail(Context context) {
		Drawable thumbnail = null;
		try {
			// Same as the sized overload with a fixed 100 by 75 target; an out-of-memory failure
			// during scaling gives null.
			thumbnail = ImageLoader.createScaledDrawable(context, this.getIconBitmap(), 100, 75, true);
		} catch (OutOfMemoryError e) {
			// No thumbnail then
		}
		return thumbnail;
	}

	public final Drawable getThumbnail(Context context, int desiredWidth, int desiredHeight) {
		Drawable thumbnail = null;
		try {
			thumbnail = ImageLoader.createScaledDrawable(context, this.getIconBitmap(), desiredWidth, desiredHeight, true);
		} catch (OutOfMemoryError e) {
			// No thumbnail then
		}
		return thumbnail;
	}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStringArray(new String[]{this.auraId, this.revisionId, this.name,
				this.worldId, this.channelId, this.channelName, this.creatorUsername, this.augRevId});
		boolean hasLatLong = this.location != null;
		// The location-present flag goes first in the boolean array so the reader knows whether
		// the two ints that follow are real coordinates.
		dest.writeBooleanArray(new boolean[]{hasLatLong, this.owned, this.subscribed, this.superChannel});
		// Coordinates are written in the integer E6 form, and stay zero when there is no location.
		int latitude = 0, longitude = 0;
		if (hasLatLong) {
			latitude = location.getLatitudeE6();
			longitude = location.getLongitudeE6();
		}
		dest.writeIntArray(new int[]{latitude, longitude});

		Bitmap b = getIconBitmap();
		// The aspect ratio comes from decoding the icon now, for example 640x360 gives 1.777.
		// Without an icon, or with a zero height, 1.77 is written. The decoded bitmap is recycled
		// because only its size was needed.
		double aspectRatio = 1.77;
		if (b != null && b.getHeight() != 0) {
			aspectRatio = ((double) b.getWidth()) / b.getHeight();
			b.recycle();
		}
		dest.writeDouble(aspectRatio);
	}

	@Override
	public final String getTableName() {
		return AURA_TABLE_NAME;
	}

	@Override
	public final ContentValues toContentValues() {
		// Full row for insertion: the update values plus the aura id, which toUpdateValues omits.
		ContentValues contentValues = toUpdateValues();
		contentValues.put(AURA_ID_DB_KEY, this.auraId);
		return contentValues;
	}

	@Override
	public final ContentValues toUpdateValues() {
		// Every non-key column is written, with explicit nulls for absent values, so an update
		// clears a column rather than keeping its old data; a removed icon, for example, becomes
		// NULL.
		ContentValues updateValues = new ContentValues();
		updateValues.put(Aura.AURA_REV_DB_KEY, this.revisionId);
		if (this.iconImage != null) {
			updateValues.put(Aura.ICON_DB_KEY, this.iconImage);
		} else {
			updateValues.putNull(Aura.ICON_DB_KEY);
		}

		putNullableValue(updateValues, CHANNEL_ID_DB_KEY, channelId);
		putNullableValue(updateValues, WORLD_ID_DB_KEY, worldId);
		putNullableValue(updateValues, WORLD_REV_DB_KEY, augRevId);

		if (this.location != null) {
			updateValues.put(Aura.LATITUDE_DB_KEY, this.location.getLatitude());
			updateValues.put(Aura.LONGITUDE_DB_KEY, this.location.getLongitude());
		} else {
			updateValues.putNull(Aura.LATITUDE_DB_KEY);
			updateValues.putNull(Aura.LONGITUDE_DB_KEY);
		}
		putNullableValue(updateValues, NAME_DB_KEY, name);
		putNullableValue(updateValues, CREATOR_NAME_DB_KEY, creatorUsername);
		updateValues.put(SUPER_CHANNEL_DB_KEY, superChannel ? 1 : 0);

		return updateValues;
	}

	/**
	 * Writes an explicit SQL NULL, instead of skipping the column, when the value is null.
	 */
	private static void putNullableValue(ContentValues updateValues, String columnName, String value) {
		if (value != null) {
			updateValues.put(columnName, value);
		} else {
			updateValues.putNull(columnName);
		}
	}

	@Override
	public final String getKeyColumn() {
		return AURA_ID_DB_KEY;
	}

	@Override
	public final String getKey() {
		return auraId;
	}

}
