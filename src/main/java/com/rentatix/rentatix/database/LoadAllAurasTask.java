package com.rentatix.rentatix.database;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.network2.DownloadCallback;

import java.util.List;

/**
 * Load the list of stored auras.
 */
final class LoadAllAurasTask implements Runnable {
    /**
     * The instance.
     */
    private transient DatabaseManager owner = null;

    /**
     * UI callback.
     */
    private transient DownloadCallback callback = null;

    /**
     * Constructor.
     * @param ownerin The DatabaseManager
     * @param ui Argument.
     */
    LoadAllAurasTask(final DatabaseManager ownerin,
            final DownloadCallback ui) {
        this.owner = ownerin;
        this.callback = ui;
    }
    @Override
    public final void run() {
        // The list is passed on exactly as the store returns it. An exception of any kind reaches
        // the callback through deliverError.
        try {
            List<Aura> result = owner.auraStore.getSubscribedAuras();
            DatabaseManager.deliverResult(callback, result);
        } catch (Exception ex) {
            DatabaseManager.deliverError(callback);
        }
    }
}
