package com.rentatix.rentatix.trackingar;

/**
 * Timeout the game
 */
final class GameTimeoutTask implements Runnable {
    /**
     * Owning banner displayer
     */
    private BannerDisplayer owner;
    /**
     * State ID. If is not already in a 'game timeout' state, simulate clear
     * action then show a new banner according to the state ID.
     */
    private int state;

    /**
     * ctor
     * 
     * @param owner
     *            Banner view object
     * @param state
     *            Game state
     */
    GameTimeoutTask(final BannerDisplayer owner, final int state) {
        this.owner = owner;
        this.state = state;
    }

    /**
     * showBannerFromAPI
     * 
     * {@inheritDoc}
     */
    @Override
    public final void run() {
        // only if not already in a "game timeout" state: simulate a clear
        // action, then show a new banner.
        if (!owner.activity.gameState.isBannerPending()) {
            // The clear runs right away, then its pending post is removed so it does not run a
            // second time.
            owner.clearRunnable.run();
            owner.activity.handler.removeCallbacks(owner.clearRunnable);
            // The new banner is picked by the state given at construction.
            owner.showBannerFromAPI(state);
        }
    }
}
