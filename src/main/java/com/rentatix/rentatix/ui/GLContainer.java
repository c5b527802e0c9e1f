/*
 * Draws the augmentation on a translucent OpenGL surface and turns touches into gesture calls on
 * the session held by DataManager. The renderer draws only when asked. startRendering starts a
 * Timer that runs a RenderTimerTask every 33 ms, about 30 times a second, and stopRendering
 * cancels that timer and queues a cleanup on the GL thread; lifecycle and show/hide calls pair the
 * two. Touches count only while the session reports a valid pose. Each position is mapped into
 * frame coordinates and drives the gestureState machine, which endGesture closes and which also
 * tells single taps from double taps.
 */
package com.rentatix.rentatix.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;

import com.rentatix.rentatix.application.AppConfig;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.common2.AuraEngine;
import com.rentatix.rentatix.common2.Controllable;

import java.util.Timer;

/**
 * OpenGL surface view that includes handling for touch events relating to
 * gestures on the augmentation.
 *
 */
public class GLContainer extends GLSurfaceView implements Controllable {
    /**
     * NONE until a finger lands, then PRESS. PRESS becomes PAN once the finger moves far enough,
     * and a valid second finger gives MULTI. After that each move chooses ZOOM or ROTATE,
     * whichever change is larger.
     */
    private GestureState gestureState = GestureState.NONE;
	private float downX, downY;
	/**
	 * startSpread and baseAngle are the reference values for the current zoom or rotate, and
	 * prevSpread and prevAngle hold the values from the previous move.
	 */
	private float startSpread, prevSpread, baseAngle, prevAngle;
	/**
	 * Pinch math finds pointers by these ids, because pointer indexes shift when other fingers go
	 * down or up.
	 */
	private int firstPointerId, secondPointerId;
	/**
	 * Not null while a single-tap selection waits on the main handler. endGesture uses it to
	 * detect a second tap.
	 */
	Runnable pendingTap;

	private boolean ignoreTouch;

    private Timer frameTimer;
    private int initialVisibility = VISIBLE;

