package com.rentatix.rentatix.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseIntArray;

import com.rentatix.rentatix.UsageEvent;
import com.rentatix.rentatix.application.AurLogger;
import com.rentatix.rentatix.augmentationevents.LogEvent;
import com.rentatix.rentatix.common2.ContentSerializable;

import java.util.ArrayList;
import java.util.List;

/**
 * This class manages usage event information.
 */
public final class UsageStore extends AbstractDao
{
	private static final AurLogger LOG = new AurLogger("UsageMan");
	
	/**
	 * Holds, per log-event type, how often it was seen since its row was written or last updated.
	 * It lives in memory only and starts empty for each new store.
	 */
	private final SparseIntArray counts;

	/**
	 * Create from a DatabaseHelper.
	 */
	public UsageStore(DatabaseHelper helper)
	{
		super(helper);
		this.counts = new SparseIntArray();
	}
	
	@Override
	protected final ContentSerializable fromCursor(Cursor c)
	{
		// event class 1 marks log events
		final int type = c.getInt(c.getColumnIndex("eventClass"));
		// Any class other than 1, including the 0 used by history rows, is read as a plain
		// UsageEvent.
		if (type == 1) {
			return new LogEvent(c);
		} else {
			return new UsageEvent(c);
		}
	}
	
	@Override
	protected final String getTableName()
	{
		return "usages";
	}
	
	@Override
	protected final String getKeyColumn()
	{
		return "eventId";
	}
	
	/**
	 * Insert a usage event directly.
	 * @param usage the event to insert
	 * @return true if successful
	 */
	public final boolean insertUsage(UsageEvent usage)
	{
		return insertRow(helper.getWritableDatabase(), usage);
	}
	
	/**
	 * Insert a log event; repeats of a type already inserted are only counted.
	 * @param event the event to insert
	 * @return true if successful
	 */
	public final boolean insertLogEvent(LogEvent event)
	{
		final int type = event.getType();
		// SparseIntArray returns 0 for an absent type, so only the first event of a type becomes a
		// row and later ones just raise the counter. For example, three events of type 5 give one
		// row and a count of 3.
		final int count = counts.get(type);
		if (count <= 0) {
			counts.append(type, 1);
			return insertUsage(event);
		} else {
			counts.put(type, count + 1);
			return true;
		}
	}
	
	@Override
	protected final void onUpdated(ContentSerializable obj) {}

	@Override
	protected final void onDeleting(ContentSerializable obj) {}

	@Override
	protected final void onInserted(ContentSerializable obj) {}

	/**
	 * Load the user usage history.
	 * @return list of history events, newest first
	 */
	@SuppressWarnings("unchecked")
	public final List<UsageEvent> loadHistory()
	{
		final SQLiteDatabase db = helper.getReadableDatabase();
		
		final String where = "eventClass = ?";
		// Class 0 selects history rows, which fromCursor reads as UsageEvents.
		final String history = Integer.toString(0);
		final Cursor c = queryRows(db, UsageEvent.columns, where, new String[] { history }, "eventTime DESC");
		return readList(c);
	}
	
	/**
	 * Load all usages that are not within the history.
	 * @return list of log events, newest first
	 */
	public final List<UsageEvent> loadErrors()
	{
		final SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransactionWithListener(new TransactionListener("getErrors"));
		try {
		final String where = "eventClass = ?";
		final String logs = Integer.toString(1);
		final Cursor c = queryRows(db, UsageEvent.columns, where, new String[] { logs }, "eventTime DESC");
		final List<UsageEvent> list = readList(c);
		for (final UsageEvent event : list) {
			final int type = event.getType();
			final int repeats = counts.get(type);
			// Only counts above 1 are written back. After a successful update the counter is
			// dropped, so the next event of that type inserts a new row.
			if (repeats > 1) {
				event.setRepeatCount(repeats);
				if (updateRow(db, event)) {
					counts.delete(type);
				}
			}
		}
		if (db.inTransaction()) {
			db.setTransactionSuccessful();
		}
		return list;
		} finally {
			if (db.inTransaction()) {
				db.endTransaction();
			}
		}
	}
	
	/**
	 * Delete specific usage events.
	 * @param usages the events to delete
	 */
	public final void deleteUsages(List<UsageEvent> usages)
	{
		final SQLiteDatabase db = helper.getWritableDatabase();
		final List<String> keys = new ArrayList<String>();
		for (final UsageEvent usage : usages) {
			final String key = usage.getKey();
			// Cache entries are evicted first so the deleted events are not served from the cache
			// afterwards.
			evictKey(key);
			keys.add(key);
		}
		db.delete("usages", "eventId IN (" + joinQuoted(keys) + ")", new String[0]);
	}

}
