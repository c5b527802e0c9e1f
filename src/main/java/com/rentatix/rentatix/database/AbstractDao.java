package com.rentatix.rentatix.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rentatix.rentatix.UsageEvent;
import com.rentatix.rentatix.application.AurLogger;
import com.rentatix.rentatix.common2.ContentSerializable;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Abstract Data Access Object for working with SQLiteDatabase.
 * Subclasses supply the table, key column and the mapping from cursor rows;
 * loaded objects are kept in a soft-reference cache by key.
 *
 * @param <ObjType> The type of object to persist.
 */
public abstract class AbstractDao<ObjType extends ContentSerializable> {
    /**
     * The logger.
     */
    private static final AurLogger log = new AurLogger("db");

    /**
     * Globally define this for SQLite projection usage.
     */
    private static final String[] countColumns =
                                            new String[] {
                                                "count(*)"
                                            };

    /**
     * A reference cache for already fetched objects by key. Soft references
     * allow the objects to be purged in low memory situations.
     */
    private transient HashMap<String, Reference<ObjType>>
    cache = new HashMap<String, Reference<ObjType>>();

    /**
     * Reference to the underlying database helper.
     */
    protected final DatabaseHelper helper;

    /**
     * Create a new AbstractDao.
     * @param helper The backing SQLiteOpenHelper supplying database implementation.
     */
    public AbstractDao(final DatabaseHelper helper) {
        this.helper = helper;
    }

    /**
     * Reads all rows of a cursor into a list, caching each object, and closes the cursor.
     * @param cursor The cursor with which to fetch a list.
     * @return A list of objects.
     */
    protected final List<ObjType> readList(final Cursor cursor) {
        // Reads exactly getCount() rows starting from the first, then closes the cursor, so
        // callers must not use it afterwards. An empty cursor gives an empty list.
        int numRows = cursor.getCount();
        List<ObjType> result = new ArrayList<ObjType>(numRows);

        cursor.moveToFirst();
        for (int i = 0; i < numRows; ++i) {
            ObjType obj = fromCursor(cursor);
            // Each row read replaces any cached entry that has the same key.
            cacheObject(obj);
            result.add(obj);
            cursor.moveToNext();
        }
        cursor.close();
        return result;
    }

    /**
     * Count rows of this DAO's table where the given column equals the given value.
     * @param database A readable SQLiteDatabase instance.
     * @param column The column name.
     * @param method The value to match.
     * @return The number of matching rows.
     */
    private int countWhere(final SQLiteDatabase database,
            final String column, final String method) {
        // The column name is formatted into the SQL text, while the value is bound as an argument.
        // So column must be a column name, not data.
        final String selection = String.format("%1$s = (?)", column);
        Cursor result = database.query(
                                /* table args */getTableName(),
                                /* projection args */countColumns,
                                /* selection args */selection,
                                new String[] {
                                    method
                                },
                                /* group by args */null,
                                /* having args */null,
                                /* order by args */null);
        try {
            result.moveToFirst();
            // count(*) returns a single row. If the cursor is empty anyway, the count is taken as
            // 0.
            return result.isAfterLast() ? 0 : result.getInt(0);
        } finally {
            // The cursor is closed even if reading the count throws.
            result.close();
        }
    }

    /**
     * Tells whether an object with this key exists in the system.
     * @param database A readable SQLiteDatabase instance.
     * @param instance A data object supplying key column and key.
     * @return boolean True if it exists.
     */
    protected final boolean exists(final SQLiteDatabase database, final ObjType instance) {
        // The instance supplies both the column name and the value matched against it. Any
        // positive count means it exists.
        int count = countWhere(database, instance.getKeyColumn(), instance.getKey());
        return count > 0;
    }

    /**
     * Delete an item by its key field.
     * @param key The key value.
     * @return boolean If the delete succeeded.
     */
    public boolean deleteById(final String key) {
        boolean result = false;
        final SQLiteDatabase database =
                        helper.getWritableDatabase();
        // Loads through the cache first. A key with no row returns false without deleting
        // anything.
        ObjType instance = getById(key);
        if (null != instance) {
            // Cache eviction and the onDeleting hook both run before the delete. If the delete
            // throws, the object is already gone from the cache.
            evictKey(key);
            onDeleting(instance);
            // True here means the delete was issued, not that any row matched.
            result = deleteRows(database, getTableName(), getKeyColumn() + " = (?)",
                        new String[] {
                            key
                        });
        }
        return result;
    }