    /**
     * Creates OpenGL surface view. Initializes the view as transparent and
     * configures the rendering.
     * @param context Main Activity used to configure the view.
     */
    public GLContainer(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        if (!AppConfig.isGoogleSdk) {
            setEGLContextClientVersion(2);
        }
        // Asks for 8 bits each of red, green, blue and alpha, a 16-bit depth buffer and no stencil
        // buffer. With the translucent format, transparent pixels show the content beneath.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        setZOrderMediaOverlay(true);
        // Read once here. getState returns this value no matter what show or hide do later.
        initialVisibility = getVisibility();

        // The overridden setRenderer runs here, so construction already turns on on-demand
        // rendering and starts the frame timer.
        setRenderer(new VideoRenderer());
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event)
    {
        final AuraEngine arSession = DataManager.getInstance().getArSession();

        boolean consumed = false;
        // Without a valid pose the event is not consumed and goes on to the views behind.
        if (arSession.poseValid())
        {
            if (ignoreTouch) {
                consumed = true;
            }
            else
            {
                try
                {
                    arSession.didTouch();

                    final float[] modelXY = screenToModel(arSession, event.getX(), event.getY());
                    final float modelX = modelXY[0];
                    final float modelY = modelXY[1];

                    if(event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                        // A cancelled press is dropped without being ended, so it never becomes a
                        // tap.
                        if (gestureState != GestureState.PRESS) {
                            endGesture(arSession, modelX, modelY);
                        }
                        downX = downY = -1;
                        gestureState = GestureState.NONE;
                        consumed = true;
                    }
                    else if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
                    {
                        // reset state if necessary
                        if (gestureState != GestureState.NONE) {
                            endGesture(arSession, modelX, modelY);
                        }

                        downX = modelX;
                        downY = modelY;
                        gestureState = GestureState.PRESS;
                        consumed = true;
                    }
                    else if (event.getActionMasked() == MotionEvent.ACTION_MOVE)
                    {
                        switch (gestureState) {
                            case NONE:
                                break;
                            case PRESS:
                                final float eventWarrantPanDelta = 10.0f;
                                float dx = modelX - downX;
                                float dy = modelY - downY;
                                // Uses the sum of absolute moves in frame units. Moving 6 across
                                // and 5 down gives 11, which is over 10, so PAN starts; the move
                                // that crosses the limit does not call didPan.
                                if(Math.abs(dx) + Math.abs(dy) > eventWarrantPanDelta) {
                                    gestureState = GestureState.PAN;
                                }
                                break;
                            case PAN:
                                arSession.didPan(modelX, modelY);
                                break;

                            case MULTI: // fall through
                            case ROTATE: // fall through
                            case ZOOM:
                                float spread = getPinchSpread(event);
                                float angle = getPinchAngle(event);

                                float d_s = Math.abs(spread - prevSpread);
                                // Takes the smallest of three differences so that crossing ±π
                                // counts as a small turn. With a spread change of 20 (score 2) and
                                // a turn of 0.1 rad (score about 1.15), the move zooms.
                                double d_r = Math.min(Math.abs(angle - prevAngle),
                                        Math.min(Math.abs(angle - prevAngle - Math.PI*2),
                                                Math.abs(angle - prevAngle + Math.PI*2)));
                                // 10 px of spread change weigh as much as 5 degrees (in radians) of rotation
                                if (d_s/10/*px */ > d_r / 0.0872664600610733)
                                {
                                    // zoom
                                    if (gestureState == GestureState.ROTATE) {
                                        // end rotate
                                        arSession.didEndRotate();
                                        // Switching to zoom resets both reference values to the
                                        // last ones, so the zoom scale starts at 1 and a later
                                        // rotate is measured from here.
                                        baseAngle = prevAngle;
                                        startSpread = prevSpread;
                                    }
                                    // The scale is the current spread over the reference spread.
                                    // With startSpread 100 and spread 150, 1.5 is passed.
                                    arSession.didZoom(downX, downY, spread / startSpread, baseAngle);
                                    gestureState = GestureState.ZOOM;
                                }
                                else
                                {
                                    // rotate
                                    if (gestureState == GestureState.ZOOM) {
                                        // end zoom
                                        arSession.didEndZoom();
                                        baseAngle = prevAngle;
                                        startSpread = prevSpread;
                                    }
                                    // Passes the total angle since baseAngle, not the change since
                                    // the last move.
                                    arSession.didRotate(downX, downY, angle - baseAngle);
                                    gestureState = GestureState.ROTATE;
                                }
                                // Stored after either branch so that the next move is compared
                                // with this one.
                                prevSpread = spread;
                                prevAngle = angle;
                                break;
                        }
                        consumed = true;
                    }
                    else if (event.getAction() == MotionEvent.ACTION_UP)
                    {
                        // Uses getAction instead of the masked action. ACTION_UP has no
                        // pointer-index bits, so both give the same value.
                        endGesture(arSession, modelX, modelY);
                        consumed = true;
                    }
                    else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN &&
                            event.getPointerCount() == 2)
                    {
                        int actionIndex = event.getActionIndex();
                        firstPointerId = event.getPointerId(0);
                        secondPointerId = event.getPointerId(1);

                        // only the first two pointers are checked for a valid pinch.
                        final float startSpread = getPinchSpread(event); // using the pointer IDs not the indexes
                        // A second finger 10 frame units away or less still consumes the event but
                        // does not change the state.
                        if (startSpread > 10.0f)
                        {
                            gestureState = GestureState.MULTI;
                            // The local startSpread hides the field of the same name, so the field
                            // has to be written through this.
                            this.startSpread = startSpread;
                            prevSpread = startSpread;
                            this.baseAngle = getPinchAngle(event);
                            prevAngle = baseAngle;

                            // use the midpoint of the two pointers as the gesture origin
                            float[] downPinch = screenToModel(arSession,
                                    event.getX(actionIndex), event.getY(actionIndex));
                            // modelX and modelY come from pointer index 0, so the gesture origin
                            // is the midpoint between that pointer and the one that just went
                            // down.
                            downX = (modelX + downPinch[0])/2;
                            downY = (downPinch[1] + modelY)/2;
                        }
                        consumed = true;
                    }
                    else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP)
                    {
                        int pId = event.getPointerId(event.getActionIndex());

                        // A third finger that is not tracked can lift without ending the gesture,
                        // and the event is not consumed.
                        if (pId == firstPointerId || pId == secondPointerId) {
                            // Loss of either finger ends both pointer gestures
                            endGesture(arSession, modelX, modelY);
                            consumed=true;
                        }
                    }
                }
                catch (final Exception exception)
                {
                    //Nothing to do here.
                }
            }
        }
        return consumed;
    }

    /**
     * Maps view pixels to frame coordinates. Normally each axis is scaled by frame size over view
     * size, so a 640x480 frame on a 1280x720 view maps (640,360) to (320,240). In debug mode the
     * axes are swapped: screen y gives frame x, and frame y runs opposite to screen x, both
     * measured from the window's visible frame.
     */
    private float[] screenToModel(AuraEngine arSession, float screenX, float screenY) {
        float[] vals = new float[2];
        if (AppConfig.debugMode) {
            // screen axes are rotated against the frame
            final Rect surfaceViewVisibleDisplayFrame = new Rect();
            this.getWindowVisibleDisplayFrame(surfaceViewVisibleDisplayFrame);
            vals[0] = arSession.getFrameWidth() * (screenY - surfaceViewVisibleDisplayFrame.top) / this.getHeight();
            vals[1] = arSession.getFrameHeight() * (1.0f - ((screenX - surfaceViewVisibleDisplayFrame.left) / this.getWidth()));
        }
        else {
            vals[0] =  arSession.getFrameWidth() * (screenX / this.getWidth());
            vals[1] = arSession.getFrameHeight() * (screenY / this.getHeight());
        }
        return vals;
    }

    /**
     * Stops the rendering.
     */
    @Override
    public void onPause() {
        stopRendering();
        super.onPause();
    }

    /**
     * Restarts rendering.
     */
    @Override
    public void onResume() {
        super.onResume();
        startRendering();
    }

    /**
     * Sets the renderer, renders only on request and starts rendering.
     */
    @Override
    public void setRenderer(final Renderer renderer) {
        super.setRenderer(renderer);
        // In RENDERMODE_WHEN_DIRTY, frames are drawn only when requested.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        startRendering();
    }

    /**
     * Stops rendering.
     */
    public final void stopRendering() {
    	// First, queue up a cleanup on the OpenGL thread.
    	queueEvent(new CleanupGLRunnable(this));
        // Cancel timer.
        if (frameTimer != null) {
        	// Clearing the field lets startRendering create a new Timer, because a cancelled Timer
        	// cannot be scheduled again.
        	frameTimer.cancel();
        	frameTimer.purge();
        	frameTimer = null;
        }
    }

    /**
     * Starts rendering.
     */
    private void startRendering() {
        // Schedule a timer to render at set intervals.
        if (frameTimer == null) {
            // The null check stops repeated show or resume calls from starting a second timer. The
            // first run is immediate and later runs come 33 ms apart. The fullscreen event below
            // is queued on every call.
            frameTimer = new Timer();
            frameTimer.schedule(new RenderTimerTask(this), 0L, 33L);
        }

        queueEvent(new FullscreenRunnable(this));
    }

        private float getPinchSpread(MotionEvent event)
        {
            final float[] delta = getPinchVector(event);
            return FloatMath.sqrt(delta[0]*delta[0] + delta[1]*delta[1]);
        }

        /**
         * Calculates the angle of the line between the two pinch pointers.
         * @param event
         * @return Floating point angle of gesture line in radians
         */
        private float getPinchAngle(MotionEvent event)
        {
            final float[] delta = getPinchVector(event);
            // The +π/2 offset shifts every angle by the same amount, so the differences used for
            // rotation do not change.
            return (float)(Math.atan2(delta[1], delta[0]) + Math.PI/2);
        }

        private float[] getPinchVector(MotionEvent event)
        {
            final float[] delta = new float[2];

            // Turns the stored ids back into indexes for this event. Both points are mapped into
            // frame units, so spread is in frame units too.
            final int firstIndex = event.findPointerIndex(firstPointerId);
            final int secondIndex = event.findPointerIndex(secondPointerId);
            final AuraEngine arSession = DataManager.getInstance().getArSession();
            float[] firstPinch = screenToModel(arSession, event.getX(firstIndex), event.getY(firstIndex));
            float[] secondPinch = screenToModel(arSession, event.getX(secondIndex), event.getY(secondIndex));
            delta[0] = firstPinch[0]-secondPinch[0];
            delta[1] = firstPinch[1]-secondPinch[1];
            return delta;
        }

        private void endGesture(AuraEngine arSession, float x, float y) {
            switch (gestureState) {
            case NONE:
                break;

        case PRESS:

            Handler mainHandler = DataManager.getInstance().getMainHandler();
            // The first finished press schedules a selection in 500 ms. A second press that ends
            // while it is still waiting cancels it and reports a double tap.
            if (pendingTap == null) {
                pendingTap = new SelectAugmentationRunnable(this, arSession, x, y);
                mainHandler.postDelayed(pendingTap, 500);
            } else {
                mainHandler.removeCallbacks(pendingTap);
                pendingTap = null;
                arSession.didDoubleTap(x, y);
            }
                        break;
                    case PAN:
                        arSession.didEndPan(x, y);
                        break;
                    case MULTI:
                        break;
                    case ROTATE:
                        arSession.didEndRotate();
                        break;
                    case ZOOM:
                        arSession.didEndZoom();
                        break;
                    default:
                        break;
                }
                // Every state ends here with NONE and the down point set to -1, so the next
                // ACTION_DOWN starts fresh.
                downX = downY = -1;
                gestureState = GestureState.NONE;
    }

    /**
     * show shows the surface and starts rendering; hide hides it and stops rendering.
     */
    @Override
    public final void show()
    {
        // Rendering is started or stopped along with visibility. Since startRendering checks for
        // an existing timer, repeated show calls reuse it.
        this.setVisibility(VISIBLE);
        startRendering();
    }
    @Override
    public final void hide()
    {
        this.setVisibility(INVISIBLE);
        stopRendering();
    }
    @Override
    public final int getState()
    {
        return initialVisibility;
    }
}
