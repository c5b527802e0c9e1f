package com.rentatix.rentatix.trackingar;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.application.AppConfig;
import com.rentatix.rentatix.application.AurLogger;
import com.rentatix.rentatix.application.CpuFeatures;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.application.GeoUtils;
import com.rentatix.rentatix.application.PreferenceEditor;
import com.rentatix.rentatix.exceptions.RentatixException;
import com.rentatix.rentatix.common2.AuraEngine;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * Owns the single device camera and feeds its preview frames to the AR engine through one reusable
 * callback buffer. The camera is static, so every instance shares it.
 */
public final class CameraFeed implements PreviewCallback {
    private static final AurLogger LOG = new AurLogger("cam");
    /**
     * This is static so the static autoFocus can reach it. It is null whenever the camera is
     * released and not yet reopened.
     */
    static Camera camera;
    private int frameCount = 0; //used to determine frame rate.
    private SurfaceHolder surfaceHolder;
    private double lastFpsTime;
    private int focusRequests = 0;
    private boolean showFocusHint;
    /**
     * The buffer used for getting frames from the camera, and sending frames to the AR engine.
     */
    private final byte[] buffer;
    /**
     * The number of bytes in the buffer.
     */
    private final int bufferSize;

    /**
     * The camera is opened only if no other instance already holds it. The buffer is sized from
     * the preview size and format that openCamera set.
     */
    public CameraFeed() throws RentatixException {
        if (camera == null) {
            openCamera();
        }
        Camera.Parameters parameters = camera.getParameters();
        Size previewSize = parameters.getPreviewSize();

        int previewBitsPerPixel = ImageFormat.getBitsPerPixel(parameters
                .getPreviewFormat());
        // For example, NV21 uses 12 bits per pixel, so 640x480 gives 640*480*12/8 = 460800 bytes.
        bufferSize = previewSize.width * previewSize.height * previewBitsPerPixel / 8;

        buffer = new byte[bufferSize];
        setupPreviewCallback();
    }

    /**
     * The running preview is stopped before switching holders only when a previous surface was
     * set.
     */
    public void setSurface(SurfaceHolder holder) throws RentatixException {
        if ((surfaceHolder != null) && camera != null){
            camera.stopPreview();
        }
        surfaceHolder = holder;
        startPreview();
    }

    public void clearSurface(SurfaceHolder holder){
        // Only the holder currently in use is cleared, so a late call for an older holder is
        // ignored.
        if (surfaceHolder == holder) {
            surfaceHolder = null;
            if (camera != null) {
                camera.stopPreview();
            }
        }
    }

    /**
     * Resume the camera preview
     * <p>
     * This should only be called when the user has navigated away and returns to the current App.
     */
    public void resume() throws RentatixException {
        // This does nothing while the camera is still open. The buffer is registered again because
        // the camera was reopened.
        if(camera == null) {
            openCamera();
            setupPreviewCallback();
            if (surfaceHolder != null) {
                startPreview();
            }
        }
    }

    /**
     * Release the camera after the user moves away from the App
     *
     */
    public void release(){
        if (camera != null){

            // The finally block releases the camera and nulls the shared field even if stopping
            // the preview throws.
            try {
                camera.stopPreview();
                camera.setPreviewCallback(null);
            } finally {
                camera.release();
                camera = null;
            }
        }
        // After 5 or more focus requests, the hint is turned off in the stored preferences for
        // good.
        if (showFocusHint && focusRequests >= 5) {
            SharedPreferences.Editor editor = DataManager.getInstance().getPreferences().edit();
            editor.putBoolean("needToShowFocus", false);
            PreferenceEditor.commit(editor);
            showFocusHint = false;
        }
    }

    /**
     * There is only one callback buffer, so each frame must get back to the camera or no further
     * frames arrive. Without an engine, the frame is requeued at once.
     */
    public void onPreviewFrame(byte[] frame, Camera aCamera) {
        boolean fpsMeasured = false;
        // Every 100 frames, the frame rate is measured from lastFpsTime. For example, 100 frames
        // in 4 s gives 25 fps.
        if (++frameCount>= 100) {
            double timeNow = GeoUtils.uptimeSeconds();
            double dt = (timeNow-lastFpsTime);
            frameCount = 0;
            lastFpsTime = GeoUtils.uptimeSeconds();
            fpsMeasured = true;
        }
        AuraEngine engine = DataManager.getInstance().getArSession();
        if (engine != null) {
            engine.loadTrackerData(frame, true, fpsMeasured, new AddCallbackBufferTask(this, frame));
        } else {
            aCamera.addCallbackBuffer(frame);
        }
    }

