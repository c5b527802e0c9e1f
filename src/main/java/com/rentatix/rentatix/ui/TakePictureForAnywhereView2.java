/*
 * Captures the current AR frame as the tracker image for a new creation and stores it in
 * HappeningCreatorState. The frame is rotated by the device orientation plus the display rotation
 * and cropped to the session viewport. When the creation is not anywhere, the current location and
 * compass heading are saved as well. On success the close action runs, then the success action.
 * With no frame, the close action runs and then the fallback. A RentatixException shows an error
 * dialog, and the method returns false.
 */
package com.rentatix.rentatix.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;

import com.rentatix.rentatix.ErrorDialog;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.exceptions.RentatixException;
import com.rentatix.rentatix.sensors.AccelerationSensor;
import com.rentatix.rentatix.sensors.CompassSensor;
import com.rentatix.rentatix.happeningcreator.HappeningCreatorState;
import com.rentatix.rentatix.common2.Controllable;
import com.rentatix.rentatix.network.CroppedPhoto;

public class TakePictureForAnywhereView2 extends TakePictureView implements Controllable {
	public TakePictureForAnywhereView2(Context context, AttributeSet attrs) {
	    super(context, attrs);
    }

	public TakePictureForAnywhereView2(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
    }

	@Override
	protected final boolean takePicture() {
		boolean success = false;
		int[] previewBytes = DataManager.getInstance().getArSession().getFrameRGB();
		if (previewBytes != null) {

			int orientation = DataManager.getInstance().getOrientationSensor().getOrientation();
			Display display = ((WindowManager)DataManager.getInstance().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// An unknown orientation (-1) is treated as 0. Otherwise the display rotation index (0
			// to 3) is added in quarter turns: for example, 90 with rotation 1 gives 180.
			if (orientation == -1) {
				orientation = 0;
			} else {
				orientation += display.getRotation() * 90;
			}

			RectF scaleRect = DataManager.getInstance().getArSession().getViewport();
			// The float viewport bounds are cut down to whole pixels, so 10.7 becomes 10.
			Rect cropRect = new Rect((int)scaleRect.left, (int)scaleRect.top, (int)scaleRect.right, (int)scaleRect.bottom);
			try {
				CroppedPhoto imageHolder = new CroppedPhoto(previewBytes, orientation, cropRect);
				HappeningCreatorState hws = HappeningCreatorState.getInstance();
				hws.setTracker(imageHolder);

				if (!hws.isAnywhere()) {
					hws.setLocation(DataManager.getInstance().getLocationSensor().getLatLong());

					AccelerationSensor accelerationSensor = DataManager.getInstance().getAccelerationSensor();
					CompassSensor compassSensor = DataManager.getInstance().getCompassSensor();
					float[] values = new float[9];
					float[] R = new float[9];
					// Builds the rotation matrix from gravity and magnetic readings and remaps it
					// for a device held upright. getOrientation then writes the azimuth, in
					// radians, into values[0], reusing the array.
					SensorManager.getRotationMatrix(values, null, accelerationSensor.getValues(), compassSensor.getValues());
					SensorManager.remapCoordinateSystem(values, SensorManager.AXIS_X, SensorManager.AXIS_Z, R);
					SensorManager.getOrientation(R, values);
					// azimuth in degrees, brought into 0..360
					double degrees = values[0] * (180.0 / Math.PI);
					// For example, -1.57 rad is about -90 degrees, which becomes 270.
					if (degrees < 0) {
						degrees += 360d;
					}
					hws.setHeading(degrees);
					hws.resetRotation();
				}

				// The screen is closed before the success action runs.
				closeAction.run();
				successAction.run();
				success = true;
			} catch (RentatixException e) {
				new ErrorDialog(this.getContext(), e.getMessageId(), new AnywhereViewResetTask(this)).show();
			}
		} else {
			closeAction.run();
			fallbackAction.run();
		}
		return success;
	}
}
