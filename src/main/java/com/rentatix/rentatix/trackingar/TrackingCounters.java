package com.rentatix.rentatix.trackingar;

/**
 * State of the game shown over the camera: the two scores (A player, B computer), the sport (C)
 * and whether a banner waits for the final board to be cleared (flag).
 */
final class TrackingCounters {
    private int countA;
    private int countB;
    private int countC;
    private boolean flag;

    int getCountA() {
        return countA;
    }

    void setCountA(final int value) {
        countA = value;
    }

    int getCountB() {
        return countB;
    }

    void setCountB(final int value) {
        countB = value;
    }

    int getCountC() {
        return countC;
    }

    void setCountC(final int value) {
        countC = value;
    }

    boolean getFlag() {
        return flag;
    }

    void setFlag(final boolean value) {
        flag = value;
    }

    /**
     * Non-zero once either side has scored.
     */
    int getTotal() {
        return countA + countB;
    }

    /**
     * Clears the scores; the sport and the banner flag stay for the banner that may follow.
     */
    void reset() {
        countA = 0;
        countB = 0;
    }

    /**
     * Moves past the final board, as its clear does.
     */
    void advance() {
        reset();
    }

    boolean hasPendingInstructions() {
        return flag;
    }

    /**
     * The sport whose banner is pending.
     */
    int pendingInstructions() {
        return countC;
    }
}
