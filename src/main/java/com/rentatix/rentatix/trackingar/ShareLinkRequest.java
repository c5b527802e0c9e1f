/*
 * Asks the server for the share link of one aura id. It passes the returned string, together with
 * the IntPair option it was built with, to openAnywhereLink. On failure it closes dialog 0 and
 * shows the network error dialog instead. The option is read only on the success path, where it
 * tells openAnywhereLink which share route to take.
 */
package com.rentatix.rentatix.trackingar;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.action.DataManagerAction;
import com.rentatix.rentatix.action.ErrorMessage;
import com.rentatix.rentatix.action.ShareAnywhereRequest;
import com.rentatix.rentatix.anywhereslist.IntPair;

/**
 * Fetches the share link of the user's own aura, then opens the chosen share option with it.
 */
final class ShareLinkRequest extends ShareAnywhereRequest {
    private TrackingActivity activity;
    private IntPair option;

    ShareLinkRequest(final TrackingActivity activity, final String auraId, final IntPair option) {
        super(auraId);
        this.activity = activity;
        this.option = option;
    }

    @Override
    public final void onSuccess(final DataManagerAction<String> action, final String result) {
        activity.openAnywhereLink(result, option);
    }

    @Override
    public final void onFailure(final DataManagerAction<String> action, final ErrorMessage error) {
        activity.dismissDialog(0);
        activity.showDialog(R.string.rentatix_networkError);
    }
}
