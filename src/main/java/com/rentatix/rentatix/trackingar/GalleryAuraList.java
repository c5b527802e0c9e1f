package com.rentatix.rentatix.trackingar;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.SlidingDrawer;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.LatLong;
import com.rentatix.rentatix.application.GeoUtils;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

/**
 * List used to store all the auras inside the HappeningGallery.
 *
 */
final class GalleryAuraList extends ArrayList<Aura> {
    /**
     * Gallery that owns this list.
     */
    final HappeningGallery gallery;

    /**
     * Max size of this List, and max distance between a location target and the user's location.
     */
    private final int maxSize, maxDistance;

    /**
     * Used to compare the distance between two rentatix targets.
     */
    private final Comparator<Aura> comparator;

    /**
     * Set used to discard any duplicated targets
     */
    private final Set<String> ids;

    /**
     * Map used to store all the thumbnails for every target in the GalleryList
     */
    private final Map<String, Reference<Drawable>> drawableCache;

    /**
     * This holds at most 50 auras, each within 300 metres of the gallery's location.
     */
    public GalleryAuraList (HappeningGallery gallery) {
        super();
        this.gallery = gallery;
        this.maxSize = 50;
        this.maxDistance = 300;
        this.comparator = new AuraDistanceComparator(this);
        this.ids = new HashSet<String>(maxSize);
        this.drawableCache = new HashMap<String, Reference<Drawable>>(maxSize);
    }

    public void sortAndNotify () {
         Collections.sort(this, comparator);
         gallery.adapter.notifyDataSetChanged();
    }

    /**
     * Adds a new Target to the List, if that Target is not too far from the user or already
     * exists.
     * @param newAura Target to be added to the list.
     * @return true if the Target was added.
     */
    public boolean add(Aura newAura) {
        Aura exixstingAura;
        LatLong newAuraLocation = newAura.getLocation();
        if (newAuraLocation != null && gallery.location != null) {
            double distance = GeoUtils.distanceMetres(newAuraLocation, gallery.location);
            //Check if the Target is not too far and is not a duplicate
            if (distance > maxDistance || ids.contains(newAura.getAuraId())) return false;
            //This will check if the maximum array size has been reached.
            boolean arrayIsFull = size() >= maxSize;
            //This will contain a boolean indicating if the new aura is closer to the user than the
            //last rentatix inside the array
            boolean newAuraIsCloser;
            if (arrayIsFull) {
                exixstingAura = get(size() - 1);
                newAuraIsCloser = comparator.compare(newAura, exixstingAura) < 0;
                //If the new Target is not closer, do nothing.
                if (!newAuraIsCloser) return false;
                //If the new Target is closer, remove the last Target from array
                ids.remove(get(maxSize - 1).getAuraId());
                drawableCache.remove(get(maxSize - 1).getAuraId());
                remove(get(maxSize - 1));
            }
            //Add the new Target to the ids set.
            ids.add(newAura.getAuraId());
            //Iterate over this list to find the right place to insert the new Target based
            //on its distance to the user.
            ListIterator<Aura> itr = listIterator();
            while (itr.hasNext()) {
                exixstingAura = itr.next();
                int result = comparator.compare(newAura, exixstingAura);
                // The new aura is inserted before the first aura it does not follow, so ties go
                // first. If no such aura exists, it is appended at the end.
                if (result <= 0) {
                    //Place the cursor before this one and add the new Target.
                    itr.previous();
                    break;
                }
            }
            itr.add(newAura);
            gallery.adapter.notifyDataSetChanged();
            return true;
        }
        return false;
    }

    /**
     * This removes the first aura with the given id, together with its id entry and cached
     * thumbnail. An emptied list closes and hides the parent SlidingDrawer.
     */
    public boolean removeById (String id) {
        for (Aura aura : this) {
            if (aura.getAuraId().equals(id)) {
                // The loop exits right after the removal, so changing the list inside the for-each
                // never continues iterating.
                if (super.remove(aura)) {
                     //If the remove succeeded, then we can also remove it from other lists.
                    ids.remove(id);
                    drawableCache.remove(id);
                    gallery.adapter.notifyDataSetChanged();
                     //If the adapter ended up with no items, close and hide the drawer.
                    if (isEmpty()) {
                        SlidingDrawer drawer = (SlidingDrawer) gallery.getParent();
                        drawer.animateClose();
                        drawer.setVisibility(View.GONE);
                    }
                    return true;
                }
                break;
            }
        }
        return false;
    }

    /**
     * The id set and thumbnail cache are cleared together with the list to keep them in step.
     */
    public void clear() {
        super.clear();
        ids.clear();
        drawableCache.clear();
        gallery.adapter.notifyDataSetChanged();
    }

     /**
      * This will attempt to get a Drawable from the soft reference contained by the map. If
      * the Drawable isn't available then if will fetch a new one set the reference back inside the
      * map.
      * @param position index of the aura in this list
      * @return the aura's thumbnail
      */
    public Drawable getDrawable(int position) {
        // Soft references let thumbnails be reclaimed under memory pressure. A reclaimed thumbnail
        // is reloaded at 100x100.
        Aura aura = get(position);
        Drawable drawable;
        Reference<Drawable> ref = drawableCache.get(aura.getAuraId());
        if (ref != null && ref.get() != null) {
            drawable = ref.get();
        }else {
            drawable = aura.getThumbnail(gallery.getContext(), 100, 100);
            drawableCache.put(aura.getAuraId(), new SoftReference<Drawable>(drawable));
        }
        return drawable;
    }
}
