/*
 * Takes the result of a nearby-auras request for one location and rebuilds the gallery from it.
 */
package com.rentatix.rentatix.trackingar;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.LatLong;
import com.rentatix.rentatix.action.DataManagerAction;
import com.rentatix.rentatix.action.ErrorMessage;
import com.rentatix.rentatix.action.NearbyAurasAction;

import java.util.List;

final class GalleryLocationCallback extends NearbyAurasAction {
    private HappeningGallery gallery;

     GalleryLocationCallback (HappeningGallery gallery, LatLong location) {
        super(location);
        this.gallery = gallery;
     }
    @Override
     public void onSuccess (DataManagerAction<List<Aura>> action, List<Aura> auras) {
        // Clearing first makes each success replace the earlier results. Each aura goes through
        // the gallery's addAura rather than straight into the list.
        gallery.rentatixList.clear();
        for (Aura aura : auras) {
            gallery.addAura(aura);
        }
     }
     /**
      * A failure leaves the gallery contents unchanged.
      */
     @Override
     public void onFailure (DataManagerAction<List<Aura>> action, ErrorMessage error) {
         
     }
}
