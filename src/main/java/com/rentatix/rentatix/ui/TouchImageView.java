/*
 * Image view that pans with one finger and pinch-zooms with two by changing its image matrix. At
 * the start of each gesture, the current matrix is copied to savedMatrix. Every move rebuilds the
 * matrix from that copy, so offsets and scales are measured from the gesture's start and do not
 * stack up. Lifting any finger ends the gesture.
 */
package com.rentatix.rentatix.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.rentatix.rentatix.application.AurLogger;

public class TouchImageView extends ImageView implements View.OnTouchListener {
	private final static AurLogger log = new AurLogger("touch");

	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();

	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	/**
	 * One of NONE, DRAG or ZOOM, set on finger down and up and read on each move.
	 */
	private int mode = NONE;

	private PointF startPoint = new PointF();
	private PointF midPoint = new PointF();
	/**
	 * Finger spacing when the pinch began, the divisor for the zoom scale.
	 */
	private float baseDist = 1f;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The image is drawn through the matrix that the gestures build.
		setScaleType(ScaleType.MATRIX);
		setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		TouchEventWrapper event2 = TouchEventWrapper.create(event);
		String[] eventNames = {"DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE",
			"POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?"};
		StringBuilder sb = new StringBuilder();
		int action = event2.getAction();
		int actionCode = action & MotionEvent.ACTION_MASK;
		sb.append("event ACTION_").append(eventNames[actionCode]);
		if (actionCode == MotionEvent.ACTION_POINTER_DOWN
				|| actionCode == MotionEvent.ACTION_POINTER_UP) {
			sb.append("(pid ").append(action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
			sb.append(")");
		}
		sb.append("[");
		for (int i = 0; i < event2.getPointerCount(); i++) {
			sb.append("#").append(i);
			sb.append("(pid ").append(event2.getPointerId(i));
			sb.append(")=").append((int) event2.getX(i));
			sb.append(",").append((int) event2.getY(i));
			if (i + 1 < event2.getPointerCount())
				sb.append(";");
		}
		sb.append("]").toString();

		switch (event2.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Saves the matrix at touch-down, which later drag offsets are applied to.
			savedMatrix.set(matrix);
			startPoint.set(event2.getX(), event2.getY());
			mode = DRAG;
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			baseDist = spacing(event2);
			// Fingers closer than 10 px do not start a zoom. The mode is left as it was, so a drag
			// keeps going.
			if (baseDist > 10f) {
				savedMatrix.set(matrix);
				midPoint.set((event2.getX(0) + event2.getX(1)) / 2,
						(event2.getY(0) + event2.getY(1)) / 2);
				mode = ZOOM;
			}
			break;

		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
			// Lifting any finger, including one of two, resets to NONE. The remaining finger moves
			// nothing until a new touch-down.
			mode = NONE;
			break;

		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				matrix.set(savedMatrix);
				matrix.postTranslate(event2.getX() - startPoint.x, event2.getY() - startPoint.y);
			} else if (mode == ZOOM) {
				float newDist = spacing(event2);
				if (newDist > 10f) {
					matrix.set(savedMatrix);
					// For example, a pinch that starts 100 px apart and is now 150 px apart scales
					// by 1.5 around the first midpoint.
					float scale = (newDist / baseDist);
					matrix.postScale(scale, scale, midPoint.x, midPoint.y);
					this.getLayoutParams().height = 20;
					this.getLayoutParams().width = 20;
					this.invalidate();
				}
			}
			// Applied on every move. In NONE mode the matrix is unchanged.
			setImageMatrix(matrix);
			break;
		}

		return true;
	}

	/**
	 * Distance between pointers 0 and 1. Only called on pointer-down and zoom moves, where a
	 * second pointer exists.
	 */
	private static float spacing(TouchEventWrapper event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

}
