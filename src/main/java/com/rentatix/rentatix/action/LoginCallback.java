package com.rentatix.rentatix.action;

import com.rentatix.rentatix.application.LocationSyncManager;
import com.rentatix.rentatix.network.AccountManager;
import com.rentatix.rentatix.common2.UserStateCallback;

/**
 * Registered as a listener on the AccountManager. Both onLoggedIn and onError remove it first, so
 * it acts at most once.
 */
final class LoginCallback implements UserStateCallback {
    private AurasLoadedCallback callback;
    private AccountManager accountManager;
    
    LoginCallback(AurasLoadedCallback callback, AccountManager accountManager) {
        this.callback = callback;
        this.accountManager = accountManager;
    }

    @Override
    public final void onLoggedIn() {
        this.accountManager.removeListener(this);
        // The creator is renamed and location sync started before account info is reported.
        this.callback.action.dataManager.getDatabaseManager().renameCreator(this.callback.action.userName, this.callback.action.name);
        LocationSyncManager.start();
        this.callback.action.notifySuccess(this.accountManager.getAccountInfo());
    }

    @Override
    public final void onError(int progress) {
        this.accountManager.removeListener(this);
        // The progress int is used as an error message id.
        this.callback.action.failWith(progress);
    }

    @Override
    public final void onStateChanged() {
        // intentionally empty method
    }
}
