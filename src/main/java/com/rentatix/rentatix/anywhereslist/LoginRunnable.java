/*
 * Opens the login screen for a result under request code 7, which MyAnywheresList.onActivityResult
 * checks when that screen returns.
 */
package com.rentatix.rentatix.anywhereslist;

import android.content.Intent;

import com.rentatix.rentatix.LoginActivity;

final class LoginRunnable implements Runnable {
    private MyAnywheresList list;

    LoginRunnable(MyAnywheresList mList) {
        list = mList;
    }

    @Override
    public void run() {
        Intent intent = new Intent(list, LoginActivity.class);
        list.startActivityForResult(intent, 7);
    }
}
