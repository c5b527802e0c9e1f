/*
 * Passes a NearbyAurasRequest's reply, as a String, to its parseResponse; a transfer error fails
 * the request.
 */
package com.rentatix.rentatix.action;

import com.rentatix.rentatix.network2.DownloadCallback;

final class ParseStringCallback implements DownloadCallback {
    
    private NearbyAurasRequest request;

    ParseStringCallback(NearbyAurasRequest request) {
        this.request = request;
    }
    
    @Override
    public final void onError(int progress) {
        this.request.failWith(progress);
    }

    @Override
    public final void onResult(Object result) {
        String json = (String) result;

        // Reporting success or failure is left to parseResponse, and nothing is reported here.
        this.request.parseResponse(json);
    }
}
