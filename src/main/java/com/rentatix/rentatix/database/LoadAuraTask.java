package com.rentatix.rentatix.database;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.network2.DownloadCallback;

/**
 * Load one aura by its ID.
 */
final class LoadAuraTask implements Runnable {
    /**
     * The instance.
     */
    private transient DatabaseManager owner = null;

    /**
     * Aura id.
     */
    private transient String id = "";

    /**
     * UI callback.
     */
    private transient DownloadCallback callback = null;

    /**
     * Constructor.
     * @param ownerin The DatabaseManager
     * @param pId Argument.
     * @param ui Argument.
     */
    LoadAuraTask(final DatabaseManager ownerin,
            final String pId, final DownloadCallback ui) {
        this.owner = ownerin;
        this.id = pId;
        this.callback = ui;
    }

    @Override
    public final void run() {
        try {
            // The store's result is delivered as is. Only an exception takes the failure path.
            Aura result = owner.auraStore.loadByLinkId(id);
            DatabaseManager.deliverResult(callback, result);
        } catch (Exception ex) {
            DatabaseManager.deliverError(callback);
        }
    }
}
