package com.rentatix.rentatix.database;

/**
 * Updates an aura's revision.
 */
final class UpdateAuraRevisionTask implements Runnable {
    /**
     * The instance.
     */
    private transient DatabaseManager owner = null;

    /**
     * Aura ID.
     */
    private transient String auraId = "";

    /**
     * New revision.
     */
    private transient String revisionId = "";

    /**
     * Constructor.
     * @param ownerin The DatabaseManager
     * @param pAuraId Argument.
     * @param pRevisionId Argument.
     */
    UpdateAuraRevisionTask(final DatabaseManager ownerin,
            final String pAuraId, final String pRevisionId) {
        this.owner = ownerin;
        this.auraId = pAuraId;
        this.revisionId = pRevisionId;
    }

    @Override
    public final void run() {
        try {
            owner.auraStore.updateAuraRevision(auraId, revisionId);
        } catch (Exception ex) {
            // No callback is kept for updates, so failure is reported with a null callback.
            // Success reports nothing.
            DatabaseManager.deliverError(null);
        }
    }
}
