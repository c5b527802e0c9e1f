package com.rentatix.rentatix.database;

/**
 * Updates an aura's channel.
 */
final class UpdateTask implements Runnable {
    /**
     * The instance.
     */
    private transient DatabaseManager owner = null;

    /**
     * Obj ID.
     */
    private transient String first = "";

    /**
     * New value.
     */
    private transient String second = "";

    /**
     * Constructor.
     * @param ownerin The DatabaseManager
     * @param pFirst Argument.
     * @param pSecond Argument.
     */
    UpdateTask(final DatabaseManager ownerin,
            final String pFirst, final String pSecond) {
        this.owner = ownerin;
        this.first = pFirst;
        this.second = pSecond;
    }

    @Override
    public final void run() {
        try {
            owner.auraStore.updateAuraRevision(first, second);
        } catch (Exception ex) {
            // No callback is kept for updates, so failure is reported with a null callback.
            // Success reports nothing.
            DatabaseManager.deliverError(null);
        }
    }
}
