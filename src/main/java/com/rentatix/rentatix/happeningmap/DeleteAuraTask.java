package com.rentatix.rentatix.happeningmap;

/**
 * Action for use by a ConfirmDialog. This runs when the user confirms a delete
 * from the map screen.
 */
final class DeleteAuraTask implements Runnable {
    private HappeningMap map;
    private int index;

    /**
     * Constructor
     * @param mapArg The HappeningMap context in which this delete is happening
     * @param indexArg The index of the aura to be deleted
     */
    DeleteAuraTask(HappeningMap mapArg, int indexArg) {
        map = mapArg;
        index = indexArg;
    }

    /**
     * Call on the HappeningMap to delete the aura.
     */
    @Override
    public final void run() {
        // The index is resolved against the overlay's current items when the user confirms.
        map.deleteAura(index);
    }
}
