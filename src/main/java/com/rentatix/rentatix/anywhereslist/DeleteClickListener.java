/*
 * Forwards a click on a row's delete button to the adapter's owning list view, as a delete request
 * for the aura captured when the row was built.
 */
package com.rentatix.rentatix.anywhereslist;

import android.view.View;

import com.rentatix.rentatix.Aura;

final class DeleteClickListener implements View.OnClickListener {

    private Aura aura;
    private AnywheresListAdapter adapter;

    DeleteClickListener(AnywheresListAdapter mAdapter, Aura mAura) {
        adapter = mAdapter;
        aura = mAura;
    }

    @Override
    public void onClick(View v) {
        adapter.view.onDeleteRequested(aura);
    }

}
