package com.rentatix.rentatix.database;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.network2.DownloadCallback;

/**
 * Load one aura by one of its link IDs.
 */
final class LoadAuraTask implements Runnable {
    /**
     * The instance.
     */
    private transient DatabaseManager owner = null;

    /**
     * Link id.
     */
    private transient String linkId = "";

    /**
     * UI callback.
     */
    private transient DownloadCallback callback = null;

    /**
     * Constructor.
     * @param ownerin The DatabaseManager
     * @param pLinkId Argument.
     * @param ui Argument.
     */
    LoadAuraTask(final DatabaseManager ownerin,
            final String pLinkId, final DownloadCallback ui) {
        this.owner = ownerin;
        this.linkId = pLinkId;
        this.callback = ui;
    }

    @Override
    public final void run() {
        try {
            // The store's result is delivered as is. Only an exception takes the failure path.
            Aura result = owner.auraStore.loadByLinkId(linkId);
            DatabaseManager.deliverResult(callback, result);
        } catch (Exception ex) {
            DatabaseManager.deliverError(callback);
        }
    }
}
