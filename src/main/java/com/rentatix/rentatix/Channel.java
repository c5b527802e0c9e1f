/*
 * Holds one channel's data and converts it between three forms: a database row read from a Cursor
 * and written back as ContentValues, a Parcel for passing between components, and JSON read
 * through Jackson. Subscription is tracked twice. subscribedRemotely is the value that gets
 * stored, and subscribedLocally is a pending choice that can be reverted back to it. mergeFrom and
 * update lay newer values over an existing instance without touching the key. The icon bytes are
 * decoded to bitmaps on demand for thumbnails, and the distance text is worked out from the
 * location through DataManager's location sensor.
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

import com.rentatix.rentatix.application.AurLogger;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.common2.AbstractListener;
import com.rentatix.rentatix.common2.ContentSerializable;
import com.rentatix.rentatix.ui.ImageLoader;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The datatype used to represent Channels listened to by the local user.
 */
public class Channel extends AbstractListener implements Parcelable, ContentSerializable {

	/**
	 * Column names shared by the Cursor constructor, toUpdateValues and toContentValues, so a
	 * rename here changes the stored schema.
	 */
	public static final String auracountDbKey = "auraCount";
	public static final String captionDbKey = "name";
	public static final String defaultChannelDbKey = "isDefaultChannel";
	public static final String descriptionDbKey = "description";
	public static final String iconDbKey = "iconImageData";
	public static final String latitudeDbKey = "latitude";
	public static final String longitudeDbKey = "longitude";
	public static final String ownerUsernameDbKey = "creatorName";
	public static final String privacyDbKey = "privacy";
	public static final String rankRecommendedChannelDbKey = "rankRecommended";
	public static final String ratingDbKey = "rating";
	public static final String revDbKey = "revId";
	public static final String subscribedDbKey = "isSubscribed";
	public static final String uuidDbKey = "channelId";

	private static final AurLogger log = new AurLogger("ch");

	/**
	 * Lists all 14 columns that Channel(Cursor) reads, so a query whose projection feeds that
	 * constructor needs each of them.
	 */
	public static final String[] constructorRequiredFields = new String[] {
		uuidDbKey,
		revDbKey,
		captionDbKey,
		descriptionDbKey,
		iconDbKey,
		latitudeDbKey,
		longitudeDbKey,
		privacyDbKey,
		subscribedDbKey,
		ratingDbKey,
		auracountDbKey,
		ownerUsernameDbKey,
		defaultChannelDbKey,
		rankRecommendedChannelDbKey };

	/**
	 * This value MUST NOT CHANGE
	 */
	private final String channelId;
	/**
	 * (MUST CHANGE)
	 */
	private String revision;
	/**
	 * (CAN CHANGE WITHOUT REV)
	 */
	private String name;
	/**
	 * (CAN CHANGE WITHOUT REV)
	 */
	private String description;
	/**
	 * (CAN CHANGE WITHOUT REV)
	 */
	private byte[] iconImageData;
	/**
	 * Permissions details for channel.
	 */
	private Visibility privacy;
	/**
	 * (MUST CHANGE)
	 */
	private boolean subscribedLocally;
	/**
	 * (MUST CHANGE)
	 */
	private float rating;
	/**
	 * (ALWAYS CHANGES)
	 */
	private int auraCount;
	/**
	 * (CAN CHANGE WITHOUT REV)
	 */
	private String ownerUsername;
	/**
	 * The location of the channel. {@code null} if no location.
	 */
	private LatLong location;

	/**
	 * Stays false for channels built from JSON, because that constructor never sets it.
	 */
	private boolean subscribedRemotely = false;

	/**
	 * Subscription is stored as a string. The Cursor constructor treats anything other than "1",
	 * including null, as not subscribed.
	 */
	public static final String subscribedTrueValue = "1";
	public static final String subscribedFalseValue = "0";

	/**
	 * Written only by toContentValues and not by toUpdateValues, so an update never changes the
	 * stored flag.
	 */
	private final boolean defaultChannel;

	private int rankRecommended;

