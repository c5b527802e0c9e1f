/*
 * Routes a click on a row's share button. Guest accounts go to the sign-in hook, and other
 * accounts go to the share hook with the row position captured when the row was built.
 */
package com.rentatix.rentatix.anywhereslist;

import android.view.View;

import com.rentatix.rentatix.application.DataManager;

final class ShareButtonListener implements View.OnClickListener {

    private int position;
    private AnywheresListAdapter adapter;

    ShareButtonListener(AnywheresListAdapter mAdapter, int mPosition) {
        adapter = mAdapter;
        position = mPosition;
    }

    @Override
    public void onClick(View v) {
        if (DataManager.getInstance().getAccountManager().isGuest()) {
            adapter.view.onSignInRequired();
        } else {
            adapter.view.onShareClick(position);
        }
    }

}
