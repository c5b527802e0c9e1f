package com.rentatix.rentatix.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.Visibility;
import com.rentatix.rentatix.application.AurLogger;
import com.rentatix.rentatix.common2.ChannelListener;
import com.rentatix.rentatix.common2.ContentSerializable;
import com.rentatix.rentatix.sensors.ListenerList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;

/**
 * Stores channels and their rankings. It also keeps session-only subscription overrides that take
 * precedence over stored subscription flags.
 */
public final class ChannelStore extends AbstractDao
{
	private static final AurLogger LOG = new AurLogger("chm");
	
	private final ListenerList<ChannelListener> listeners;
	/**
	 * The override methods never leave one id in both maps: adding cancels a pending removal and
	 * removing cancels a pending add.
	 */
	private final Map<String, Channel> addedChannels;
	private final Map<String, Channel> removedChannels;
	private final ObjectMapper mapper;
	
	public ChannelStore(DatabaseHelper helper, Handler handler, ObjectMapper mapper)
	{
		super(helper);
		this.listeners = new ListenerList<ChannelListener>(handler);
		this.addedChannels = new HashMap<String, Channel>();
		this.removedChannels = new HashMap<String, Channel>();
		this.mapper = mapper;
	}
	
	@Override
	protected final ContentSerializable fromCursor(Cursor c)
	{
		return channelFromCursor(c);
	}
	
	private static Channel channelFromCursor(Cursor c)
	{
		return new Channel(c);
	}
	
	@Override
	protected final String getTableName() {
		return "channels";
	}
	
	@Override
	protected final String getKeyColumn() {
		return "channelId";
	}
	
	/**
	 * Parse a ChannelsResponse from its json.
	 * @param json channel response json
	 * @return the parsed ChannelsResponse
	 * @throws JSONException if the json is malformed
	 */
	public final ChannelsResponse parseChannelsResponse(String json) throws JSONException
	{
		try
		{
    		// The argument is the response JSON text itself. Any Jackson failure surfaces as a
    		// JSONException without its cause.
    		return mapper.readValue(json, ChannelsResponse.class);
    	}
    	catch (JsonParseException e)
    	{
    		throw new JSONException("error");
    	}
    	catch (JsonMappingException e)
    	{
    		throw new JSONException("error");
    	}
    	catch (IOException e)
    	{
    		throw new JSONException("error");
    	}
	}
	

	/**
	 * Parse a list of channels without saving them.
	 * @param raw channel result json
	 * @return list of Channels
	 * @throws IllegalArgumentException if the json is malformed
	 */
	public final List<Channel> parseChannels(String raw) throws IllegalArgumentException
	{
		try
		{
    		// Unlike the other parsers, the Jackson exception is kept as the cause.
    		return mapper.readValue(raw, new ChannelListTypeRef(this));
    	}
    	catch (JsonParseException e)
    	{
    		throw new IllegalArgumentException(e);
    	}
    	catch (JsonMappingException e)
    	{
    		throw new IllegalArgumentException(e);
    	}
    	catch (IOException e)
    	{
    		throw new IllegalArgumentException(e);
    	}
	}
	
	/**
	 * Parse the channel list without saving or updating any manifest data.
	 * @param raw channel response json
	 * @return list of Channels
	 * @throws JSONException if the response is malformed
	 */
	public final List<Channel> parseChannelList(String raw) throws JSONException
	{
		// Nothing is written. The result is a fresh list of the parsed map's values, in the map's
		// iteration order.
		try
		{
			//parse raw response into a ChannelsResponse
    		final ChannelsResponse response = mapper.readValue(raw, ChannelsResponse.class);
    		//copy the channels
    		return new ArrayList<Channel>(response.channels.values());
    	}
    	catch (JsonParseException e)
    	{
    		throw new JSONException("error");
    	}
    	catch (JsonMappingException e)
    	{
    		throw new JSONException("error");
    	}
    	catch (IOException e)
    	{
    		throw new JSONException("error");
    	}
	}
	
	/**
	 * Add a listener.
	 * @param listener to add.
	 */
	public final void addChannelListener(ChannelListener listener)
	{
		listeners.addListener(listener);
	}
	
	/**
	 * Remove a listener.
	 * @param listener to remove.
	 */
	public final void removeChannelListener(ChannelListener listener)
	{
		listeners.removeListener(listener);
	}

