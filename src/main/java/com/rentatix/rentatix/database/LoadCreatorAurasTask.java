package com.rentatix.rentatix.database;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.network2.DownloadCallback;

import java.util.List;

/**
 * Issue owned query and return a list of auras.
 */
final class LoadCreatorAurasTask implements Runnable {
    /**
     * The instance.
     */
    private transient DatabaseManager owner = null;

    /**
     * Arguments.
     */
    private transient String creatorName = "";

    /**
     * UI callback.
     */
    private transient DownloadCallback callback = null;

    /**
     * Constructor.
     * @param ownerin The DatabaseManager
     * @param pCreatorName Argument.
     * @param ui Argument.
     */
    LoadCreatorAurasTask(final DatabaseManager ownerin,
            final String pCreatorName, final DownloadCallback ui) {
        this.owner = ownerin;
        this.creatorName = pCreatorName;
        this.callback = ui;
    }
    @Override
    public final void run() {
        try {
            // The creator name filters the auras. Any exception from the query becomes a
            // failure delivery and is not thrown from run().
            List<Aura> result = owner.auraStore.getAurasByCreator(creatorName);
            DatabaseManager.deliverResult(callback, result);
        } catch (Exception ex) {
            DatabaseManager.deliverError(callback);
        }
    }
}
