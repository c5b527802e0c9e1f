package com.rentatix.rentatix.trackingar;

import android.view.View;

import com.rentatix.rentatix.R;

/**
 * Remove score board and return to aura display
 */
final class GameEndTask implements Runnable {
    /**
     * Owning banner displayer
     */
    private BannerDisplayer owner;

    /**
     * ctor
     * 
     * @param owner
     *            Banner view object
     */
    GameEndTask(final BannerDisplayer owner) {
        this.owner = owner;
    }

    /**
     * hide the score board and splash view and reset the game state
     * 
     * {@inheritDoc}
     */
    @Override
    public final void run() {
        // This undoes what FinalScoreTask showed: the final score board and the splash image.
        owner.activity.findViewById(R.id.rentatix_final_score_board).setVisibility(View.INVISIBLE);
        owner.activity.findViewById(R.id.rentatix_game_splash_view).setVisibility(View.INVISIBLE);
        owner.activity.gameState.reset();
        // if has pending banner request, show on it
        if (owner.activity.gameState.isBannerPending()) {
            // The sport stored by FinalScoreTask is passed on to choose the banner.
            owner.showBannerFromAPI(owner.activity.gameState.getSport());
        }
    }
}
