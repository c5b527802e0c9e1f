/*
 * Checks touch handling of the crop view and the zoomable image view. Synthetic events go straight
 * to dispatchTouchEvent on views laid out by hand, never attached to a window. The crop test reads
 * the crop rectangle by reflection and copies it each time, so later drags can't change a saved
 * value.
 */
package com.rentatix.rentatix.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TouchViewsTest {

	static void touch(View view, int action, float x, float y) {
		// Down time and event time are both 0 and meta state is 0. Only the action and coordinates
		// matter to the views.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	static RectF cropRect(CropView crop) throws ReflectiveOperationException {
		// Reads the private cropHandler field, so renaming that field breaks this test at run
		// time.
		Field highlight = CropView.class.getDeclaredField("cropHandler");
		highlight.setAccessible(true);
		return ((CropHighlight) highlight.get(crop)).getCropRect();
	}

	@Test
	public void draggingACropCornerMovesThatCornerAndADragFromInsideMovesNone() throws Exception {
		Activity activity = Robolectric.setupActivity(Activity.class);
		CropView crop = new CropView(activity, null);
		// An 800x480 layout with all four insets zero sets where the initial crop rectangle lies.
		crop.layout(0, 0, 800, 480);
		crop.applyResources(activity);
		crop.setInsets(new int[4]);
		RectF start = new RectF(cropRect(crop));

		// Grabs the bottom-right corner exactly and drags it 10 px up and left. The expected
		// rectangle is 10 px smaller on every side.
		touch(crop, MotionEvent.ACTION_DOWN, start.right, start.bottom);
		touch(crop, MotionEvent.ACTION_MOVE, start.right - 10, start.bottom - 10);
		touch(crop, MotionEvent.ACTION_UP, start.right - 10, start.bottom - 10);
		RectF dragged = new RectF(cropRect(crop));
		// the crop stays centred, so the opposite corner moves in by as much
		assertEquals(new RectF(start.left + 10, start.top + 10, start.right - 10, start.bottom - 10), dragged);

		// A drag starting at the centre is not on a handle, so the rectangle must equal the one
		// before the drag.
		touch(crop, MotionEvent.ACTION_DOWN, dragged.centerX(), dragged.centerY());
		touch(crop, MotionEvent.ACTION_MOVE, dragged.right - 20, dragged.bottom - 20);
		touch(crop, MotionEvent.ACTION_UP, dragged.right - 20, dragged.bottom - 20);
		assertEquals(dragged, cropRect(crop));
	}

	@Test
	public void draggingTheImageMovesIt() {
		TouchImageView image = new TouchImageView(Robolectric.setupActivity(Activity.class), null);
		// A 10x10 bitmap in a 100x100 view.
		image.setImageDrawable(new BitmapDrawable(image.getResources(), Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
		image.layout(0, 0, 100, 100);
		touch(image, MotionEvent.ACTION_DOWN, 10, 10);
		// The finger moves from (10,10) to (30,50), so the expected matrix is a pure translation
		// by (20,40). This also requires the image matrix to start as the identity.
		touch(image, MotionEvent.ACTION_MOVE, 30, 50);
		Matrix moved = new Matrix();
		moved.setTranslate(20, 40);
		assertEquals(moved, image.getImageMatrix());
	}
}
