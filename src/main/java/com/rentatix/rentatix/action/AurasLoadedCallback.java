/*
 * Runs once a RegisterAction's auras arrive. Each aura's link IDs are loaded so FirstIdCallback
 * can invalidate the first one, and then the account is registered.
 */
package com.rentatix.rentatix.action;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.network2.DownloadCallback;
import com.rentatix.rentatix.network.AccountManager;

import java.util.List;

final class AurasLoadedCallback implements DownloadCallback {
    final RegisterAction action;

    AurasLoadedCallback(RegisterAction action) {
        this.action = action;
    }

    @Override
    public final void onError(int progress) {
        this.action.failWith(progress);
    }

    @Override
    public final void onResult(Object result) {
        @SuppressWarnings("unchecked")
        List<Aura> auras = (List<Aura>) result;

        for (Aura a : auras) {
            action.dataManager.getDatabaseManager().loadLinkIds(a.getAuraId(), action.firstIdCallback);
        }

        AccountManager tracker = action.dataManager.getAccountManager();

        // The LoginCallback listener is added before register is called, so it is in place when
        // the tracker reports the outcome.
        tracker.addListener(new LoginCallback(this, tracker));

        tracker.register(this.action.name, this.action.password, this.action.email);
    }
}
