/*
 * Asks the server, through a share-anywhere request for one aura id, for the value to share. On
 * success it passes that value, with the list position and share type, to openAura. On failure it
 * closes loading dialog 0 and shows the network error dialog, whose id falls through to the base
 * class error dialog.
 */
package com.rentatix.rentatix.anywhereslist;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.action.DataManagerAction;
import com.rentatix.rentatix.action.ErrorMessage;
import com.rentatix.rentatix.action.ShareAnywhereRequest;

final class OpenAuraCallback extends ShareAnywhereRequest {

    private IntPair request;
    private MyAnywheresList list;

    OpenAuraCallback(MyAnywheresList list, String aurId, IntPair request) {
        super(aurId);
        this.list = list;
        this.request = request;
    }

    @Override
    public void onSuccess(DataManagerAction<String> action, String result) {
        String url = (String) result;
        list.openAura(url, request);
    }

    @Override
    public void onFailure(DataManagerAction<String> action, ErrorMessage message) {
        list.dismissDialog(0);
        list.showDialog(R.string.rentatix_networkError);
    }

}
