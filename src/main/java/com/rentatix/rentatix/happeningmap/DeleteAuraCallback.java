package com.rentatix.rentatix.happeningmap;

import android.app.ProgressDialog;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.action.ActionCallback;
import com.rentatix.rentatix.action.DataManagerAction;
import com.rentatix.rentatix.action.ErrorMessage;

/**
 * Ends a delete from the map: on success the aura leaves the map and is reported back as deleted;
 * on failure the delete error is shown.
 */
final class DeleteAuraCallback implements ActionCallback<String> {
    private HappeningMap map;
    private int index;
    private Aura aura;
    private ProgressDialog dialog;

    DeleteAuraCallback(HappeningMap mapArg, int indexArg, Aura auraArg, ProgressDialog dialogArg) {
        map = mapArg;
        index = indexArg;
        aura = auraArg;
        dialog = dialogArg;
    }

    @Override
    public final void onSuccess(DataManagerAction<String> action, String result) {
        dialog.dismiss();
        map.auraOverlay.removeAura(index);
        map.haveDeletedAuras = true;
        map.deletedAuras.add(aura.getAuraId());
    }

    @Override
    public final void onFailure(DataManagerAction<String> action, ErrorMessage error) {
        dialog.dismiss();
        map.showDialog(R.string.rentatix_delete_error);
    }
}
