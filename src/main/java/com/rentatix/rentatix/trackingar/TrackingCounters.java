package com.rentatix.rentatix.trackingar;

/**
 * State of the game shown over the camera: the two scores (player and computer), the sport and
 * whether a banner waits for the final board to be cleared.
 */
final class TrackingCounters {
    private int playerScore;
    private int computerScore;
    private int sport;
    private boolean bannerPending;

    int getPlayerScore() {
        return playerScore;
    }

    void setPlayerScore(final int value) {
        playerScore = value;
    }

    int getComputerScore() {
        return computerScore;
    }

    void setComputerScore(final int value) {
        computerScore = value;
    }

    int getSport() {
        return sport;
    }

    void setSport(final int value) {
        sport = value;
    }

    boolean isBannerPending() {
        return bannerPending;
    }

    void setBannerPending(final boolean value) {
        bannerPending = value;
    }

    /**
     * Non-zero once either side has scored.
     */
    int getTotal() {
        return playerScore + computerScore;
    }

    /**
     * Clears the scores; the sport and the banner flag stay for the banner that may follow.
     */
    void reset() {
        playerScore = 0;
        computerScore = 0;
    }

    /**
     * Moves past the final board, as its clear does.
     */
    void advance() {
        reset();
    }

    boolean hasPendingInstructions() {
        return bannerPending;
    }

    /**
     * The sport whose banner is pending.
     */
    int pendingInstructions() {
        return sport;
    }
}
