/*
 * Asks the server for happenings inside a latitude/longitude box around one point. Each request
 * sends the centre, both span values, a fixed limit of 30 and a flag asking for images. The
 * response is parsed by an auras callback that holds this action, and the request is queued at
 * priority 2 through the account manager.
 */
package com.rentatix.rentatix.action;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.LatLong;
import com.rentatix.rentatix.network2.DownloadCallback;
import com.rentatix.rentatix.network2.StringDownloadRequest;

import java.util.List;

public final class NearbyHappeningsRequest extends DataManagerAction<List<Aura>> {
    
    private DownloadCallback imageHandler = new AurasParseCallback(this);

    private final LatLong location;

    /**
     * Sent unchanged as "latitudeDelta"; the code applies no check on its sign or size, and the
     * longitude span is handled the same way.
     */
    private final double latitudeSpan;

    private final double longitudeSpan;
    
    /**
     * Sent with every request, so at most this many results are asked for; the images flag below
     * is likewise always true.
     */
    private final int limit = 30;

    private final boolean includeImages = true;

    public NearbyHappeningsRequest(final LatLong location, double latitudeSpan,
            double longitudeSpan, ActionCallback<List<Aura>> callback) {
        super(callback);
        this.location = location;
        this.latitudeSpan = latitudeSpan;
        this.longitudeSpan = longitudeSpan;
    }

    @Override
    protected final void execute() {
        StringDownloadRequest request = new StringDownloadRequest("/happenings/nearby");

        request.addParam("latitude", location.getLatitude());
        request.addParam("longitude", location.getLongitude());
        request.addParam("latitudeDelta", latitudeSpan);
        request.addParam("longitudeDelta", longitudeSpan);
        request.addParam("limit", limit);
        request.addParam("includeImages", includeImages);

        request.setListener(imageHandler);

        request.setPriority(2);
        dataManager.getAccountManager().enqueueRequest(requestId, request);
    }
}
