package com.rentatix.rentatix.database;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.LatLong;
import com.rentatix.rentatix.network2.DownloadCallback;

import java.util.List;

/**
 * Issue nearby query and return a list of auras.
 */
final class NearbyAurasTask implements Runnable {
    /**
     * The instance.
     */
    private transient DatabaseManager owner = null;

    /**
     * Centre of the query.
     */
    private transient LatLong location = null;

    /**
     * Request parameter.
     */
    private transient double radius = 0;

    /**
     * UI callback.
     */
    private transient DownloadCallback callback = null;

    /**
     * Constructor.
     * @param ownerin The DatabaseManager
     * @param req Argument.
     * @param pRadius Argument.
     * @param ui Argument.
     */
    NearbyAurasTask(final DatabaseManager ownerin,
            final LatLong req, final double pRadius, final DownloadCallback ui) {
        this.owner = ownerin;
        this.location = req;
        this.radius = pRadius;
        this.callback = ui;
    }

    @Override
    public final void run() {
        try {
            // Location and radius are passed through unchanged. Any exception from the query
            // becomes a failure delivery and is not thrown from run().
            List<Aura> result = owner.auraStore.findAurasNear(location, radius);
            DatabaseManager.deliverResult(callback, result);
        } catch (Exception ex) {
            DatabaseManager.deliverError(callback);
        }
    }
}
