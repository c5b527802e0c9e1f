/*
 * Paged list adapter for augmentation search results. It binds each AugmentationItem to a row
 * showing a scaled thumbnail, the item's name and an icon for its type. When the paged base class
 * reports a new loaded count, the adapter asks the activity to search again from that offset,
 * using the activity's search text and this adapter's type query. Pages hold ten items. Thumbnail
 * decode or scaling memory failures call markNoMoreItems.
 */
package com.rentatix.rentatix.happeningcreator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.application.AugmentationType;
import com.rentatix.rentatix.ui.ImageLoader;
import com.rentatix.rentatix.ui.PagedArrayAdapter;

final class AugmentationResultAdapter extends PagedArrayAdapter
{
    private SelectAugmentationActivity activity;
    /**
     * Type filter sent with each search. It is empty until FilterCheckedListener sets it.
     */
    private String query = "";

    public AugmentationResultAdapter(SelectAugmentationActivity activity, Context context, int cancelLoader)
    {
        super(context, cancelLoader);
        this.activity = activity;
    }

    public final void setQuery(String query)
    {
        this.query = query;
    }

    public final String getQuery()
    {
        return query;
    }

    @Override
    protected final View getItemView(Object theItem, View convertview)
    {
        return bindItem((AugmentationItem)theItem, convertview);
    }

    private View bindItem(AugmentationItem row, View v)
    {
        View theView = v;

        // A recycled row view is reused, and only a null one is inflated.
        if (theView == null)
        {
            LayoutInflater li = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            theView = li.inflate(R.layout.rentatix_augmentationresultrow, null);
        }

        if (row != null)
        {
            ImageView augPreview = (ImageView) theView
                    .findViewById(R.id.rentatix_augmentationpreview);
            TextView augTitle = (TextView) theView
                    .findViewById(R.id.rentatix_augmentationtitle);
            ImageView typeImage = theView.findViewById(R.id.rentatix_augmentationType);

            if (augPreview != null)
            {
                // A reused row still shows the previous item's thumbnail. Its bitmap is recycled
                // here before the new drawable is set, freeing pixel memory as rows scroll.
                Drawable imageToRecycle = augPreview.getDrawable();

                if (imageToRecycle != null && imageToRecycle instanceof BitmapDrawable)
                {
                    Bitmap b = ((BitmapDrawable) imageToRecycle).getBitmap();

                    if (b != null)
                    {
                        b.recycle();
                    }
                }

                Drawable scaledDrawable;
                try
                {
                    // Scaling can itself run out of memory, and that error is caught below.
                    scaledDrawable = ImageLoader.createScaledDrawable(activity, row.getImage(), 100, 75, false);
                    augPreview.setImageDrawable(scaledDrawable);

                    // An item whose thumbnail failed to decode also triggers markNoMoreItems, the
                    // same as an out-of-memory error during scaling.
                    if(row.isImageLoadFailed()){
                        markNoMoreItems();
                    }
                }
                catch (OutOfMemoryError e)
                {
                    markNoMoreItems();
                    augPreview.setImageDrawable(null);
                }
            }

            if (augTitle != null)
            {
                augTitle.setText(row.getName());
            }

            if (typeImage != null)
            {
                Drawable current = typeImage.getDrawable();

                // A running animation left by the previous item in a reused row is stopped before
                // the icon is swapped.
                if(current instanceof AnimationDrawable){
                    ((AnimationDrawable) current).stop();
                }

                if (row.getType() == AugmentationType.Image)
                {
                    typeImage.setImageResource(R.drawable.rentatix_still_man);
                }
                else if (row.getType() == AugmentationType.Animation)
                {
                    // A fresh drawable is loaded from resources and started so that the row's icon
                    // animates. Types not matched here get no icon.
                    AnimationDrawable anim = (AnimationDrawable)this.activity.getResources().getDrawable(
                            R.drawable.rentatix_running_man);
                    typeImage.setImageDrawable(anim);
                    anim.start();
                }
                else if (row.getType() == AugmentationType.ModelAGF)
                {
                    typeImage.setImageResource(R.drawable.rentatix_still_3d);
                }
                else
                {
                    typeImage.setImageDrawable(null);
                }
            }
        }

        return theView;
    }

    @Override
    protected final int getPageSize()
    {
        return 10;
    }

    @Override
    protected final void onCountChanged(int loadedCount){
        // The loaded count is passed as the offset of the next search, for example 20 after two
        // full pages of 10.
        SelectAugmentationActivity.searchAugmentations(this.activity, this.activity.searchText, loadedCount, query);
    }
}
