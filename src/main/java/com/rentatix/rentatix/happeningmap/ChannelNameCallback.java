package com.rentatix.rentatix.happeningmap;

import android.widget.TextView;

import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.action.ActionCallback;
import com.rentatix.rentatix.action.ErrorMessage;

/**
 * Handles the callback after asking for a channel name.
 */
final class ChannelNameCallback implements ActionCallback {
    private AuraOverlay overlay;
    private TextView view;

    /**
     * Constructor
     * @param overlayArg The overlay which holds the pane
     * @param viewArg The TextView that needs to be updated, in order to display the fetched name
     */
    ChannelNameCallback(AuraOverlay overlayArg, TextView viewArg) {
        overlay = overlayArg;
        view = viewArg;
    }

    /**
     * If we could find the channel, show its name. Otherwise,
     * tell the user we don't know what channel it came from.
     * @param mRequest This parameter is ignored
     * @param returnVal the Channel that the aura came from
     */
    @Override
    public final void onSuccess(com.rentatix.rentatix.action.DataManagerAction mRequest, Object returnVal) {
        Channel channel = (Channel) returnVal;
        // A null channel shows "Unknown", the same text as a failed request.
        if (channel != null) {
            view.setText(channel.getName());
        } else {
            view.setText("Unknown");
        }
    }

    /**
     * If the request failed, tell the user we couldn't find a channel
     * @param mRequest This parameter is ignored
     * @param errorMessage This parameter is ignored
     */
    @Override
    public final void onFailure(com.rentatix.rentatix.action.DataManagerAction mRequest, ErrorMessage errorMessage) {
        view.setText("Unknown");
    }
}
