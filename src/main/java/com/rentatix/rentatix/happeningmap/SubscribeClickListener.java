package com.rentatix.rentatix.happeningmap;

import android.view.View;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.application.DataManager;

/**
 * Closes the detail pane and subscribes to the aura's channel; a guest is asked to sign in
 * instead.
 */
final class SubscribeClickListener implements View.OnClickListener {
    private HappeningMap map;
    private MoreAuraView moreAuraView;
    private Aura aura;

    SubscribeClickListener(HappeningMap mapArg, MoreAuraView moreAuraViewArg, Aura auraArg) {
        map = mapArg;
        moreAuraView = moreAuraViewArg;
        aura = auraArg;
    }

    @Override
    public final void onClick(View view) {
        moreAuraView.setVisibility(View.GONE);
        if (DataManager.getInstance().getAccountManager().isGuest()) {
            map.showSignInDialog();
        } else {
            map.subscribe(aura.getChannelId());
        }
    }
}
