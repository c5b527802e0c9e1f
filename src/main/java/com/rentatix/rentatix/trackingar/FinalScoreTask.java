package com.rentatix.rentatix.trackingar;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.common.Flags;

/**
 * Show final score board
 */
final class FinalScoreTask implements Runnable {
    /**
     * Owning banner displayer
     */
    final BannerDisplayer owner;
    /**
     * Current sport type
     */
    private int sport;
    /**
     * Banner flag. Mark will there be a new banner to show after score board
     */
    private boolean flag;

    /**
     * ctor
     * 
     * @param owner
     *            Banner view object
     * @param sport
     *            Current sport type
     * @param flag
     *            Has banner is on the way
     */
    FinalScoreTask(final BannerDisplayer owner, final int sport, final boolean flag) {
        this.owner = owner;
        this.sport = sport;
        this.flag = flag;
    }

    /**
     * store sport type and banner flag, then show the final score
     * 
     * {@inheritDoc}
     */
    @Override
    public final void run() {
        // The sport and banner flag are stored before anything else, so GameEndTask can read them
        // when the board is cleared.
        owner.activity.gameState.setSport(sport);
        owner.activity.gameState.setBannerPending(flag);

        // hide any current aura or banner display
        TextView scoreBoard = owner.activity.findViewById(R.id.rentatix_score_board);
        // The live score board and the banner are hidden even when no final board follows.
        scoreBoard.setVisibility(View.INVISIBLE);
        ImageView gameBannerView = owner.activity.findViewById(R.id.rentatix_game_banner_view);
        gameBannerView.setVisibility(View.INVISIBLE);

        // With a total of zero, no final board is shown and no clear is scheduled from here.
        if (owner.activity.gameState.getTotal() != 0) {
            // 10000 ms is the delay before clearRunnable runs, posted on the activity's handler.
            owner.activity.handler.postDelayed(owner.clearRunnable, 10000L); // show
                                                                             // the
                                                                             // score
                                                                             // board
                                                                             // for
                                                                             // 10
                                                                             // seconds
            scoreBoard = owner.activity.findViewById(R.id.rentatix_final_score_board);
            // The player and computer scores shown are the values ScoreUpdateTask last stored.
            String ffText = "Player: " + owner.activity.gameState.getPlayerScore() + "\n";
            ffText += "Computer: " + owner.activity.gameState.getComputerScore() + "\n";
            ffText += "\n";
            scoreBoard.setText(ffText);
            scoreBoard.setVisibility(View.VISIBLE);

            ImageView gameSplashView = owner.activity.findViewById(R.id.rentatix_game_splash_view);

            Drawable d = null;
            // A sport of VALUE_ZERO picks the football splash; any other value picks hockey.
            if (sport == Flags.VALUE_ZERO) {
                d = owner.activity.getResources().getDrawable(R.drawable.rentatix_football_splash_screen);
            } else {
                d = owner.activity.getResources().getDrawable(R.drawable.rentatix_hockey_splash_screen);
            }
            gameSplashView.setImageDrawable(d);
            // An alpha of 0 makes the background fully transparent, so only the splash drawable
            // shows.
            gameSplashView.setBackgroundColor(Color.TRANSPARENT);
            gameSplashView.setVisibility(View.VISIBLE);
            // The touch listener gets this task, the splash view and the final score board.
            gameSplashView.setOnTouchListener(new HideFinalScoreTouchListener(this, gameSplashView, scoreBoard));
        }
    }
}