	/**
	 * Reads the cursor's current row. Both subscription flags start from the same stored value, so
	 * a freshly loaded channel has no pending local change.
	 */
	public Channel(final Cursor cur) {
		channelId = cur.getString(cur
				.getColumnIndex(uuidDbKey));
		revision = cur.getString(cur
				.getColumnIndex(revDbKey));
		name = cur.getString(cur
				.getColumnIndex(captionDbKey));
		description = cur.getString(cur
				.getColumnIndex(descriptionDbKey));
		iconImageData = cur.getBlob(cur
				.getColumnIndex(iconDbKey));
		privacy =
				Visibility.fromCode(cur.getInt(cur
						.getColumnIndex(privacyDbKey)));
		String subscribed = cur.getString(cur.getColumnIndex(subscribedDbKey));
		subscribedRemotely = subscribedTrueValue.equals(subscribed);
		subscribedLocally = subscribedRemotely;
		rating = cur.getFloat(cur
				.getColumnIndex(ratingDbKey));
		auraCount = cur
				.getInt(cur
						.getColumnIndex(auracountDbKey));
		ownerUsername = cur.getString(cur
				.getColumnIndex(ownerUsernameDbKey));
		// If either coordinate is missing there is no location at all, rather than a half-filled
		// one.
		if (cur.isNull(cur.getColumnIndex(latitudeDbKey)) ||
				cur.isNull(cur.getColumnIndex(longitudeDbKey))) {
			location = null;
		} else {
			double latitude = cur.getDouble(cur.getColumnIndex(latitudeDbKey));
			double longitude = cur.getDouble(cur.getColumnIndex(longitudeDbKey));
			location = new LatLong(latitude, longitude);
		}
		// Only a stored 1 marks the default channel; 0 or any other value does not.
		defaultChannel = cur.getInt(cur.getColumnIndex(defaultChannelDbKey)) == 1;
		rankRecommended = cur.getInt(cur.getColumnIndex(rankRecommendedChannelDbKey));
	}

	/**
	 * Used for Channels returned from Parcels
	 *
	 * @param parcel
	 */
	public Channel(Parcel parcel) {
		// Reads in exactly the order writeToParcel writes: 5 strings, 4 booleans, 6 ints, the
		// optional icon bytes, then the rating float. The array sizes here must match the written
		// arrays or every later value shifts.
		String[] strings = new String[5];
		parcel.readStringArray(strings);

		channelId = strings[0];
		revision = strings[1];
		name = strings[2];
		description = strings[3];
		ownerUsername = strings[4];

		boolean[] booleans = new boolean[4];
		parcel.readBooleanArray(booleans);

		subscribedLocally = booleans[0];
		subscribedRemotely = booleans[1];
		defaultChannel = booleans[2];
		boolean hasLocation = booleans[3];

		int[] ints = new int[6];
		parcel.readIntArray(ints);
		auraCount = ints[0];
		privacy = Visibility.fromCode(ints[1]);

		int iconLength = ints[2];
		if (hasLocation) {
			// The parcel carries microdegree ints, so the int constructor is used. For example,
			// latitude 51.5 was written as 51500000 and comes back as 51.5.
			location = new LatLong(ints[3], ints[4]);
		} else {
			location = null;
		}

		rankRecommended = ints[5];

		// The writer skips the bytes when the length is 0, so reading must be skipped too to keep
		// the rating aligned. An empty icon array therefore returns as null.
		if (iconLength > 0) {
			iconImageData = new byte[iconLength];
			parcel.readByteArray(iconImageData);
		} else {
			iconImageData = null;
		}

		rating = parcel.readFloat();
	}

	/**
	 * This is the constructor used to deserialize json.
	 *
	 * @param channelId
	 *            see {@link #channelId}
	 * @param id
	 *            used if {@code channelId} is {@code null}
	 * @param revision
	 *            see {@link #revision}
	 * @param rev
	 *            used if {@code revision} is {@code null}
	 * @param name
	 *            see {@link #name}
	 * @param description
	 *            see {@link #description}
	 * @param iconImageData
	 *            imported as Base64 data (NOT a URI)
	 * @param privacy
	 *            label of the channel's privacy setting
	 */

