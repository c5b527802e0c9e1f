/*
 * Click handler that puts the aura's channel id under "channelUuid" in an args bundle and opens
 * dialog 4 with it.
 */
package com.rentatix.rentatix.happeningmap;

import android.os.Bundle;
import android.view.View;

import com.rentatix.rentatix.Aura;

/**
 * Opens the rating dialog (4) for the aura's channel.
 */
final class RatingClickListener implements View.OnClickListener {
    private HappeningMap map;
    private Aura aura;

    RatingClickListener(HappeningMap mapArg, Aura auraArg) {
        map = mapArg;
        aura = auraArg;
    }

    @Override
    public final void onClick(View view) {
        Bundle args = new Bundle();
        args.putString("channelUuid", aura.getChannelId());
        // Activity.showDialog hands the bundle to onCreateDialog and onPrepareDialog for id 4.
        map.showDialog(4, args);
    }
}
