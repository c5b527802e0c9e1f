package com.rentatix.rentatix.trackingar;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.application.GeoUtils;

import java.util.Comparator;

/**
 * Auras distance comparison
 * 
 */
final class AuraDistanceComparator implements Comparator {
    /**
     * View of the aura
     */
    private GalleryAuraList owner;

    /**
     * ctor
     * 
     * @param owner
     *            Aura view object
     */
    AuraDistanceComparator(final GalleryAuraList owner) {
        this.owner = owner;
    }

    /**
     * When need to compare two objects
     * 
     * {@inheritDoc}
     */
    @Override
    public final int compare(final Object obj1, final Object obj2) {
        int result = 0;
        // Both arguments must be Aura, or the cast throws ClassCastException.
        Aura r1 = (Aura) obj1;
        Aura r2 = (Aura) obj2;
        if (owner.gallery.location == null) {
            // sort by hash code if never had a location
            result = r1.hashCode() - r2.hashCode();
        } else {
            // sort by nearest object first...
            double c = GeoUtils.distanceMetres(r1.getLocation(), owner.gallery.location)
                    - GeoUtils.distanceMetres(r2.getLocation(), owner.gallery.location);
            // Only exact equality falls back to hash order; any difference in distance is ordered
            // by its sign.
            if (c == 0.0) {
                // sort by hash code if distance is the same
                result = r1.hashCode() - r2.hashCode();
            } else if (c < 0.0) {
                // Only the sign is kept, so distances of 80 and 120 give -1, not -40.
                result = -1;
            } else {
                result = 1;
            }
        }
        return result;
    }

}