	@JsonCreator
	public Channel(@JsonProperty("_id") String channelId,
			@JsonProperty("id") String id,
			@JsonProperty("_rev") String revision,
			@JsonProperty("rev") String rev,
			@JsonProperty("caption") String name,
			@JsonProperty("description") String description,
			@JsonProperty("imageData") String iconImageData,
			@JsonProperty("privacy") String privacy,
			@JsonProperty("rating") float rating,
			@JsonProperty("numLinks") int auraCount,
			@JsonProperty("ownerUsername") String ownerUsername,
			@JsonProperty("latitude") Double latitude,
			@JsonProperty("longitude") Double longitude,
			@JsonProperty("defaultChannel") boolean defaultChannel,
			@JsonProperty("rankRecommended") Integer rankRecommended) {
		// Either "_id" or "id" may carry the key, and the same holds for "_rev" or "rev"; the
		// underscored form wins when both are present.
		this.channelId = channelId == null ? id : channelId;
		this.revision = revision == null ? rev : revision;
		this.name = name;
		this.description = description;
		// imageData holds Base64 text and is decoded into raw bytes here.
		this.iconImageData = iconImageData == null ? null : Base64.decode(iconImageData, Base64.DEFAULT);
		this.privacy = Visibility.fromLabel(privacy);
		// A channel from JSON starts unsubscribed in both flags.
		subscribedLocally = false;
		this.rating = rating;
		this.auraCount = auraCount;
		this.ownerUsername = ownerUsername;
		this.location = null;
		if (latitude != null && longitude != null) {
			location = new LatLong(latitude, longitude);
		}
		this.defaultChannel = defaultChannel;
		// A missing rankRecommended becomes 0.
		this.rankRecommended = rankRecommended == null ? 0 : rankRecommended;
	}

	/**
	 * Nullable fields are copied only when the new channel has them. privacy, rating, auraCount
	 * and rankRecommended are always overwritten. The key, both subscription flags and
	 * defaultChannel are left alone.
	 */
	public final void mergeFrom(Channel newChannel) {
		if (newChannel.iconImageData != null) {
			this.iconImageData = newChannel.iconImageData;
		}
		if (newChannel.revision != null) {
			this.revision = newChannel.revision;
		}
		if (newChannel.name != null) {
			this.name = newChannel.name;
		}
		if (newChannel.description != null) {
			this.description = newChannel.description;
		}
		if (newChannel.location != null) {
			this.location = newChannel.location;
		}
		this.privacy = newChannel.privacy;
		this.rating = newChannel.rating;
		this.auraCount = newChannel.auraCount;
		if (newChannel.ownerUsername != null) {
			this.ownerUsername = newChannel.ownerUsername;
		}
		this.rankRecommended = newChannel.rankRecommended;
	}

	/**
	 * Each non-null argument replaces its field and null means keep the current value. Only the
	 * local subscription flag can change here; location and rankRecommended are not covered.
	 */
	public final void update(String revision, String name,
			String description, byte[] iconImageData,
			Boolean subscribedLocally, Visibility privacy, Float rating,
			Integer auraCount, String ownerUsername) {
		if (revision != null) {
			this.revision = revision;
		}
		if (name != null) {
			this.name = name;
		}
		if (description != null) {
			this.description = description;
		}
		if (iconImageData != null) {
			this.iconImageData = iconImageData;
		}
		if (subscribedLocally != null) {
			this.subscribedLocally = subscribedLocally;
		}
		if (privacy != null) {
			this.privacy = privacy;
		}
		if (rating != null) {
			this.rating = rating;
		}
		if (auraCount != null) {
			this.auraCount = auraCount;
		}
		if (ownerUsername != null) {
			this.ownerUsername = ownerUsername;
		}
	}

	/**
	 * @return the raw icon image data, or {@code null} if there is none
	 */
	public final byte[] getIconData() {
		return iconImageData;
	}
	
