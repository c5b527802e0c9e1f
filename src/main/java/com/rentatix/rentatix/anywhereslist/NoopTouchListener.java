/*
 * Touch listener set on every row icon that always returns false, so it never consumes a touch and
 * the icon's normal handling continues.
 */
package com.rentatix.rentatix.anywhereslist;

import android.view.MotionEvent;
import android.view.View;

final class NoopTouchListener implements View.OnTouchListener {

    private AnywheresListAdapter adapter;

    NoopTouchListener(AnywheresListAdapter mAdapter) {
        adapter = mAdapter;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

}