    /**
     * Remove rows using the SQLiteDatabase interface delete.
     * @param database The writable database.
     * @param tableName The table name
     * @param constraint The constraint
     * @param values The applied values.
     * @return True on success, false if there is no constraint.
     */
    protected static boolean deleteRows(final SQLiteDatabase database,
            final String tableName, final String constraint, final String[] values) {
        boolean result = false;
        // A null constraint deletes nothing, because a null where clause in SQLiteDatabase.delete
        // would remove every row.
        if (null != constraint) {
            String[] safe = values;
            // Null values become an empty array, which suits constraints with no placeholders.
            if (null == safe) {
                safe = new String[] {
                };
            }
            database.delete(/* table arg */tableName,
                        /* clause args */ constraint,
                        /* values args */ safe);
            // The number of affected rows is discarded.
            result = true;
        }
        return result;
    }

    /**
     * Creates a string delimited by commas with each item enclosed by single quotes.
     * @param collection A collection of stings (usually Primary keys).
     * @return A string.
     */
    protected static String joinQuoted(final Iterable<String> collection) {
        // For keys a and b this gives 'a','b'. An empty collection gives an empty string. Keys are
        // inserted as given, with no escaping.
        StringBuilder bldr = new StringBuilder();
        int counter = 0;
        for (String key : collection) {
            if (0 == counter) {
                bldr.append("'").append(key).append("'");
            } else {
                bldr.append(",'").append(key).append("'");
            }
            counter++;
        }
        return bldr.toString();
    }

    /**
     * Insert rows using the SQLLiteDatabase interface insert method.
     * @param database The writable database.
     * @param instance An object with column/value information.
     * @return True if the row was inserted.
     */
    protected final boolean insertRow(final SQLiteDatabase database, final ObjType instance) {
        boolean result = false;
        // Any exception, including a constraint failure thrown by the insert, is logged and
        // reported as false.
        try {
            // The table name comes from the instance's getTableName(). With CONFLICT_FAIL, a duplicate
            // key fails the insert either with -1 or with an exception, and both give false.
            final long key = database.insertWithOnConflict(/* table arg */ instance.getTableName(),
                        /* null column hack */ null,
                        /* values args */ instance.toContentValues(),
                        SQLiteDatabase.CONFLICT_FAIL);
            if (-1 == key) {
                result = false;
            } else {
                if (instance instanceof UsageEvent) {
                    UsageEvent event = (UsageEvent) instance;
                    // A usage event takes the new row id as its event id, written as a decimal
                    // string.
                    event.setEventId(Long.toString(key));
                }
                // The hook and the cache update run only after a successful insert, with the hook
                // first.
                onInserted(instance);
                cacheObject(instance);
                result = true;
            }
        } catch (Exception ex) {
            log.logError(ex);
        }
        return result;
    }

    /**
     * Update the row whose key matches the instance's key.
     * @param database The writable database.
     * @param instance The object with the values to update.
     * @return True if rows are affected, false otherwise.
     */
    protected final boolean updateRow(final SQLiteDatabase database, final ObjType instance) {
        boolean result = false;
        try {
            // The instance's getTableName() names the table, and its getKeyColumn() names the column
            // compared against getKey(). Exceptions are logged and give false.
            long affected = database.updateWithOnConflict(/* table args */instance.getTableName(),
                        /* values args */instance.toUpdateValues(),
                        /* query args */ String.format("%1$s = ?", instance.getKeyColumn()),
                        /* value args */ new String[] {
                            instance.getKey()
                        },
                        SQLiteDatabase.CONFLICT_FAIL);

            // Zero affected rows means no row had this key. The hook and cache update run only
            // when at least one row changed.
            if (0 >= affected) {
                result = false;
            } else {
                onUpdated(instance);
                cacheObject(instance);
                result = true;
            }
        } catch (Exception ex) {
            log.logError(ex);
        }
        return result;
    }

