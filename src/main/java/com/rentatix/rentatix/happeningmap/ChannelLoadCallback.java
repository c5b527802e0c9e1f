package com.rentatix.rentatix.happeningmap;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.action.ActionCallback;
import com.rentatix.rentatix.action.ErrorMessage;

/**
 * Callback for a channel fetch: fills the channel data into the aura and
 * adds the aura to the overlay.
 */
final class ChannelLoadCallback implements ActionCallback {
    private AuraOverlay overlay;
    private Aura aura;

    /**
     * Constructor
     * @param overlayArg The overlay the aura belongs to
     * @param auraArg The aura which will be added if the Channel fetch works out
     */
    ChannelLoadCallback(AuraOverlay overlayArg, Aura auraArg) {
        overlay = overlayArg;
        aura = auraArg;
    }

    /**
     * Fill the needed channel data into the aura, then add the aura to the map
     * @param mRequest This parameter is ignored
     * @param returnVal the Channel that's been retrieved
     */
    @Override
    public final void onSuccess(com.rentatix.rentatix.action.DataManagerAction mRequest, Object returnVal) {
        // The channel data is filled in before the aura is added, so the overlay receives a
        // complete aura. On failure, the aura is never added.
        Channel ch = (Channel) returnVal;
        aura.updateFromChannel(ch);
        overlay.addAura(aura);
    }

    /**
     * Failures are ignored.
     * @param mRequest This parameter is ignored
     * @param errorMessage This parameter is ignored
     */
    @Override
    public final void onFailure(com.rentatix.rentatix.action.DataManagerAction mRequest, ErrorMessage errorMessage) {
    }
}