    /**
     * Asks the camera to autofocus the current preview.
     */
    public void requestAutoFocus() {
        if (camera != null) {
            // The request is counted even if the autofocus call throws.
            focusRequests++;
            try {
                camera.autoFocus(new AutoFocusListener(this));
            } catch (RuntimeException e) {
                // The camera failed to autofocus
                // Do nothing
            }
        }
    }


    /**
     * Checks whether the focus hint view must be shown
     * 
     * @return Returns true if the focus hint view must be shown or false otherwise.
     */
    public boolean needsFocusHint() {
        return showFocusHint && focusRequests < 5;
    }
   
    /**
     * Enables the camera to autofocus.
     *
     * @param callback Contains the code that is executed when the camera finishes autofocusing.
     * @see Camera#autoFocus(AutoFocusCallback)
     */
    public static void autoFocus(AutoFocusCallback callback) {
        // If autofocus throws, the callback still receives false. If the camera is null, the
        // callback is never called.
        if (camera != null) {
            try {
                camera.autoFocus(callback);
            } catch (RuntimeException e) {
                // The camera failed to autofocus
                // Focus now with the "resultOfFocus" param set to false
                callback.onAutoFocus(false, camera);
            }
        }
    }

    /**
     * Attempts to open an instance of camera
     * @throws RentatixException if the camera can't be opened or configured
     */
    private void openCamera() throws RentatixException {
        try {
            camera = Camera.open();
        } catch ( RuntimeException e) {
        	// Only the exception text decides between the "camera in use" error and the general
        	// one.
        	if (e.getMessage().contains("camera") || e.getMessage().contains("Camera")) {
        		throw new RentatixException(R.string.rentatix_cameraBeingUsedError);
        	}
            throw new RentatixException(R.string.rentatix_generalCameraError);
        }

        if (camera == null) {
            throw new RentatixException(R.string.rentatix_generalCameraError);
        }
        AuraEngine engine = DataManager.getInstance().getArSession();

        Parameters cameraParams = camera.getParameters();
        // The preview size is taken from the engine's frame size so that frames match what the
        // engine expects. An AR session must already exist here.
        cameraParams.setPreviewSize(engine.getFrameWidth(), engine.getFrameHeight());
        cameraParams.setPreviewFrameRate(30);
        cameraParams.setPreviewFormat(ImageFormat.NV21);
        if (AppConfig.debugMode) {
            // Choose which edge of the camera image is 'up' when it's drawn to the surface.
            camera.setDisplayOrientation(90);
            
            // Report the same rotation in the camera parameters.
            cameraParams.set("rotation", 90);
        }
        try{
        	camera.setParameters(cameraParams);
        } catch(RuntimeException e) {
        	camera.release();
        	camera = null;
        	throw new RentatixException(R.string.rentatix_generalCameraError);
        }
        // Check whether the hint message to focus must be shown
        SharedPreferences pref =  DataManager.getInstance().getPreferences();
        showFocusHint = pref.getBoolean("needToShowFocus", true);
        // A value of 5 matches the threshold in needsFocusHint and release, so no hint is shown
        // once it has been dismissed.
        focusRequests = showFocusHint ? 0 : 5;
    }

    private void setupPreviewCallback() {
        // The buffer must be queued before the callback is set; without a queued buffer, frames
        // are dropped.
        camera.addCallbackBuffer(buffer);
        camera.setPreviewCallbackWithBuffer(this);
    }

    private void startPreview() throws RentatixException {
        if (camera != null){
            try {
                camera.setPreviewDisplay(surfaceHolder);
            } catch (IOException e) {
                throw new RentatixException(R.string.rentatix_generalCameraError);
            }
            try {
                camera.startPreview();
            } catch (RuntimeException e) {
                throw new RentatixException(R.string.rentatix_generalCameraError);
            }
            // Frame-rate timing restarts from the moment the preview starts.
            lastFpsTime = GeoUtils.uptimeSeconds();
            frameCount = 0;
        }

    }
    
