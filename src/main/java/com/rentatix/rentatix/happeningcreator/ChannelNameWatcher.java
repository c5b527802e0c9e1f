/*
 * Text watcher that recomputes whether the save control is shown after every edit of the channel
 * name. Its before-change and on-change hooks do nothing.
 */
package com.rentatix.rentatix.happeningcreator;

import android.text.Editable;
import android.text.TextWatcher;

final class ChannelNameWatcher implements TextWatcher {
    private AddChannelActivity activity;
    ChannelNameWatcher(AddChannelActivity activity){
        this.activity = activity;
    }
    @Override
    public final void afterTextChanged(Editable s) {
        this.activity.updateSaveVisibility();
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }
}
