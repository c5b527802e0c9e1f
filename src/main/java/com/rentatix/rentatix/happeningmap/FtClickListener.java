/*
 * Click handler that builds an args bundle holding only the aura's channel id and opens dialog 3
 * with it.
 */
package com.rentatix.rentatix.happeningmap;

import android.os.Bundle;
import android.view.View;

import com.rentatix.rentatix.Aura;

/**
 * Opens the share dialog (3) for the aura's channel.
 */
final class FtClickListener implements View.OnClickListener {
    private HappeningMap map;
    private Aura aura;

    FtClickListener(HappeningMap mapArg, Aura auraArg) {
        map = mapArg;
        aura = auraArg;
    }

    @Override
    public final void onClick(View view) {
        Bundle args = new Bundle();
        args.putString("channelUuid", aura.getChannelId());
        // Activity.showDialog with a Bundle passes args on to onCreateDialog and onPrepareDialog
        // for this id.
        map.showDialog(3, args);
    }
}
