package com.rentatix.rentatix.ui;

import android.graphics.BitmapFactory;
import android.view.View;

import com.rentatix.rentatix.action.ActionCallback;
import com.rentatix.rentatix.action.DataManagerAction;
import com.rentatix.rentatix.action.ErrorMessage;

/**
 * A callback that puts downloaded image bytes into a {@link URLLoadingImageView}.
 */
final class ImageLoadCallback implements ActionCallback<byte[]> {

    /**
     * The image view to be updated.
     */
    private URLLoadingImageView imageView;

    /**
     * Whether to round the image for display (still save the square version).
     */
    private boolean round;

    /**
     * An optional callback to handle the bitmap when loading is finished. This may be null.
     */
    private BitmapCallback callback;

    /**
     * Instantiates a new {@link ImageLoadCallback}.
     *
     * @param cellView the cell view to be updated with results from the callbacks
     * @param shouldRound whether to round off the corners of the image
     * @param bitmapCallback an optional callback to handle the bitmap when loading is finished
     */
    ImageLoadCallback(
            final URLLoadingImageView cellView,
            final boolean shouldRound,
            final BitmapCallback bitmapCallback) {
        this.imageView = cellView;
        this.round = shouldRound;
        this.callback = bitmapCallback;
    }

    @Override
    @SuppressWarnings("boxing")
    public final void onSuccess(final DataManagerAction action, final byte[] data) {

        URLLoadingImageView.prepareView(this.imageView);

        try {
            // decodeByteArray returns null for bytes it cannot decode; that null reaches the
            // fallback-image branch below.
            imageView.bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            imageView.imageView.setImageBitmap(this.round
                    ? ImageLoader.roundCorners(imageView.bitmap) : imageView.bitmap);
        } catch (OutOfMemoryError ex) {
            // Out of memory while decoding or rounding leaves the view empty instead of crashing.
            imageView.imageView.setImageDrawable(null);
        }

        imageView.spinner.setVisibility(View.INVISIBLE);

        // The optional callback hears only about a decoded bitmap; a null bitmap shows the
        // fallback image instead.
        if (imageView.bitmap != null) {
            if (this.callback != null) {
                this.callback.onBitmapLoaded(imageView.bitmap);
            }
        } else {
            if (imageView.bitmap == null) {
                URLLoadingImageView.showFallbackImage(imageView);
            }
        }
    }

    @Override
    @SuppressWarnings("boxing")
    public final void onFailure(
            final DataManagerAction<byte[]> action,
            final ErrorMessage errorMessage) {

        URLLoadingImageView.prepareView(this.imageView);

        // Acts only when the view's URL equals the action's result; otherwise the image and
        // spinner are left untouched.
        if (imageView.url != null && imageView.url.equals(action.getResult())) {
            URLLoadingImageView.showFallbackImage(imageView);
            imageView.spinner.setVisibility(View.INVISIBLE);
        }
    }
}
