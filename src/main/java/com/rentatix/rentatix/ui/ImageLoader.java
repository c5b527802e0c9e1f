package com.rentatix.rentatix.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Turns bitmaps into scaled drawables for thumbnails and list rows.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    /**
     * Scales the bitmap to fit inside width by height, keeping its aspect. A null bitmap gives
     * null.
     */
    public static Drawable createScaledDrawable(final Context context, final Bitmap bitmap,
            final int width, final int height, final boolean round) {
        if (bitmap == null) {
            return null;
        }
        double scale = Math.min((double) width / bitmap.getWidth(), (double) height / bitmap.getHeight());
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                Math.max(1, (int) (bitmap.getHeight() * scale)), true);
        return new BitmapDrawable(context.getResources(), round ? roundCorners(scaled) : scaled);
    }

    /**
     * Returns a copy whose corners, a tenth of the shorter side, are transparent, or null for no
     * bitmap.
     */
    public static Bitmap roundCorners(final Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float radius = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 10f;
        canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }
}
