/*
 * Carries out a confirmed deletion. It shows an indeterminate progress dialog with the delete
 * message, then starts a delete request for the aura. That request's callbacks update the list's
 * adapter and close the dialog.
 */
package com.rentatix.rentatix.anywhereslist;

import android.app.ProgressDialog;
import android.widget.ArrayAdapter;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.application.DataManager;

final class DeleteAuraRunnable implements Runnable {
    private Aura aura;
    private MyAnywheresList list;

    DeleteAuraRunnable(MyAnywheresList mList, Aura mAura) {
        list = mList;
        aura = mAura;
    }

    @Override
    public void run() {
        ProgressDialog dialog = new ProgressDialog(list);
        // The delete message resource is formatted with the "just anywhere" string as its
        // argument.
        dialog.setMessage(String.format(list.getString(R.string.rentatix_delete_message, list.getString(R.string.rentatix_just_anywhere))));
        dialog.setIndeterminate(true);
        dialog.show();
        ArrayAdapter adapter = (ArrayAdapter) list.getListAdapter();
        // The same aura is passed both as the aura to delete and as the aura to take out of the
        // adapter.
        DeleteAuraCallback callback = new DeleteAuraCallback(list, aura, adapter, aura, dialog);
        DataManager.getInstance().runRequest(callback);
   }

}
