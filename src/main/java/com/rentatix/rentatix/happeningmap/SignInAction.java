package com.rentatix.rentatix.happeningmap;

import android.content.Intent;

import com.rentatix.rentatix.LoginActivity;

/**
 * Opens the login screen for request code 7, which HappeningMap.onActivityResult handles.
 */
final class SignInAction implements Runnable {
    private HappeningMap map;

    SignInAction(HappeningMap mapArg) {
        map = mapArg;
    }

    @Override
    public final void run() {
        map.startActivityForResult(new Intent(map, LoginActivity.class), 7);
    }
}
