package com.rentatix.rentatix.trackingar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.exceptions.RentatixException;
import com.rentatix.rentatix.common2.Controllable;

/**
 * Surface view that displays the images from the camera behind the rest of
 * the tracking view.
 */
public class CameraPreview extends SurfaceView implements
		SurfaceHolder.Callback, Controllable {

	/** Instance of the camera in use for this view */
	private CameraFeed camera;

	/** Boolean to determine whether to show a locked camera message */
	private boolean cameraUnavailable;

	/** Whether the surface has been created and handed to the camera */
	private boolean surfaceReady = false;

	/**
	 * Constructor which creates a new CameraPreview object from a given context
	 * and attribute set
	 * 
	 * @param context
	 *            The context of the CameraPreview (TrackingActivity)
	 * @param attrs
	 *            The AttributeSet to use for the image
	 */
	public CameraPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Constructor which creates a new CameraPreview object from a given context
	 * and attribute set
	 * 
	 * @param context
	 *            The context of the CameraPreview (TrackingActivity)
	 * @param attrs
	 *            The AttributeSet to use for the image
	 * @param defStyleAttr
	 *            The default style attribute
	 */
	public CameraPreview(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	/** Initialise CameraPreview */
	private void init() {

		// Install a SurfaceHolder.Callback so we get notified when the
		// underlying surface is created and destroyed.
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		// Push buffers let the camera feed frames straight into the surface. Newer Android
		// versions ignore this setting.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		/* Background of the camera preview must be drawn on the baseline */
		setZOrderMediaOverlay(false);

		/* Try to create the camera */
		try {
			// A failed open is only recorded here. getCamera then throws instead of handing out a
			// null camera.
			this.camera = new CameraFeed();
			this.cameraUnavailable = false;
		} catch (RentatixException e) {
			this.cameraUnavailable = true;
		}
	}

	/** Sets up the camera at surface creation */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		/* Only set the surface if we have a camera object */
		if (!cameraUnavailable) {
			// A camera error is shown as a dialog, so the context must be a TrackingActivity.
			try {
				this.camera.setSurface(holder);
			} catch (RentatixException e) {
				((TrackingActivity) getContext()).showDialogById(e.getMessageId());
			}
			surfaceReady = true;
		}
	}

	/** Handles any changes in surface format (not used) */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	/** Clears any surface used by the camera at surface destruction time */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// This mirrors surfaceCreated: without a camera there is nothing to clear, and
		// surfaceReady stays false.
		if (!cameraUnavailable) {
			this.camera.clearSurface(holder);
			surfaceReady = false;
		}
	}

	/**
	 * Getter for the CameraPreview
	 * 
	 * @return The camera instance being used by this CameraPreview
	 * @throws RentatixException
	 *             if the camera could not be opened
	 */
	public final CameraFeed getCamera() throws RentatixException {
		// Callers must handle the exception, because an unavailable camera is never returned as
		// null.
		if (this.cameraUnavailable) {
			throw new RentatixException(
					R.string.rentatix_cameraBeingUsedError);
		} else {
			return this.camera;
		}
	}

	/**
	 * Returns true if the surface is ready to be used
	 * 
	 * @return Boolean checking the ready state of the surface
	 */
	public final boolean isSurfaceReady() {
		// This is always false when no camera could be opened.
		return surfaceReady;
	}

	/**
	 * Returns the state of this preview
	 * 
	 * @return Always 0
	 */
	@Override
	public final int getState() {
		return 0;
	}

	/**
	 * Does nothing for the camera preview
	 * 
	 * @see com.rentatix.rentatix.common2.Controllable#hide()
	 */
	@Override
	public final void hide() {
	}

	/**
	 * Makes the preview visible
	 * 
	 * @see com.rentatix.rentatix.common2.Controllable#show()
	 */
	@Override
	public final void show() {
		setVisibility(VISIBLE);
	}

	/**
	 * Called when there is a touch event on the camera preview. Requests the
	 * camera to attempt focusing on an area if the surface is ready and the
	 * device is touched
	 * 
	 * @param motionEvent
	 *            The MotionEvent that occurred. The only action handled is
	 *            MotionEvent.ACTION_DOWN.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		// Only the first touch of a gesture triggers focusing, and only once the surface has a
		// camera.
		if (surfaceReady && motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
			this.camera.requestAutoFocus();
		}

		// Returning true for every event keeps the whole gesture delivered to this view.
		return true;
	}
}
