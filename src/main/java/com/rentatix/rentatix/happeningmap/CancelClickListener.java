/*
 * Closes the dialog it was built with by cancelling it whenever the button it is attached to is
 * clicked.
 */
package com.rentatix.rentatix.happeningmap;

import android.app.Dialog;
import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    private HappeningMap map;
    private Dialog dialog;

    CancelClickListener(HappeningMap mapArg, Dialog dialogArg) {
        map = mapArg;
        dialog = dialogArg;
    }

    @Override
    public final void onClick(View aView) {
        dialog.cancel();
    }
}