    /**
     * Execute a query against the sqlite subsystem returning a cursor.
     * @param database SQLiteDatabase a reference to a readable or writable database
     * @param projected the columns in the response
     * @param query the filter to be applied
     * @param queryVals the values to be filter against which should match query
     * @param sort the sort order for the result
     * @return Cursor A cursor of the rows matching the query
     */
    public final Cursor queryRows(final SQLiteDatabase database,
            final String[] projected,
            final String query,
            final String[] queryVals,
            final String sort) {
                // The caller owns the returned cursor and must close it.
                return database.query(/* table args */ getTableName(),
                            /* projection args */projected,
                            /* selection args */ query,
                            /* selection values */ queryVals,
                            /* group by args */ null,
                            /* having args */ null,
                            /* sort param */ sort);
    }

    /**
     * Retrieve an ObjType by primary key, from the cache if possible.
     * @param key The primary key for the ObjType.
     * @return ObjType If no such item is found null will be returned.
     */
    public final ObjType getById(final String key) {
        // A cache hit skips the database. A miss queries and caches the row, so null means no row
        // was found or the query failed.
        ObjType instance = getCached(key);
        if (null == instance) {
            instance = queryByKey(key);
        }
        return instance;
    }

    /**
     * Load a persisted instance by identifier from the database.
     * @param key The qualified identifier to load by.
     * @return ObjType The instance specified by the identifier, or null.
     */
    private ObjType queryByKey(final String key) {
        ObjType result = null;
        final SQLiteDatabase database =
                helper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor =
                    database.query(/* table arg */ getTableName(),
                            /* projection arg */ null,
                            /* where clause */ getKeyColumn()
                            + " = (?)",
                            /* filter args */new String[] {
                                key
                            },
                            /* group by args */null,
                            /* having args */null,
                            /* sort args */ null);
            // If several rows share the key, only the first is used.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                result = fromCursor(cursor);
                cacheObject(result);
            }
        } catch (Exception ex) {
            // Any query error is treated as not found.
            result = null;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Clears the cache by key.
     * @param key The object key.
     */
    protected final void evictKey(final String key) {
        cache.remove(key);
    }

    /**
     * Caches the item against its key so it can be accessed by the key field.
     * @param instance - The persisted instance with data.
     */
    private void cacheObject(final ObjType instance) {
        // The key is copied so the map holds its own String. The soft reference lets the garbage
        // collector drop the object under memory pressure.
        cache.put(new String(instance.getKey()),
                    new SoftReference<ObjType>(instance));
    }

    /**
     * Retrieves the item from cache by key if available, otherwise null.
     * @param key - The entity key.
     * @return the cached object or null
     */
    protected final ObjType getCached(final String key) {
        final ObjType result;
        Reference<ObjType> ref = cache.get(key);
        if (null != ref) {
            // A cleared reference counts as a miss.
            ObjType item = ref.get();
            if (null != item) {
                result = item;
            } else {
                result = null;
                // The dead entry is removed so the map does not keep empty references.
                evictKey(key);
            }
        } else {
            result = null;
        }
        return result;
    }

    /**
     * Implemented by concrete subtypes to return a table name to use.
     * @return String The name of the table to use.
     */
    protected abstract String getTableName();

    /**
     * Called after the instance's row was updated.
     * @param instance The updated instance.
     */
    protected abstract void onUpdated(ObjType instance);

    /**
     * Implemented by concrete subtypes to define a table's key column.
     * @return String The name of the columns to use.
     */
    protected abstract String getKeyColumn();

    /**
     * Called before the instance's row is deleted.
     * @param instance The instance being deleted.
     */
    protected abstract void onDeleting(ObjType instance);

    /**
     * Called after the instance's row was inserted.
     * @param instance The inserted instance.
     */
    protected abstract void onInserted(ObjType instance);

    /**
     * Subclasses should implement this method to build an object
     * from the current row of a cursor.
     * @param cursor The cursor with which to build an object.
     * @return ObjType The instance created.
     */
    protected abstract ObjType fromCursor(Cursor cursor);
}
