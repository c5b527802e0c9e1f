package com.rentatix.rentatix.database;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.network2.DownloadCallback;

import java.util.List;

/**
 * Issue owned query and return a list of auras.
 */
final class LoadChannelAurasTask implements Runnable {
    /**
     * The instance.
     */
    private transient DatabaseManager owner = null;

    /**
     * Arguments.
     */
    private transient String channelId = "";

    /**
     * UI callback.
     */
    private transient DownloadCallback callback = null;

    /**
     * Constructor.
     * @param ownerin The DatabaseManager
     * @param pChannelId Argument.
     * @param ui Argument.
     */
    LoadChannelAurasTask(final DatabaseManager ownerin,
            final String pChannelId, final DownloadCallback ui) {
        this.owner = ownerin;
        this.channelId = pChannelId;
        this.callback = ui;
    }
    @Override
    public final void run() {
        try {
            // The channel id is used as the creator filter. Any exception from the query becomes a
            // failure delivery and is not thrown from run().
            List<Aura> result = owner.auraStore.getAurasByCreator(channelId);
            DatabaseManager.deliverResult(callback, result);
        } catch (Exception ex) {
            DatabaseManager.deliverError(callback);
        }
    }
}
