package com.rentatix.rentatix.happeningmap;

import android.os.Bundle;
import android.view.View;

/**
 * Closes the detail pane and asks to confirm the delete of the overlay item at the index.
 */
final class TrashClickListener implements View.OnClickListener {
    private HappeningMap map;
    private MoreAuraView moreAuraView;
    private int index;

    TrashClickListener(HappeningMap mapArg, MoreAuraView moreAuraViewArg, int indexArg) {
        map = mapArg;
        moreAuraView = moreAuraViewArg;
        index = indexArg;
    }

    @Override
    public final void onClick(View view) {
        moreAuraView.setVisibility(View.GONE);
        Bundle args = new Bundle();
        args.putInt("overlayIndex", index);
        map.showDialog(5, args);
    }
}
