package com.rentatix.rentatix.trackingar;

import android.view.View;
import android.widget.TextView;

import com.rentatix.rentatix.R;

/**
 * Update the score board with current score
 */
final class ScoreUpdateTask implements Runnable {
    /**
     * Owning banner displayer
     */
    private BannerDisplayer owner;
    /**
     * Player score
     */
    private int playerScore;
    /**
     * Computer score
     */
    private int computerScore;

    /**
     * ctor
     * 
     * @param owner
     *            Banner view object
     * @param playerScore
     *            the score for the user
     * @param computerScore
     *            the score for the computer
     */
    ScoreUpdateTask(final BannerDisplayer owner, final int playerScore, final int computerScore) {
        this.owner = owner;
        this.playerScore = playerScore;
        this.computerScore = computerScore;
    }

    /**
     * update the score board with new score and store values
     * 
     * {@inheritDoc}
     */
    @Override
    public final void run() {
        TextView scoreBoard = owner.activity.findViewById(R.id.rentatix_score_board);
        // This builds text like "Player:  3      Computer:  1", with fixed runs of spaces between
        // the parts.
        String scoreText = "Player:  " + playerScore + "      ";
        scoreText += "Computer:  " + computerScore;
        scoreBoard.setText(scoreText);
        scoreBoard.setVisibility(View.VISIBLE);
        // update local values for the current state of the game
        owner.activity.gameState.setPlayerScore(playerScore);
        owner.activity.gameState.setComputerScore(computerScore);
    }
}
