package com.rentatix.rentatix;

import android.view.View;

/**
 * Closes a dialog box and, optionally, runs the associated action.
 */
final class DismissClickListener implements View.OnClickListener {
    /** The dialog. */
    private ConfirmDialog dialog;
    /** The optional action, to be run after the dialog has been closed. */
    private Runnable action;

    /**
     * Constructor.
     * 
     * @param dialog
     *          The dialog that should be closed when the listener is activated.
     * @param action
     *          Optional action to be called after the dialog has been closed.
     */
    DismissClickListener(final ConfirmDialog dialog, final Runnable action) {
        this.dialog = dialog;
        this.action = action;
    }

    /**
     * Dismisses the dialog and runs the action, if applicable.
     * 
     * @param view The view where this event originated from.
     */
    public final void onClick(final View view) {
        // The dialog is dismissed before the action runs, so the action sees it closed.
        dialog.dismiss();
        // A null action just closes the dialog.
        if (action != null) {
            action.run();
        }
    }
}
