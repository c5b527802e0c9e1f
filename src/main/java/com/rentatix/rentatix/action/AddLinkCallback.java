/*
 * Finishes an add-link request once the server accepts it. It records a channel entry for the
 * world, refreshes the world's video upload for located links, bumps the channel's aura count,
 * starts a world sync and then reports the channel ID. Errors pass straight to the request as
 * their progress code.
 */
package com.rentatix.rentatix.action;

import com.rentatix.rentatix.application.WorldSyncManager;
import com.rentatix.rentatix.happeningcreator.ChannelEntry;
import com.rentatix.rentatix.common2.AugmentationType2;
import com.rentatix.rentatix.network2.DownloadCallback;

/**
 * Handles the server response when adding a new link.
 *
 */

final class AddLinkCallback implements DownloadCallback {
    private AddLinkRequest request;

    AddLinkCallback(AddLinkRequest request) {
        this.request = request;
    }

    @Override
    public final void onError(int progress) {
        request.failWith(progress);
    }

    @Override
    public final void onResult(Object result) {
        // The response body is never read; success is judged only by onResult being called.
        final String channelId = request.channelId;
        // A link without a location is an anywhere link
        boolean addToMemory = request.location == null;
        // The entry type follows the location test above, so a located link is stored as
        // TYPE_HAPPENING.
        request.dataManager.getPendingChannelPoller().addChannelEntry(request.worldId, new ChannelEntry(request.name,
                (addToMemory ? AugmentationType2.TYPE_ANYWHERE : AugmentationType2.TYPE_HAPPENING)));

        if (!addToMemory) {
        	request.dataManager.getVideoUploader().updateWorld(request.worldId);
        }

        request.dataManager.getDatabaseManager().incrementAuraCount(channelId);

        WorldSyncManager.start();

        request.notifySuccess(channelId);
    }

};
