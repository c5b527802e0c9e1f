/*
 * Runs the removal of one aura as a remove-anywhere request and applies the outcome to the list
 * screen. On success it takes the aura out of the list adapter and dismisses the progress dialog
 * if it is still showing. On failure it dismisses the dialog and shows the delete-error dialog.
 */
package com.rentatix.rentatix.anywhereslist;

import android.app.ProgressDialog;
import android.widget.ArrayAdapter;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.action.DataManagerAction;
import com.rentatix.rentatix.action.ErrorMessage;
import com.rentatix.rentatix.action.RemoveAnywhereRequest;

final class DeleteAuraCallback extends RemoveAnywhereRequest {
    private Aura aura;
    private MyAnywheresList list;
    private ArrayAdapter adapter;
    private ProgressDialog dialog;

    DeleteAuraCallback(MyAnywheresList mList, Aura mAura, ArrayAdapter mAdapter, Aura anywhere, ProgressDialog mDialog) {
        // The first aura is handed to the request as the one to remove, while the separately
        // passed aura is the one taken out of the adapter on success.
        super(mAura);
        list = mList;
        adapter = mAdapter;
        aura = anywhere;
        dialog = mDialog;
    }
    
    @Override
    public void onSuccess(DataManagerAction<String> action, String result) {
        adapter.remove(aura);
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onFailure(DataManagerAction<String> action, ErrorMessage message) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        list.showDialog(R.string.rentatix_delete_error);
        
    }

}
