package com.rentatix.rentatix.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.rentatix.rentatix.Augmentation;
import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.LatLong;
import com.rentatix.rentatix.WorldModel;
import com.rentatix.rentatix.application.AurLogger;
import com.rentatix.rentatix.sensors.ListenerList;
import com.rentatix.rentatix.common2.AuraListener;
import com.rentatix.rentatix.common2.ContentSerializable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;

/**
 * Database manager to store augmentations ("auras").
 */
public final class AuraStore extends AbstractDao {

    private static final AurLogger log = new AurLogger("happ");

	
	/** A repository for dispatching augmentation updates. */
	private final ListenerList<AuraListener> dispatcher;
	
	/** The aura IDs that have been hidden. */
	private final Set<String> hiddenIds;
	
	/** Object mapper to de-serialize World models. */
	private final ObjectMapper mapper;

	/**
	 * Constructs the database and registers it.
	 * 
	 * @param db database access
	 * @param auraHandler the handler for listener updates.
	 * @param models the model reader for model updates.
	 */
	public AuraStore(DatabaseHelper db, Handler auraHandler, ObjectMapper models) {
		super(db);
		dispatcher = new ListenerList<AuraListener>(auraHandler);
		hiddenIds = new HashSet<String>();
		mapper = models;
	}

	/**
	 * Removes links from the database.
	 * 
	 * @param removals an Iterable with the link IDs to remove.
	 */
	public final void removeLinksByIds(Iterable<String> removals) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// All removals share one transaction. It is marked successful only after every id in the
		// loop is processed.
		db.beginTransactionWithListener(new TransactionListener("removeLinksByIds"));
		try {
			for (String id : removals) {
				removeLink(id, db);
			}
			if (db.inTransaction()) {
				db.setTransactionSuccessful();
			}
		} finally {
			if (db.inTransaction()) {
				db.endTransaction();
			}
		}
	}

	/**
	 * Removes a single link code from the database.
	 * Removes the aura itself when this is its last link.
	 * 
	 * @param id the link code/ID of the code to remove.
	 * @param db the actual {@code SQLiteDatabase} object to use.
	 */
	private void removeLink(String id, SQLiteDatabase db)  {
		// An unknown link code is skipped silently.
		Aura aura = loadByLinkId(id);
		if (aura == null) {
			return;
		}
		String auraId = aura.getAuraId();
		// With other links still pointing at the aura, only this mapping goes. With the last link,
		// the aura and all its links are deleted.
		if (getLinkIdsForAura(auraId).size() > 1) {
			deleteRows(db, "auraLinks", "linkId = (?)", new String[] {id});
		} else {
			//Must be last link for this aura.
			if (deleteById(auraId)) {
				// The id is unhidden only after a successful delete, so a failed delete keeps it
				// hidden.
				hiddenIds.remove(auraId);
			}
		}
	}
	
	/**
	 * Retrieves a single Aura for the given link code.  If multiple
	 * rows exist, this will only return one of them.
	 *
	 * @param id the link code/ID to retrieve.
	 * @return a single {@code Aura} object.
	 */
	public final Aura loadByLinkId(String id) {
		String table = "auras inner join auraLinks using(auraId)";
		String selection = "linkId = ?";
		String[] args = new String[] {id};
		
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor find = db.query(table, null, selection, args, null, null, null);
		try {
			// Several auraLinks rows may match. Only the first row is used, and which row comes
			// first is not defined.
			if (find.getCount() == 0) {
				return null;
			} else {
				find.moveToFirst();
				return find.isAfterLast() ? null : new Aura(find);
			}
		} finally {
			find.close();
		}
	}
	
	/**
	 * Internal method to load all of the auras in the database for the given worldId.
	 * 
	 * @param worldId the worldId to look for
	 * @return a list of Auras from the database with the given worldId
	 */
	private List<Aura> loadAurasByWorldId(String worldId) {
		String table = "auras";
		String selection = "worldId = ?";
		String[] args = new String[] {worldId};
		
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor find = db.query(table, null, selection, args, null, null, null);
		try {
			find.moveToFirst();
			// Returns null, not an empty list, when nothing matches; callers check for both.
			return find.isAfterLast() ? null : readList(find);
		} finally {
			find.close();
		}		

	}
	
	/**
	 * Returns a list of all of the link code IDs that are associated with this aura.
	 * 
	 * @param auraId the internal aura ID to look for.
	 * @return a list of link IDs (Strings).
	 */
	public final List<String> getLinkIdsForAura(String auraId) {
		String fields[] = {"linkId"};
		String table = "auraLinks";
		String selection = "auraId = ?";
		String[] args = new String[] {auraId};
		
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor find = db.query(table, fields, selection, args, null, null, null);
		int count = find.getCount();
		List<String> ids = new ArrayList<String>(count);
		try {
			find.moveToFirst();
			for (int i = 0; i < count; i++) {
				ids.add(find.getString(0));
				find.moveToNext();
			}
		} finally {
			find.close();
		}
		return ids;
	}
	
	/**
	 * Internal method to insert a new auraLinks row into the database.
	 * This maps a link code to an aura
	 * 
	 * @param aura Aura that the link code points to
	 * @param linkId link code that points to the aura
	 * @param db SQLiteDatabase to write to
	 */
	private static void insertLink(Aura aura, String linkId, SQLiteDatabase db)  
			throws SQLException {
		ContentValues row = new ContentValues();
		row.put("linkId", linkId);
		row.put("auraId", aura.getAuraId());
		db.insertOrThrow("auraLinks", null, row);
	}
	
	@Override
	public final boolean deleteById(String key) {
		// The aura is read first so listeners can still be given its data after the rows are gone.
		SQLiteDatabase db = helper.getWritableDatabase();
		Aura aura = (Aura) getById(key);
		if (aura == null) {
			return false;
		} else if (!deleteRows(db, "auras", "auraId = (?)", new String[] {key})) {
			return false;
		} else if (!deleteRows(db, "auraLinks", "auraId = (?)", new String[] {key})) {
			return false;
		} else {
			evictKey(key);
			dispatchRemoved(aura);
			return true;
		}
	}
	
	/**
	 * @param listener the {@code AuraListener} to register.
	 */
	public final void addListener(AuraListener listener) {
		dispatcher.addListener(listener);
	}
	
	/**
	 * @param listener the {@code AuraListener} to remove.
	 */
	public final void removeListener(AuraListener listener) {
		dispatcher.removeListener(listener);
	}

	@Override
	protected final String getTableName() {
		return "auras";
	}
	
	@Override
	protected final ContentSerializable fromCursor(Cursor source) {
		return new Aura(source);
	}

	@Override
	protected final String getKeyColumn() {
		return "auraId";
	}
	/**
	 * Internal worker for updating listeners.
	 * 
	 * @param observed the {@code Aura} to report.
	 */
	private void dispatchRemoved(Aura observed) {
		// Inserts are reported by AuraApplier instead.
		dispatcher.notifyListeners(new AuraRemoveCallback(this, observed));
	}
	
	@Override
	protected final void onUpdated(final ContentSerializable object) {
		Aura aura = (Aura)object;
        dispatcher.notifyListeners(new AugmentationNoOpCallback(this, aura));
	}
	
	@Override 
	protected final void onDeleting(ContentSerializable object) {
		Aura obj = (Aura)object;
		dispatchRemoved(obj);
	}
	
	@Override
	protected final void onInserted(ContentSerializable object) {
		Aura obj = (Aura)object;
		dispatcher.notifyListeners(new AuraApplier(this, obj));
	}
	
	
	/**
	 * Turns a JSON string representing a world model into a 
	 * de-serialized World Model object.
	 * This is a convenience for components that use this class.
	 * 
	 * @param JSON the model to parse, in JSON format.
	 * @return the {@code WorldSnapshot} model object.
	 * @throws JSONException if ther JSON string cannot be read.
	 */
	public final WorldSnapshot parseModel(String JSON) throws JSONException {
		try {
			return mapper.readValue(JSON, WorldSnapshot.class);
		} catch (JsonParseException e) {
			throw new JSONException(e.getMessage());
		} catch (JsonMappingException e) {
			throw new JSONException(e.getMessage());
		} catch (IOException e) {
			throw new JSONException(e.getMessage());
		}
	}
	
	/**
	 * Inserts the auras described in a world model set.
	 * This runs in its own database transaction.
	 *
	 * @param model the {@code WorldSnapshot} to read into the database.
	 * @return the auras that were saved.
	 */
	public final ArrayList<Aura> saveHappenings(WorldSnapshot model) {
		HashMap<String, WorldModel> modelByWorldId = new HashMap<String, WorldModel>();
		ArrayList<Aura> results = new ArrayList<Aura>();

		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransactionWithListener(new TransactionListener("insertOrUpdateHappening"));
		// Any exception skips setTransactionSuccessful, so the finally block rolls back every
		// model and augmentation write.
		try {
			// Handle models
			for (WorldModel singleModel : model.allModels) {
				// Models are indexed first so the augmentation pass below can pair each
				// augmentation with its model.
				modelByWorldId.put(singleModel.getWorldId(), singleModel);
				// Update all of the auras with this worldId
				List<Aura> auras = loadAurasByWorldId(singleModel.getWorldId());
				if (auras == null || auras.size() == 0) {
					continue;
				}
				for (Aura aura : auras) {
					// never update temp auras
					if (aura.getAuraId().startsWith("TEMP_"))
						continue;
					aura.updateFields(null, singleModel.getThumbnail(), singleModel.getLocation(),
							null, singleModel.getWorldId(), singleModel.getRevisionId(),
							null, null, null);
					saveAura(db, aura);
					results.add(aura);
				}
			}
	
			// Handle all Augmentations
			for (Augmentation singleAug : model.allAugmentations) {
                // With a model, a fresh Aura is built. Without one, the first stored aura with
                // that worldId is updated. With neither, the augmentation is skipped.
                WorldModel singleModel = modelByWorldId.get(singleAug.getWorldId());
				Aura aura = null;
				if (singleModel != null) {
					// We got the model, create the new aura and save it
					aura = new Aura(singleAug, singleModel);
				} else {
					// if null world model, then hopefully we already have the original aura in our DB with this worldId,
					// so find it (based on worldId) and just update it
					List<Aura> auras = loadAurasByWorldId(singleAug.getWorldId());
					if (auras == null || auras.size() == 0) {
						continue;
					}
					aura = auras.get(0);
					aura.updateFields(singleAug.getRevisionId(), null, null, singleAug.getChannel(),
							singleAug.getWorldId(), null, singleAug.getName(), singleAug.getCreatorUsername(),
							singleAug.isSuperChannel());
				}
		
				// Insert or Replace the Aura
				saveAura(db, aura);
		
				// An aura updated in the model pass can be added to results again here.
				String linkId = singleAug.getLinkId();
				Aura lookup = loadByLinkId(linkId);
				// A link already mapped to this aura is left alone.
				if (lookup == null) {
					//The link isn't anywhere in the database yet.
					insertLink(aura, linkId, db);
				} else if (!lookup.getAuraId().equals(aura.getAuraId())) {
					//The link points to another aura: splice out the old mapping
					//and insert the new one.
					removeLink(linkId, db);
					insertLink(aura, linkId, db);
				}
				results.add(aura);
			}
			if (db.inTransaction()) {
				db.setTransactionSuccessful();
			}
		} finally {
			if (db.inTransaction()) {
				db.endTransaction();
			}
		}
		
		return results;
	}

	/**
	 * Convenience method to store an aura, overwriting
	 * any preexisting data, if needed.
	 * 
	 * @param db the {@code SQLiteDatabase} to store to.
	 * @param aura the {@code Aura} to store or update.
	 * @return {@code true} if successful, {@code false} otherwise.
	 */
	private boolean saveAura(SQLiteDatabase db, Aura aura) {
		// Updates an existing row or inserts a new one. A failure only returns false and does not
		// throw.
		if (exists(db, aura)) {
			if (!updateRow(db, aura)) {
				return false;
			}
		} else if (!insertRow(db, aura)){
			return false;
		}
		return true;
	}
	
	/**
	 * Retrieves a list of all auras in the given box on a globe map,
	 * wrapping around the poles and the dateline.
	 * 
	 * @param loc the {@code LatLong} position to search near.
	 * @param theta the angle away from loc to search for Augmentations.
	 * @return list of initial displays.
	 */
	public final List<Aura> findAurasNear(LatLong loc, double theta) {
		SQLiteDatabase db = helper.getReadableDatabase();
		StringBuilder lats = new StringBuilder();
		StringBuilder longs = new StringBuilder();
		
		double lat = loc.getLatitude();
		double lon = loc.getLongitude();
		
		//Expand the search box for a given angular distance.
		double maxLat = lat + theta;
		double maxLong = lon + theta;
		double minLat = lat - theta;
		double minLong = lon - theta;
		// A null Locale stops localisation, so numbers always print with a '.' decimal point and
		// stay valid SQL.
		lats.append(String.format(null, "(%3$s <= %1$f AND %3$s >= %2$f)",
				new Object[] {maxLat, minLat, "latitude"}));
		double extra = 0.0;
		
		//Expand the search box in latitude for the boundary conditions.
		if (minLat < -90.0) {
			extra = minLat + 180.0;
			lats.append(String.format(null, "OR %2$s >= %1$f", new Object[] {extra, "latitude"}));
		} else if (maxLat > 90.0) {
			extra = maxLat - 180.0;
			lats.append(String.format(null, "OR %2$s <= %1$f", new Object[] {extra, "latitude"}));
		}
				
		longs.append(String.format(null, "(%3$s <= %1$f AND %3$s >= %2$f)",
				new Object[] {maxLong, minLong, "longitude"}));
		extra = 0.0;

		//Handle the dateline
		if (minLong < -180.0) {
			//Augmentation wraps across dateline
			extra = minLong + 360.0;
			longs.append(String.format(null, "OR %2$s >= %1$f", new Object[] {extra, "longitude"}));
		} else if (maxLong > 180.0) {
			//Augmentation wraps across dateline
			extra = maxLong - 360.0;
			longs.append(String.format(null, "OR %2$s <= %1$f", new Object[] {extra, "longitude"}));
		}
				
		// The whole filter is built into the SQL text, so no selection arguments are passed.
		String where = String.format("(%3$s IS NOT NULL) AND (%4$s IS NOT NULL) AND (%1$s) AND (%2$s)",
				lats.toString(), longs.toString(), "latitude", "longitude");
		Cursor row = queryRows(db, Aura.dbAuraRequiredFields, where, new String[0], null);
		List<Aura> auras = readList(row);
		return filterHidden(auras);
	}
	
	/**
	 * Retrieves the information required to describe the located augmentations
	 * of the channels stored in the channels table, skipping hidden ones.
	 * 
	 * @return a {@code List} of partially-constructed {@code Aura}s.
	 */
	public final List<Aura> getSubscribedAuras() {
		//Only select augs with valid GPS.
		String where = String.format("(%1$s IS NOT NULL) AND (%2$s IS NOT NULL)", "auras.latitude", "auras.longitude");
		SQLiteDatabase db = helper.getReadableDatabase();

		// The inner join drops auras whose channelId has no row in channels.
		String table = "auras inner join channels using(channelId)";
		Cursor get = db.query(table, Aura.subscribedChannelRequiredFields, where, new String[0], null, null, null);
		int num = get.getCount();
		List<Aura> results = new ArrayList<Aura>(num);
		get.moveToFirst();
		for (int i = 0; i < num; i++) {
			Aura aura = new Aura(get);
			if (!hiddenIds.contains(aura.getAuraId())) {
				results.add(aura);
			}
			get.moveToNext();
		}
		get.close();
		return results;
	}
	
	/**
	 * @param username the Rentatix username of the channel sought.
	 * @return a {@code List} of {@code Aura} objects corresponding to the needed augmentations.
	 */
	public final List<Aura> getAurasByCreator(String username) {
		SQLiteDatabase db = helper.getReadableDatabase();
		String where = String.format("(%1$s = ?) AND %2$s IS NULL AND %3$s IS NULL", "creatorUsername",
				"latitude", "longitude");
		// String.valueOf turns a null username into the text "null". Only unlocated auras match,
		// and hidden ones are removed afterwards.
		Cursor row = queryRows(db, Aura.dbAuraRequiredFields, where, new String[] {String.valueOf(username)}, null);
		List<Aura> results = readList(row);
		return filterHidden(results);
	}
	
	/**
	 * Removes hidden Auras from a result list.
	 *
	 * @param list the list to edit.
	 * @return the filtered list.
	 */
	private List<Aura> filterHidden(List<Aura> list) {
		Iterator<Aura> iter = list.listIterator();
		while (iter.hasNext()) {
			Aura show = iter.next();
			if (hiddenIds.contains(show.getAuraId())) {
				iter.remove();
			}
		}
		return list;
	}
	
	/**
	 * Finds super channels, for the channel dashboard pull-down.
	 * 
	 * @return the super-channel auras.
	 */
	public final List<Aura> getSuperChannelAuras() {
		SQLiteDatabase db = helper.getReadableDatabase();
		// superChannel is compared as the text '1'. Hidden auras are not filtered out here.
		String where = String.format("(%1$s = '1') AND %2$s IS NULL AND %3$s IS NULL", "superChannel", 
				"latitude", "longitude");
		Cursor row = queryRows(db, Aura.dbAuraRequiredFields, where, new String[0], null);
		List<Aura> results = readList(row);
		return results;
	}
	
	/**
	 * Returns the non-super-channel auras that have other creators.
	 * 
	 * @param username the Rentatix channel username for the dashboard's Channel.
	 * @return the qualifying auras.
	 */
	public final List<Aura> getOtherCreatorAuras(String username) {
		SQLiteDatabase db = helper.getReadableDatabase();
		// In SQL, a NULL creatorUsername never satisfies !=, so auras without a creator are left
		// out.
		String where = String.format("(%1$s != ?) AND (%2$s = '0') AND %3$s IS NULL AND %4$s IS NULL", 
				"creatorUsername", "superChannel", "latitude", "longitude");
		Cursor row = queryRows(db, Aura.dbAuraRequiredFields, where, new String[] {String.valueOf(username)}, null);
		List<Aura> results = readList(row);
		return results;
	}
	
	/**
	 * Retrieves a list of all Happenings currently stored in the database
	 * @return list of all of the worldIds in the database.
	 */
	public final List<String> getWorldIds() {
		String fields[] = {"worldId"};
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor find = db.query("auras", fields, null, null, null, null, null);
		int count = find.getCount();
		List<String> ids = new ArrayList<String>(count);
		
		try {
			find.moveToFirst();
			for (int i = 0; i < count; i++) {
				ids.add(find.getString(0));
				find.moveToNext();
			}
		} finally {
			find.close();
		}

		return ids;
	}
	
	/**
	 * Returns a list of all the link code IDs stored in the database.
	 *
	 * @return the list of all link codes.
	 */
	public final List<String> getAllLinkIds() {
		String fields[] = {"linkId"};
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor find = db.query("auraLinks", fields, null, null, null, null, null);
		int count = find.getCount();
		List<String> ids = new ArrayList<String>(count);
		
		try {
			find.moveToFirst();
			for (int i = 0; i < count; i++) {
				ids.add(find.getString(0));
				find.moveToNext();
			}
		} finally {
			find.close();
		}

		return ids;
	}
	
	/**
	 * @param key the {@code Augmentation} ID to mark as "hidden".
	 */
	public final void hideAura(String key) {
		hiddenIds.add(key);
	}

	/**
	 * Updates an aura creator to the new username.
	 * 
	 * @param oldName the old creator username.
	 * @param newName the new creator username.
	 */
	public final void renameCreatorAuras(String oldName, String newName) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Via getAurasByCreator, this only covers unlocated, non-hidden auras. Each aura is saved
		// on its own, with no shared transaction.
		List<Aura> auras = getAurasByCreator(oldName);
		for (Aura aura : auras) {
			aura.updateFields(null, null, null, null, null, null, null, newName, null);
			saveAura(db, aura);
		}
	}
	
	/**
	 * Sets the revision, the first updatable field, of the aura with
	 * the given ID and saves it.
	 * 
	 * @param auraId the ID of the aura to update.
	 * @param revisionId the new revision.
	 */
	public final void updateAuraRevision(String auraId, String revisionId) {
		SQLiteDatabase db = helper.getWritableDatabase();
		Aura aura = (Aura) getById(auraId);
		if (aura == null) {
			return;
		}
		// The value fills the first updateFields slot, the one saveHappenings fills with the
		// augmentation revision ID.
		aura.updateFields(revisionId, null, null, null, null, null, null, null, null);
		saveAura(db, aura);
	}
}