	@Override
	protected final void onUpdated(ContentSerializable obj)
	{
		final Channel channel = (Channel)obj;
		listeners.notifyListeners(new ChannelUpdateCallback(this, channel));
	}

	@Override
	protected final void onDeleting(ContentSerializable obj)
	{
		final Channel channel = (Channel)obj;
		listeners.notifyListeners(new ChannelRemoveCallback(this, channel));
	}

	@Override
	protected final void onInserted(ContentSerializable obj)
	{
		final Channel channel = (Channel) obj;
		listeners.notifyListeners(new ChannelAddCallback(this, channel));
	}
	
	private static boolean replaceRankings(SQLiteDatabase db, Iterable<String> ids, RankKind kind)
	{
		// A null list leaves the rankings of that kind untouched, so a response without that
		// section keeps the old order.
		if (ids == null)
			return true;

        final ContentValues values = new ContentValues();
		
        boolean wasInTransaction = db.inTransaction();
       
        try 
		{
			// All rows of this kind go first, so the new list fully replaces it. Ranks then follow
			// iteration order from 0; for example, [x, y] gives x=0 and y=1.
			deleteRows(db, "rankings", "kind = (?)", new String[]{ String.format("%1$d", kind.ordinal()) });
				
			int rank = 0;
			
			for(String id : ids)
			{
				values.clear();
				values.put("channelId", id);
				values.put("kind", kind.ordinal());
				values.put("rank", rank++);
				
		        db.insertOrThrow("rankings", null, values);
			}
		} 
        finally
        {
        	if (db.inTransaction() != wasInTransaction)
    		{
    			final Object[] details = { Boolean.toString(wasInTransaction) };
    		}
        }
        
		return true;
	}
	
