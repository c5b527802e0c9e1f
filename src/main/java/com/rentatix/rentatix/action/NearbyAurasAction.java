/*
 * Loads auras from the local database around a location within a radius and forwards the loaded
 * list as the result.
 */
package com.rentatix.rentatix.action;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.LatLong;

import java.util.List;

public class NearbyAurasAction extends DataManagerAction<List<Aura>> {

    private final LatLong location;
    private final double radius;
    
    public NearbyAurasAction(LatLong location) {
        // The one-arg form uses radius 0.005 and no callback. The action is then its own callback,
        // so a subclass must override onSuccess and onFailure.
        this(location, 0.005, null);
    }

    public NearbyAurasAction(LatLong location, double radius, ActionCallback<List<Aura>> callback) {
        super(callback);

        this.location = location;
        this.radius = radius;
    }

    @Override
    protected final void execute() {
        // Without a location, the auras of all stored channels are loaded instead, and radius
        // plays no part.
        if(location != null) {
            dataManager.getDatabaseManager().loadNearbyAuras(this.location, this.radius, new ForwardingCallback(this));
        } else {
            dataManager.getDatabaseManager().loadSubscribedAuras(new ForwardingCallback(this));
        }
    }
}
