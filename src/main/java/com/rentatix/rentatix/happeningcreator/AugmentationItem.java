/*
 * Holds one augmentation for display in a list. Jackson builds it from JSON through the annotated
 * constructor, which decodes a Base64 thumbnail into a Bitmap, chooses a data URL and derives the
 * type and placement flags. The thumbnail can be replaced later with setImage and is released with
 * recycleImage. Apart from the image and the data URL, every field is final after construction.
 */
package com.rentatix.rentatix.happeningcreator;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.rentatix.rentatix.application.AugmentationType;
import com.rentatix.rentatix.common2.AbstractListener;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Wrapper to present an augmentation in a list, complete with thumbnail.
 */
public class AugmentationItem extends AbstractListener
{
    private final String name;
    private Bitmap image;
    private final String id;
    private final boolean fixToPlane;
    private final boolean ignoreGravity;
    private String augDataUrl;
    private final AugmentationType type;
    /**
     * Set when decoding the thumbnail runs out of memory. The item is still built, with a null
     * image.
     */
    private boolean imageLoadFailed = false;

    @JsonCreator
    public AugmentationItem(@JsonProperty("name") String nm,
                            @JsonProperty("imageData") String imgData,
                            @JsonProperty("_id") String appId,
                            @JsonProperty("augDataUrl") String downloadUrl,
                            @JsonProperty("url") String previewUrl,
                            @JsonProperty("augType") String augType,
                            @JsonProperty("fixToPlane") Boolean fixToPlane,
                            @JsonProperty("ignoreGravity") Boolean ignoreGravity)
    {
        name = nm;
        if (imgData != null)
        {
            // Flag 0 is Base64.DEFAULT. BitmapFactory returns null for data it cannot decode, so
            // image can be null even when imageLoadFailed stays false.
            byte[] rawData = Base64.decode(imgData, 0);
            try{
            image = BitmapFactory.decodeByteArray(rawData, 0, rawData.length);
            }catch(OutOfMemoryError er){
                imageLoadFailed = true;
                image = null;
            }
        }

        id = appId;
        // The download URL wins over the preview URL. With neither, the URL becomes the empty
        // string, so it is non-null after construction unless setAugDataUrl later sets null.
        if (downloadUrl != null)
        {
            augDataUrl = downloadUrl;
        }
        else if (previewUrl != null)
        {
            augDataUrl = previewUrl;
        }
        else
        {
            augDataUrl = "";
        }

        this.type = AugmentationType.fromName(augType);

        this.fixToPlane = fixToPlane == null ? false : fixToPlane.booleanValue();
        // ignoreGravity defaults to fixToPlane when it is absent. For example, fixToPlane true
        // with no ignoreGravity gives true for both, and both absent gives false for both.
        this.ignoreGravity = ignoreGravity == null ? this.fixToPlane : ignoreGravity.booleanValue();
    }

    /**
     * @return the name
     */
    public final String getName()
    {
        return name;
    }

    /**
     * @return the image
     */
    public final Bitmap getImage()
    {
        return image;
    }

    /**
     * @param image
     *            the image to set
     */
    @JsonIgnore
    public void setImage(Bitmap image)
    {
        this.image = image;
    }

    /**
     * @return the id
     */
    public final String getId()
    {
        return id;
    }

    /**
     * @return the augDataUrl
     */
    public final String getAugDataUrl()
    {
        return augDataUrl;
    }

    /**
     * Whether this is fixToPlane
     * @return This augmentationItem's fixToPlane value
     */
    public final boolean isFixToPlane()
    {
        return this.fixToPlane;
    }

    /**
     * Whether this is ignoreGravity
     * @return This augmentationItem's ignoreGravity value
     */
    public final boolean isIgnoreGravity()
    {
        return ignoreGravity;
    }

    /**
     * @param augDataUrl
     *            the augDataUrl to set
     */
    public void setAugDataUrl(String augDataUrl)
    {
        this.augDataUrl = augDataUrl;
    }

    /**
     * @return the augType
     */
    public final AugmentationType getType()
    {
        return type;
    }

    public final boolean isImageLoadFailed(){
        return this.imageLoadFailed;
    }

    /**
     * Release resources.
     */
    public final void recycleImage()
    {
        // Recycling frees the bitmap's pixels. Clearing the field stops later getImage callers
        // from receiving a recycled bitmap and makes a repeat call do nothing.
        if (image != null)
        {
            image.recycle();
            image = null;
        }
    }
}
