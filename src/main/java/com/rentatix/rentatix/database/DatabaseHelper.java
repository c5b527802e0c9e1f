package com.rentatix.rentatix.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.application.AssetStore;
import com.rentatix.rentatix.application.AurLogger;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.application.WorldSyncManager;
import com.rentatix.rentatix.exceptions.RentatixException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * SQLite database helper.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Database schema version.
     */
    private static final int DB_VERSION = 6;

    /**
     * The event logger for databases.
     */
    private static final AurLogger LOG = new AurLogger("dbhelper");

    /**
     * Context of execution.
     */
    private final Context context;

    /**
     * The directory holding the schema scripts.
     */
    private final File schemaDir;

    /**
     * Constructor. Locates the schema scripts in the unpacked assets.
     * @param context The activity context creating the database.
     * @param prefs The prefs source for internal directories.
     * @throws RentatixException If the assets cannot be stored.
     */
    public DatabaseHelper(final Context context, final SharedPreferences prefs)
                                                                    throws RentatixException {
        // Raising DB_VERSION makes SQLiteOpenHelper call onUpgrade, which needs one script for
        // each version step in the schema directory.
        super(context, "rentatix.db", null, DB_VERSION);
        this.context = context;
        File schemaRoot;
        try {
            // The schema scripts come from the raw resource unpacked to storage. A failure to
            // unpack is reported as a lack of storage space.
            schemaRoot = AssetStore.getAssetsDir(context, prefs, R.raw.rentatix_res);
        } catch (IOException ex) {
            throw new RentatixException(context, R.string.rentatix_noSDCardSpaceError);
        }
        this.schemaDir = new File(schemaRoot, "schema");
    }

    /**
     * Opens a file for reading.
     * @param sector The file to open.
     * @return InputStream for the file, or null if it could not be opened.
     */
    private static InputStream openFile(final File sector) {
        FileInputStream result;
        try {
            result = new FileInputStream(sector);
        } catch (IOException ex) {
            result = null;
        }
        return result;
    }

    @Override
    public void onOpen(final SQLiteDatabase db) {
        super.onOpen(db);
        // onOpen runs after onCreate and onUpgrade, so this helper no longer needs the scripts by
        // the time they are deleted here.
        AssetStore.deleteRecursive(schemaDir);
        // Turning off synchronous writes trades durability on power loss for write speed.
        db.execSQL("PRAGMA synchronous = off");
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        if (!executeScript(db, new File(schemaDir, "base"))) {
            throw new IllegalStateException("Database base script failed");
        }
    }

    /**
     * Executes an SQL script line by line, skipping empty lines and lines starting with '#'.
     * @param db The database to execute statements on.
     * @param file The script file.
     * @return False if the file could not be opened or a statement failed.
     */
    private static boolean executeScript(final SQLiteDatabase db, final File file) {
        boolean result = false;
        InputStream input = openFile(file);
        if (null != input) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(input));
            try {
                String line;
                while (null != (line = reader.readLine())) {
                    try {
                        // Each line is run as one whole statement, so a statement cannot span
                        // lines. Blank lines and lines starting with '#' are skipped.
                        if ((line.length() > 0) && ('#' != line.charAt(0))) {
                            db.execSQL(line);
                        }
                    } catch (Exception ex) {
                        // A failing statement stops the script at once without throwing. The
                        // caller then throws, so the helper's transaction rolls back.
                        return false;
                    }
                }
            } catch (IOException ex) {
                // A read failure ends the script and fails it.
                return false;
            } finally {
                try {
                    reader.close();
                } catch (IOException ex) {
                }
            }
            // The whole script was read and run, so it counts as success.
            result = true;
        }
        return result;
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int sourceVer, final int targetVer) {
        int counter = sourceVer;
        while (counter < targetVer) {
            // Scripts are named by step. Upgrading from 3 to 6 runs 3_4, 4_5 and 5_6 in that
            // order.
            String name = String.format("%1$d_%2$d", counter, counter + 1);
            if (!executeScript(db, new File(schemaDir, name))) {
                // A missing or failing step throws, so the upgrade rolls back and the new
                // version is not recorded.
                throw new IllegalStateException("Database upgrade script failed: " + name);
            }
            ++counter;
        }

        // The schema may have changed: preload the augmentations and resynchronize.
        DataManager data = DataManager.getInstance();
        data.getArSession().preloadAllAugmentations();
        WorldSyncManager.start();
    }
}