    /**
     * Returns the optimal camera preview size from the supported ones.
     * @param context used to read the display size
     * @return the chosen preview size
     * @throws RentatixException if the camera can't be opened or offers no usable preview size
     */
    public static Size chooseBestPreviewSize (Context context) throws RentatixException {
        // This opens a temporary camera, which is always released in the finally block. The size
        // is first narrowed to areas near 640x480, then to the display's long/short aspect ratio.
        // The result is a size the camera actually accepted.
        Camera aCamera = null;
        Size bestSize = null;

        try {
            try {
                aCamera = Camera.open();
            } catch (RuntimeException e) {
                if (e.getMessage().contains("camera") || e.getMessage().contains("Camera")) {
                    throw new RentatixException(context, R.string.rentatix_cameraBeingUsedError);
                }
                throw new RentatixException(context, R.string.rentatix_error_dialog);
            }

            if (aCamera != null && aCamera.getParameters() != null) {
                List<Camera.Size> previewSizes = aCamera.getParameters().getSupportedPreviewSizes();

                // If no supported preview sizes, then the device has ridiculously bad drivers.
                if (previewSizes == null || previewSizes.size() == 0) {
                    throw new RentatixException(context, R.string.rentatix_noPreviewSizeError);
                }

                // Widths must be multiples of 64 here. For example, 640 is kept and 800 is
                // removed, since 800 % 64 = 32.
                if (CpuFeatures.supportsNeon()) {
                    // Remove any sizes whose width isn't divisible by 64.
                    ListIterator<Size> iterator = previewSizes.listIterator();
                    while (iterator.hasNext()) {
                        Size size = iterator.next();
                        if (size.width % 64 != 0) {
                            iterator.remove();
                        }
                    }
                }
                // If NEON filtering left nothing, NEON is turned off for the camera and the full
                // size list is reloaded.
                if (previewSizes == null || previewSizes.size() == 0) {
                    CpuFeatures.disableCameraNeon();
                    previewSizes = aCamera.getParameters().getSupportedPreviewSizes();
                }
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                int width = display.getWidth();
                int height = display.getHeight();

                //Swap if width >= height, so that height is the longer side
                if (height <= width) {
                    int tmp = width;
                    width = height;
                    height = tmp;
                }

                // Select the best possible preview size to match the user's phone
                try {
                    // A camera may report a size it will not apply. If the applied size differs,
                    // that candidate is removed and the next best one is tried.
                    do {
                        List<Camera.Size> filteredPreviewSizes = new LinkedList<Camera.Size>(previewSizes);

                        filterSizesByArea(filteredPreviewSizes);
                        bestSize = findClosestAspectSize(filteredPreviewSizes, ((double) height) / ((double) width));

                        //Check if the camera actually supports the reported size
                        Parameters aCameraParams = aCamera.getParameters();
                        aCameraParams.setPreviewSize(bestSize.width, bestSize.height);
                        aCamera.setParameters(aCameraParams);
                        previewSizes.remove(bestSize);
                    } while (!aCamera.getParameters().getPreviewSize().equals(bestSize));
                } catch (RuntimeException e) {
                    throw new RentatixException(R.string.rentatix_generalCameraError);
                }
            }else{
                throw new RentatixException(context, R.string.rentatix_noPreviewSizeError);
            }
        } finally {
            if (aCamera != null) {
                aCamera.release();
            }
        }

        return bestSize;        
    }
    

    /**
     * This keeps sizes whose area is within 10% of 307200, that is, a difference of at most 30720.
     * For example, 720x480 (345600, difference 38400) is removed. If all are removed, the closest
     * one is put back, so a non-empty input stays non-empty.
     */
    private static void filterSizesByArea(List<Camera.Size> sizes) {
        int desiredSize = 640 * 480;
        int minArea = Integer.MAX_VALUE;
        Size bestSize = null;

        ListIterator<Size> iterator = sizes.listIterator();
        while (iterator.hasNext()) {
            Size size = iterator.next();
            int area = size.height * size.width;
            int areaDifference = Math.abs(desiredSize - area);
            if (areaDifference < minArea) {
                bestSize = size;
                minArea = areaDifference;
            }

            if (areaDifference > (desiredSize / 10)) {
                iterator.remove();
            }
        }

        if (sizes.isEmpty() && bestSize != null) {
            sizes.add(bestSize);
        }
    }
    
    /**
     * This returns the size whose width/height is nearest the target, or null for an empty list.
     * On ties, the first size is kept.
     */
    private static Size findClosestAspectSize (List<Camera.Size> sizes, double targetAspectRatio) {
        Size bestSize = null;
        if (sizes.isEmpty()) {
            return bestSize;
        }
        
        double minResult = Double.MAX_VALUE;
        for (Size size : sizes) {
            double result = Math.abs((double) size.width / size.height - targetAspectRatio);
            if (result < minResult) {
                bestSize = size;
                minResult = result;
            }
        }
        return bestSize;
    }
    
}
