/*
 * Reads the server's reply to a ShareAnywhereRequest. The channel id comes from channel._id. When
 * a link object is present, its _id and _rev update the stored aura revision. The channel id
 * string is then passed to notifySuccess. A missing channel or id, or malformed JSON, gives the
 * generic download error.
 */
package com.rentatix.rentatix.action;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.network2.DownloadCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class ChannelLinkResponseHandler implements DownloadCallback {
        
        private ShareAnywhereRequest request;
        
        ChannelLinkResponseHandler(ShareAnywhereRequest request) {
                this.request = request;
        }
        
        @Override
        public final void onError(int errorCode) {
                request.failWith(errorCode);
        }

        @Override
        public final void onResult(Object result) {                
                try {
                        // Retrieve the result.
                        JSONObject json = new JSONObject(result.toString());
                        JSONObject channelJson = json.getJSONObject("channel");
                        String channelId = channelJson.getString("_id");

                        // Store the link, if any.
                        if(json.has("link")) {
                                JSONObject linkJson = json.getJSONObject("link");
                                String linkId = linkJson.getString("_id");
                                String revision = linkJson.getString("_rev");

                                // The link's _id is the key passed to updateAuraRevision. A link
                                // without _id or _rev throws before this line, and the whole reply
                                // is treated as failed even though the channel id was already
                                // read.
                                request.dataManager.getDatabaseManager().updateAuraRevision(linkId, revision);
                        }

                        // Travel onwards.
                        request.notifySuccess(channelId);
                        return;
                } catch (JSONException e) {                
                }

                // Something went wrong.
                request.notifyError(R.string.rentatix_basicDownloadManagerError);   
        }
}