	/**
	 * 
	 * @return Bitmap An arbitary length bitmap or null if no icon is loaded
	 */
	private Bitmap decodeIconBitmap() {
		// Returns null when there is no icon, when the bytes cannot be decoded, or when decoding
		// runs out of memory. inPurgeable lets the platform reclaim the decoded pixels under
		// memory pressure.
		Bitmap bmp = null;
		if (iconImageData != null) {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inPurgeable = true;
			try {
				bmp = BitmapFactory.decodeByteArray(iconImageData, 0, iconImageData.length, opt);
			} catch (OutOfMemoryError err) {
				// return null when out of memory
			}
		}
		return bmp;
	}
	
	/**
	 * @param context The context of target activity
	 * @return a thumbnail drawable of the channel icon, or null if out of memory
	 */
	public final Drawable getThumbnail(final Context context) {
		Drawable drawable = null;
		try {
			// Decodes again on every call and scales into a 100 by 75 box.
			drawable = ImageLoader.createScaledDrawable(context, decodeIconBitmap(), 100, 75, true);
		} catch (OutOfMemoryError err) {
			// return null when out of memory
		}
		return drawable;
	}
	
	/**
	 * @param context The context of target activity
	 * @return a larger (vs. thumbnail) drawable of the channel icon, or null if out of memory
	 */
	public final Drawable getLargeThumbnail(final Context context) {
		Drawable drawable = null;
		try {
			// Same as getThumbnail but with a 200 by 150 box.
			drawable = ImageLoader.createScaledDrawable(context, decodeIconBitmap(), 200, 150, true);
		} catch (OutOfMemoryError err) {
			// return null when out of memory
		}
		return drawable;
	}

	@Override
	public String toString() {
		return this.name;
	}

	public final String getChannelId() {
		return channelId;
	}

	public final String getRevision() {
		return this.revision;
	}

	@Override
	public final String getTableName() {
		return "channels";
	}

	@Override
	public final ContentValues toContentValues() {
		// Insert form: the update values plus the key and the default flag, which toUpdateValues
		// leaves out so that updates never change them.
		final ContentValues values = toUpdateValues();
		values.put(uuidDbKey, channelId);
		values.put(defaultChannelDbKey, defaultChannel? 1 : 0);
		return values;
	}

	@Override
	public final ContentValues toUpdateValues() {
		final ContentValues values = new ContentValues();
		// Null or empty strings are skipped, so an update does not blank out a stored column.
		if (this.revision != null && !"".equals(this.revision)) {
			values.put(revDbKey, this.revision);
		}
		if (this.name != null && !"".equals(this.name)) {
			values.put(captionDbKey, this.name);
		}
		if (this.description != null && !"".equals(this.description)) {
			values.put(descriptionDbKey,
					this.description);
		}
		if (this.iconImageData != null) {
			values.put(iconDbKey,
					this.iconImageData);
		}
		if (this.location != null) {
			values.put(latitudeDbKey, location.getLatitude());
			values.put(longitudeDbKey, location.getLongitude());
		}
		// privacy must be non-null here, because getCode is called on it.
		values.put(privacyDbKey, this.privacy.getCode());
		// Stores the remote flag, so a pending local subscription is not written until subscribe()
		// makes it remote.
		values.put(subscribedDbKey,
				subscribedRemotely ? subscribedTrueValue
						: subscribedFalseValue);
		values.put(ratingDbKey, this.rating);
		values.put(auracountDbKey, this.auraCount);
		if (this.ownerUsername != null && !"".equals(this.ownerUsername)) {
			values.put(ownerUsernameDbKey,
					this.ownerUsername);
		}
		values.put(rankRecommendedChannelDbKey, this.rankRecommended);
		return values;
	}

	@Override
	public final String getKeyColumn() {
		return uuidDbKey;
	}

	@Override
	public final String getKey() {
		return this.channelId;
	}

	public final String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public final String getDescription() {
		return this.description;
	}

	public final float getRating() {
		return this.rating;
	}

	/**
	 * Drops only the pending local choice; the remote flag is unchanged.
	 */
	public final void clearLocalSubscription() {
		subscribedLocally = false;
	}

	public final boolean isSubscribedLocally() {
		return subscribedLocally;
	}

	public final boolean isSubscribedRemotely() {
		return subscribedRemotely;
	}

