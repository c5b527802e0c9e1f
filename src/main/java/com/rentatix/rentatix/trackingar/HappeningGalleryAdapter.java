package com.rentatix.rentatix.trackingar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.application.GeoUtils;

/**
 * Adapter for gallery UI
 */
public final class HappeningGalleryAdapter extends BaseAdapter {

    /**
     * Owning gallery
     */
    private HappeningGallery gallery;

    /**
     * ctor
     * 
     * @param owner
     *            Gallery object
     */
    public HappeningGalleryAdapter(final HappeningGallery owner) {
        this.gallery = owner;
    }

    /**
     * Number of auras in the gallery
     * 
     * @return aura count
     * 
     * {@inheritDoc}
     */
    @Override
    public final int getCount() {
        return gallery.rentatixList.size();
    }

    /**
     * Item at a position
     * 
     * @param position
     *            Item position
     * @return the position itself
     * 
     * {@inheritDoc}
     */
    @Override
    public final Object getItem(final int position) {
        // The position doubles as both item and id, so callers must look up the aura in
        // gallery.rentatixList themselves.
        return position;
    }

    /**
     * Item id at a position
     * 
     * @param position
     *            Item position
     * @return the position itself
     * 
     * {@inheritDoc}
     */
    @Override
    public final long getItemId(final int position) {
        return position;
    }

    /**
     * View for a gallery item
     * 
     * @param position
     *            Item position
     * @param convertView
     *            View to reuse, or null
     * 
     * @param parent
     *            Parent view
     * @return the item view
     * 
     * {@inheritDoc}
     */
    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        // A recycled view is reused as it is; a new one is inflated only when convertView is null.
        View target = convertView;
        // make sure something to display...
        if (target == null) {
            // get something to draw with...
            LayoutInflater inflater = (LayoutInflater) gallery.getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            // hydrate / inflate the view structure;
            target = inflater.inflate(R.layout.rentatix_happeningtrayitem, null);
        }
        // update the view contents;
        Aura galleryItem = (Aura) gallery.rentatixList.get(position);
        // For a null aura, the view keeps whatever it showed before, whether recycled or fresh.
        if (galleryItem != null) {
            ImageView galleryItemImage = target.findViewById(R.id.rentatix_worldimage);
            TextView galleryItemText = target.findViewById(R.id.rentatix_caption);
            // update with distance from current location...
            String distanceText = "";
            // A distance needs both the aura's location and the gallery's; otherwise the distance
            // text stays empty.
            if (galleryItem.getLocation() != null && gallery.location != null) {
                // The distance is rounded to whole metres, e.g. 1234.6 becomes "1235m".
                distanceText = Math.round(GeoUtils.distanceMetres(galleryItem.getLocation(), gallery.location)) + "m";
            }

            if (galleryItemImage != null) {
                // and set the item thumbnail
                Drawable drawable = gallery.rentatixList.getDrawable(position);
                galleryItemImage.setImageDrawable(drawable);
                // modify the text to match the caption
                String text;
                int maxCap;
                // This is a rough character budget taken from the text size, a float: size 20
                // gives round(100/20f) = 5.
                maxCap = Math.round(100 / galleryItemText.getTextSize());

                text = galleryItem.getName();

                // Names shorter than the budget get the distance appended; longer ones keep
                // budget-2 characters plus "...- ", e.g. a budget of 5 keeps 3.
                if (text.length() < maxCap) {
                    text = text + " - " + distanceText;
                } else if (maxCap > 4) {
                    text = text.substring(0, maxCap - 2) + "...- " + distanceText;
                } else {
                    // A budget of 4 or less leaves the caption empty.
                    text = ""; // don't display anything, no room.
                }

                galleryItemText.setText(text);
            }
        }
        return target;
    }
}
