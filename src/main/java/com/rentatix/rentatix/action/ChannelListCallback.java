/*
 * Last stage of a channel search: it receives the saved channel list and reports it as the
 * action's result.
 */
package com.rentatix.rentatix.action;

import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.network2.DownloadCallback;

import java.util.List;

final class ChannelListCallback implements DownloadCallback
{
    private SearchChannelsAction request;
    
    ChannelListCallback(SearchChannelsAction request) {
        this.request = request;
    }
    
    @Override
    public final void onError(int progress) {
        this.request.failWith(progress);
    }

    @Override
    public final void onResult(Object result) {
        // The cast is unchecked, so saveChannelListAsync must hand back a List<Channel>.
        List<Channel> channels = (List<Channel>) result;
        this.request.notifySuccess(channels);
    }
}
