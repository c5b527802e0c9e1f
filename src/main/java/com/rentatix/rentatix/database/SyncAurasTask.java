package com.rentatix.rentatix.database;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.network2.DownloadCallback;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Process the world data snapshot.
 */
final class SyncAurasTask implements Runnable {
    /**
     * The instance.
     */
    private transient DatabaseManager owner = null;

    /**
     * World snapshot to apply.
     */
    private transient WorldSnapshot request = null;

    /**
     * UI callback.
     */
    private transient DownloadCallback callback = null;

    /**
     * Constructor.
     * @param ownerin The DatabaseManager
     * @param req Argument.
     * @param ui Argument.
     */
    SyncAurasTask(final DatabaseManager ownerin,
            final WorldSnapshot req, final DownloadCallback ui) {
        this.owner = ownerin;
        this.request = req;
        this.callback = ui;
    }

    @Override
    public final void run() {
        // Any exception, including a null links array passed to Arrays.asList, is reported to the
        // callback as a failure and is not rethrown.
        try {
            // Remove deleted and inactive links.
            if (request.deleted != null) {
                owner.auraStore.removeLinksByIds(Arrays.asList(request.deleted.links));
            }
            // Deleted and inactive links are removed before saving, so saveHappenings works on a
            // table without them.
            if (request.inactive != null) {
                owner.auraStore.removeLinksByIds(Arrays.asList(request.inactive.links));
            }

            ArrayList<Aura> returnFeed = owner.auraStore.saveHappenings(request);

            DatabaseManager.deliverResult(callback, returnFeed);
        } catch (Exception ex) {
            DatabaseManager.deliverError(callback);
        }
    }
}
