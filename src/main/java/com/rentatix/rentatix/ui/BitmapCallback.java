package com.rentatix.rentatix.ui;

import android.graphics.Bitmap;

/**
 * A callback for when a bitmap load has completed.
 */
public interface BitmapCallback {

    /**
     * Gets called when the bitmap load has completed.
     *
     * @param bitmap the bitmap to consume after the load has completed
     */
    void onBitmapLoaded(Bitmap bitmap);
}
