/*
 * Handles the rating dialog's rate button. It cancels that dialog, shows a progress dialog that
 * back cannot close, and runs a RateCallback built from the channel uuid and the bar's current
 * rating. The callback is passed straight to runRequest, so it serves as the request; it also
 * receives this listener, whose map field is package-visible.
 */
package com.rentatix.rentatix.happeningmap;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.RatingBar;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.application.DataManager;

final class RateClickListener implements View.OnClickListener {
    final HappeningMap map;
    private Dialog dialog;
    private String uuid;
    private RatingBar ratingBar;

    RateClickListener(HappeningMap mapArg, Dialog dialogArg, String uuidArg, RatingBar ratingBarArg) {
        map = mapArg;
        dialog = dialogArg;
        uuid = uuidArg;
        ratingBar = ratingBarArg;
    }

    @Override
    public final void onClick(View aView) {
        dialog.cancel();
        ProgressDialog pd = map.createProgressDialog(map.getString(R.string.rentatix_wait_message));
        pd.show();
        RateCallback callback = new RateCallback(this, uuid, ratingBar.getRating(), pd);
        DataManager dataManager = DataManager.getInstance();
        dataManager.runRequest(callback);
    }
}