	/**
	 * Asks the database manager, passing the remote flag along.
	 */
	public final boolean checkSubscription() {
		return DataManager.getInstance().getDatabaseManager().isSubscribed(channelId, subscribedRemotely);
	}

	/**
	 * Marks a pending local subscription without changing what gets stored.
	 */
	public final void markSubscribed() {
		subscribedLocally = true;
	}

	/**
	 * Sets both flags, so toUpdateValues will then store the subscription.
	 */
	public final void subscribe() {
		subscribedLocally = true;
		subscribedRemotely = true;
	}

	public final void unsubscribe() {
		subscribedLocally = false;
		subscribedRemotely = false;
	}
	
	/**
	 * Discards any pending local change by copying the remote flag.
	 */
	public final void revertSubscription() {
		subscribedLocally = subscribedRemotely;
	}

	public final boolean isDefaultChannel() {
		return defaultChannel;
	}

	public final int getRankRecommended() {
		return this.rankRecommended;
	}

	public final Visibility getPrivacy() {
		return privacy;
	}

	public void setPrivacy(Visibility privacy) {
		this.privacy = privacy;
	}

	public void setRevision(String revision) {
		this.revision = revision;
	}

	public final int getAuraCount() {
		return auraCount;
	}

	public final void incrementAuraCount() {
		auraCount++;
	}
	
	public void setAuraCount(int auraCount) {
		this.auraCount = auraCount;
	}

	public final String getOwnerUsername() {
		return ownerUsername;
	}

	public void setOwnerUsername(String ownerUsername) {
		this.ownerUsername = ownerUsername;
	}

	/**
	 * Passes location straight to the sensor, which may be null. getDistanceText calls this only
	 * when location is set.
	 */
	public final double getDistance() {
		return DataManager.getInstance().getLocationSensor().distanceTo(location);
	}
	
	/**
	 * Returns empty when there is no location, when auraCount is 0, or when the distance is
	 * negative. Worked cases: 5 gives "<10m", 57.4 gives "57m", 456 gives round(4.56)=5, divided
	 * by 10, so "0.5km", 999.6 gives "1.0km", 2600 gives "3km" and 150000 gives ">100km". The
	 * suffix is " away" when auraCount is 1 and " to nearest" otherwise.
	 */
	public final String getDistanceText() {
		String distanceText = "";
		if (location != null && auraCount != 0) {
			double distanceToChannel = getDistance();
			StringBuilder sb = new StringBuilder();
			if (distanceToChannel < 0) //Invalid value
				distanceText = "";
			else {
				if (distanceToChannel < 10)
					sb.append("<10m");
				else if (distanceToChannel > 100000)
					sb.append(">100km");
				else if (distanceToChannel < 100) 
					sb.append(Math.round(distanceToChannel)).append("m");
				else if (distanceToChannel < 1000)
					sb.append(Math.round(distanceToChannel * 10d / 1000d) / 10d).append("km");
				else 
					sb.append(Math.round(distanceToChannel / 1000d)).append("km");
				if (auraCount == 1)
					sb.append(" away");
				else 
					sb.append(" to nearest");
				distanceText = sb.toString();
			}
		} 
		return distanceText;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Write Channel as parcel data.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The order and array sizes here must match Channel(Parcel). The location is sent as
		// microdegree ints, with 0,0 and a false flag when it is absent.
		out.writeStringArray(new String[] { channelId, revision, name,
				description, ownerUsername });
		boolean hasLocation = location != null;
		out.writeBooleanArray(new boolean[] { subscribedLocally,
				subscribedRemotely, defaultChannel, hasLocation });
		out.writeIntArray(new int[] {
				auraCount,
				privacy.getCode(),
				iconImageData == null ? 0 : iconImageData.length,
				hasLocation ? location.getLatitudeE6() : 0,
				hasLocation ? location.getLongitudeE6() : 0,
				rankRecommended
		});
		// Bytes are written only when there are some, which matches the reader's length check.
		if (iconImageData != null && iconImageData.length > 0) {
			out.writeByteArray(iconImageData);
		}
		out.writeFloat(rating);
	}

	public static final Parcelable.Creator<Channel> CREATOR = new ChannelCreator();
}