	/**
	 * Insert rankings for a list of channel ids.
	 * @param ids identifiers
	 * @param kind ranking kind
	 * @return true if successful
	 */
	public final boolean addRankings(Iterable<String> ids, RankKind kind)
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		
		return insertRankings(db, ids, kind);
	}
	
	/**
	 * Unlike replaceRankings, existing rows of this kind stay, and numbering restarts at 0 on
	 * every call.
	 */
	private static boolean insertRankings(SQLiteDatabase db, Iterable<String> ids, RankKind kind)
	{
        final ContentValues values = new ContentValues();
		
        boolean wasInTransaction = db.inTransaction();
       
        try 
		{
				
			int rank = 0;
			
			for(String id : ids)
			{
				values.clear();
				values.put("channelId", id);
				values.put("kind", kind.ordinal());
				values.put("rank", rank++);
				
		        db.insertOrThrow("rankings", null, values);
			}
		} 
        finally
        {
        	if (db.inTransaction() != wasInTransaction)
    		{
    			final Object[] details = { Boolean.toString(wasInTransaction) };
    		}
        }
        
		return true;
	}
	
	/**
	 * Remove the rankings of the given channel ids; for subscribed rankings the
	 * cached channels also lose their local subscription.
	 * @param ids identifiers
	 * @param kind ranking kind
	 * @return true if successful
	 */
	public final boolean removeRankings(Iterable<String> ids, RankKind kind)
	{
		// Only SUBSCRIBED removals touch cached channels; other kinds only lose their ranking
		// rows.
		for (String id : ids) {
			final Channel chan = (Channel) getCached(id);
			if (kind == RankKind.SUBSCRIBED && chan != null) {
				chan.clearLocalSubscription();
			}
		}
		
		final SQLiteDatabase db = helper.getWritableDatabase();
		return deleteRankingsFor(db, ids, kind);
	}
	
	private static boolean deleteRankingsFor(SQLiteDatabase db, Iterable<String> ids, RankKind kind)
	{
		boolean wasInTransaction = db.inTransaction();
       
		boolean rc = true;
        try 
		{
        	final String idSQL = " AND channelId IN (" + quoteIds(ids) + ")";
			rc = deleteRows(db, "rankings", "kind = (?)" + idSQL, new String[]{ String.format("%1$d", kind.ordinal()) });
			if(!rc)
			{
				return false;
			}
		} 
        finally
        {
        	if (db.inTransaction() != wasInTransaction)
    		{
    			final Object[] details = { Boolean.toString(wasInTransaction) };
    		}
        }
        
		return rc;
	}
	
	private void applySubscriptions(ChannelsResponse response)
	{
		// Ids in the subscribed and my lists both count as subscribed, and every other channel in
		// the response is marked unsubscribed. response.subscribed must be non-null, which
		// applyManifest checks.
		final List<String> subIds = new ArrayList<String>(response.subscribed);
		if (response.my != null) {
			subIds.addAll(response.my);
		}
		final List<String> posIds = new ArrayList<String>();
		final List<String> negIds = new ArrayList<String>();
		for (final Channel chan : response.channels.values()) {
			final String id = chan.getChannelId();
			if (subIds.contains(id)) {
				posIds.add(id);
			} else {
				negIds.add(id);
			}
		}
		setSubscriptions(posIds, negIds);
	}
	
	/**
	 * Mark channels as subscribed and others as unsubscribed.
	 * @param subscribed ids of subscribed channels.
	 * @param unsubscribed ids of unsubscribed channels.
	 */
	public final void setSubscriptions(Iterable<String> subscribed, Iterable<String> unsubscribed)
	{
		final SQLiteDatabase db = helper.getWritableDatabase();
		
		final ContentValues values = new ContentValues();
		
		values.put("isSubscribed", "1");

		// Disk is updated before the cached instances, so both agree once this returns.
		db.update("channels", values, "channelId IN (" + joinQuoted(subscribed) + ")", new String[]{});
		
		for (final String id : subscribed) {
			final Channel chan = (Channel) getCached(id);
			if (chan != null) {
				chan.subscribe();
			}
		}
		
		unsubscribeIds(db, unsubscribed);
	}
	
	/**
	 * Mark channels as unsubscribed, on disk and in the cache.
	 * @param db the database.
	 * @param ids ids of the channels.
	 */
	private void unsubscribeIds(SQLiteDatabase db, Iterable<String> ids)
	{
		final ContentValues values = new ContentValues();

		values.put("isSubscribed", "0");

		db.update("channels", values, "channelId IN (" + joinQuoted(ids) + ")", new String[]{});
		
		for (final String id : ids) {
			final Channel chan = (Channel) getCached(id);
			if (chan != null) {
				chan.unsubscribe();
			}
		}
	}
	
	/**
	 * Update privacy setting of a channel and persist it to disk.
	 * @param id channel id
	 * @param revision new channel revision
	 * @param privacy new privacy setting
	 */
	public final void setPrivacy(String id, String revision, Visibility privacy)
	{
		final SQLiteDatabase db = helper.getWritableDatabase();
		// The id must exist, since the result of getById is used without a null check.
		final Channel channel = (Channel) getById(id);
		channel.update(revision, null, null, null, null, privacy, null, null, null);
		updateRow(db, channel);
	}
	
	/**
	 * Apply manifest data in full.
	 * @return ids of new or changed channels
	 */
	public final List<String> applyManifest(ChannelsResponse response)
	{
		final SQLiteDatabase db = helper.getWritableDatabase();
		
		boolean wasInTransaction = db.inTransaction();
		boolean innerOpen = false;
		
		// The outer transaction spans channel inserts, all six rankings and subscriptions. A
		// failure before setTransactionSuccessful rolls them all back together.
		db.beginTransactionWithListener(new TransactionListener("updateAllChannelStuff"));
		try
		{
			db.beginTransactionWithListener(new TransactionListener("channel man: internalUpdateChannelRankings"));
			innerOpen = true;
			
				List<String> updatedIds = insertChannels(db, new ArrayList<Channel>(response.channels.values()));
				
				// Each kind is replaced only if its list is present in the response.
				replaceRankings(db, response.popular, RankKind.POPULAR);
				replaceRankings(db, response.recent, RankKind.RECENT);
				replaceRankings(db, response.recommended, RankKind.RECOMMENDED);
				replaceRankings(db, response.subscribed, RankKind.SUBSCRIBED);
				replaceRankings(db, response.nearby, RankKind.NEARBY);
				replaceRankings(db, response.my, RankKind.MY);
				
				if (response.subscribed != null) {
					applySubscriptions(response);
				}
					
				if (db.inTransaction())
				{
					db.setTransactionSuccessful();
					db.endTransaction();
					innerOpen = false;
				}
			
			db.setTransactionSuccessful();
			return updatedIds;
		}
		finally
		{
			// This runs on every exit; the outer transaction commits only when
			// setTransactionSuccessful was reached.
			if (innerOpen)
			{
				db.endTransaction();
			}
			db.endTransaction();
			if (db.inTransaction() != wasInTransaction)
			{
				final Object[] details = { Boolean.toString(wasInTransaction) };
			}
		}
	}
	
	/**
	 * Save a list of channels.
	 * @param channels list of channels.
	 */
	public final void saveResultList(List<Channel> channels)
	{
		final SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransactionWithListener(new TransactionListener("channel man: insertResultList"));
		try
		{
			insertChannels(db, channels);
		}
		catch (RuntimeException e)
		{
			db.endTransaction();
			throw e;
		}
		if(db.inTransaction())
		{
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}
	
	/**
	 * Inserts unknown channels and merges known ones into the instance getById returned. It
	 * returns ids that are new, have a changed revision, or where neither copy has icon data.
	 */
	private List<String> insertChannels(SQLiteDatabase db, List<Channel> list)
	{
		List<String> updatedIds = new ArrayList<String>();
		
		for (ListIterator<Channel> itr = list.listIterator(); itr.hasNext(); )
		{
			final Channel next = itr.next();
			final String key = next.getKey();
			final Channel prev = (Channel) getById(key);
			if (prev == null) {
				updatedIds.add(key);
				insertRow(db, next);
			} else {
				if (!next.getRevision().equals(prev.getRevision()) || (next.getIconData() == null && prev.getIconData() == null) ) {
					updatedIds.add(key);
				}
				prev.mergeFrom(next);
				// The caller's list now holds the merged instance, so overrides later applied to
				// the list reach that object.
				itr.set(prev);
				updateRow(db, prev);
			}
		}
		
		return updatedIds;
	}
	
	/**
	 * Find the default channel of a user by login.
	 * @param username of the user
	 * @return their default channel
	 */
	public final Channel findDefaultChannel(String username)
	{
		final SQLiteDatabase db = helper.getReadableDatabase();
		
		// Builds "(creatorName = ?) AND isDefaultChannel = 1". Only the first match is returned,
		// or null when none exists.
		final String where =   String.format("(%1$s = ?) AND %2$s = 1", "creatorName", "isDefaultChannel");

		final Cursor c = queryRows(db, Channel.constructorRequiredFields, where, new String[] { username }, null);
		try
		{
			c.moveToFirst();
			
			if(c.getCount() > 0)
			{
				return channelFromCursor(c);
			}
			
			return null;
		}
		finally
		{
			c.close();
		}
	}
	
	/**
	 * Get the entire loaded set for a given RankKind.
	 * @param kind RankKind
	 * @return List of channels that match the RankKind.
	 */
	public final List<Channel> loadRankedChannels(RankKind kind)
	{
		final SQLiteDatabase db = helper.getReadableDatabase();
		
		String query = "SELECT channels.* FROM channels INNER JOIN rankings ON channels.channelId=rankings.channelId WHERE rankings.kind = ? ORDER BY rankings.rank ASC";
		
		final Cursor cursor = db.rawQuery(query, new String[] { Integer.toString(kind.ordinal()) });
		
		List<Channel> chans = readList(cursor);
		
		applySubscriptionOverrides(chans);
		
		// Merges the session overrides. Added channels missing from storage are appended at the
		// end. Those already stored leave addedChannels because storage now agrees. Removed
		// overrides are taken out of the result.
		if (kind == RankKind.SUBSCRIBED) {
			final Map<String, Channel> map = new HashMap<String, Channel>();
			for (final Channel chan : chans) {
				map.put(chan.getChannelId(), chan);
			}
			for (final Iterator<String> itr = addedChannels.keySet().iterator(); itr.hasNext(); ) {
				final String id = itr.next();
				final Channel chan = addedChannels.get(id);
				if (!map.containsKey(chan.getChannelId())) {
					chans.add(chan);
				} else {
					itr.remove();
				}
			}
			for (final String id : removedChannels.keySet()) {
				if (map.containsKey(id)) {
					chans.remove(map.get(id));
				}
			}
		}
		
		return chans;
	}
	
	/**
	 * Apply the session's subscription overrides to the given channels.
	 * @param channels the channels to update.
	 */
	public final void applySubscriptionOverrides(final Collection<Channel> channels)
	{
		for (final Channel chan : channels) {
			// An added override wins over a removed one. Channels with neither get
			// revertSubscription.
			if (isAddedOverride(chan)) {
				chan.markSubscribed();
			} else if (isRemovedOverride(chan)) {
				chan.clearLocalSubscription();
			} else {
				chan.revertSubscription();
			}
		}
	}
	
	/**
	 * Ids a and b"c give "a","b""c". An empty iterable gives an empty string.
	 */
	private static String quoteIds(Iterable<String> ids) {
		final StringBuilder b = new StringBuilder();
		int i = 0;
		for (String id : ids) {
			// embedded quotes are doubled so an id cannot leave its quoted token
			final String quoted = id.replace("\"", "\"\"");
			if (i++ == 0) {
				b.append("\"").append(quoted).append("\"");
			} else {
				b.append(",\"").append(quoted).append("\"");
			}
		}
		return b.toString();
	}
	
	/**
	 * Record a local override that subscribes the user to a channel.
	 * @param chan the channel in question.
	 */
	public final void addChannelOverride(Channel chan)
	{
		// Adding after a removal only cancels the removal, so resolveSubscription falls back to
		// the server value while markSubscribed still updates this instance.
		if (!isAddedOverride(chan)) {
			if (isRemovedOverride(chan)) {
				removedChannels.remove(chan.getChannelId());
			} else {
				addedChannels.put(chan.getChannelId(), chan);
			}
		}
		chan.markSubscribed();
	}
	
	/**
	 * Record a local override that unsubscribes the user from a channel.
	 * @param chan the channel in question.
	 */
	public final void removeChannelOverride(Channel chan) {
		// This mirrors addChannelOverride: removing after an add only cancels the add.
		if (!isRemovedOverride(chan)) {
			if (isAddedOverride(chan)) {
				addedChannels.remove(chan.getChannelId());
			} else {
				removedChannels.put(chan.getChannelId(), chan);
			}
		}
		chan.clearLocalSubscription();
	}
	
	/**
	 * Increment the aura count of a specific channel.
	 * @param id channel id
	 */
	public final void incrementAuraCount(String id)
	{
		Channel channel = (Channel) getById(id);
		// Unknown ids are ignored.
		if(channel != null)
		{
			channel.incrementAuraCount();
			updateRow(helper.getWritableDatabase(), channel);
		}
	}

	/**
	 * Rename channels associated with this username.
	 * @param username old username
	 * @param newUsername new username.
	 */
	public final void renameCreatorChannels(String username, String newUsername)
	{
		final SQLiteDatabase db = helper.getWritableDatabase();
		final String where = String.format("(%1$s = ?)", "creatorName");
		final Cursor c = queryRows(db, null, where, new String[] { username }, null);
		for(Channel channel : (List<Channel>) readList(c))
		{
			if(channel.isDefaultChannel())
			{
				// String.replace changes every occurrence, so old name u1 turns "u1 channel" into
				// "u2 channel". Only default channels are renamed, but all of them get the new
				// owner.
				channel.setName(channel.getName().replace(username, newUsername));
			}
			channel.setOwnerUsername(newUsername);
			updateRow(db, channel);
		}
	}

	private boolean isAddedOverride(Channel chan)
	{
		return addedChannels.containsKey(chan.getChannelId());
	}
	
	private boolean isRemovedOverride(Channel chan)
	{
		return removedChannels.containsKey(chan.getChannelId());
	}
	
	/**
	 * Determine whether a given id should return specific subscription data or default/server-side data.
	 * @param id the channel id in question
	 * @param serverValue default/server-side subscription status value
	 * @return subscription value.
	 */
	public final boolean resolveSubscription(String id, boolean serverValue)
	{
		// An id in exactly one map decides the result; in neither or both, the server value
		// stands.
		if (addedChannels.containsKey(id) && !removedChannels.containsKey(id)) {
			return true;
		} else if (!addedChannels.containsKey(id) && removedChannels.containsKey(id)) {
			return false;
		} else {
			return serverValue;
		}
	}
	
	/**
	 * Get the set of force-unsubscribed channels.
	 * @return a set of channel ids.
	 */
	public final Set<String> getUnsubscribedIds()
	{
		// A copy, so callers cannot change the overrides through it.
		return new HashSet<String>(removedChannels.keySet());
	}
	
	/**
	 * Get the set of force-subscribed channels.
	 * @return a set of channel ids.
	 */
	public final Set<String> getSubscribedIds()
	{
		return new HashSet<String>(addedChannels.keySet());
	}
	
	/**
	 * Erase all of our manual subscription-overrides.
	 */
	public final void clearOverrides()
	{
		addedChannels.clear();
		removedChannels.clear();
	}
	
}
