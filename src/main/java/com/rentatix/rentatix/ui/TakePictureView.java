/*
 * Base layout for the picture-taking screen. Subclasses supply takePicture. setup must run before
 * any control is used. It stores the camera and three actions, finds the child views, attaches
 * listeners that hold this view and read its fields, and restores the last chosen type from
 * preferences. show pauses the AR session, switches tracking to assessing and registers this view
 * for training updates. hide undoes those steps and resets the crop. Training updates move the
 * disabled assess slider to show how good the image is.
 */
package com.rentatix.rentatix.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rentatix.rentatix.ErrorDialog;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.application.AppConfig;
import com.rentatix.rentatix.application.AurLogger;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.common2.Controllable;
import com.rentatix.rentatix.common2.TrackerState;
import com.rentatix.rentatix.common2.TrainingState;
import com.rentatix.rentatix.common2.TrainingStateListener;
import com.rentatix.rentatix.trackingar.CameraFeed;

public abstract class TakePictureView extends LinearLayout implements TrainingStateListener, Controllable {
	private static AurLogger log = new AurLogger("TakePictureView2");
	
	/**
	 * When this is null, the camera button runs captureAction once instead of focusing.
	 */
	protected CameraFeed camera = null;
	private CropView cropView = null;

	private SeekBar assessSlider = null;
	protected SeekBar typeSlider = null;

	/**
	 * Package-private so the slider and happening listeners can show it. It is created in setup.
	 */
	Dialog locationErrorDialog = null;
	protected ImageView cameraButton = null;
	protected TextView infoText = null;
	
	public TakePictureView(Context context, AttributeSet attrs) {
	    super(context, attrs);
    }

	public TakePictureView(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs);
    }

	protected Runnable captureAction = null;
	protected Runnable successAction = null;
	protected Runnable fallbackAction = null;
	/**
	 * Runs for the close button, the back key and takePicture. setup never replaces it.
	 */
	protected Runnable closeAction = new TakePictureViewResetTask(this);

	public final void setup(CameraFeed camera, Runnable successAction, Runnable captureAction, Runnable fallbackAction) {
		this.captureAction = captureAction;
		this.successAction = successAction;
		this.fallbackAction = fallbackAction;
		
		this.camera = camera;
		
		cropView = findViewById(R.id.rentatix_ImageSwitcher_QuestionImage);
		
		// initialize the slider
		assessSlider = findViewById(R.id.rentatix_assess_slider);
		// Users cannot drag this slider. Only onTrainingStateChanged moves it.
		assessSlider.setEnabled(false);
		
		infoText = findViewById(R.id.rentatix_anywhereOrHappeningInfo);
		
		// slider type
		typeSlider = findViewById(R.id.rentatix_type_slider);
		ImageView leftItem = findViewById(R.id.rentatix_typeAnywheres);
		leftItem.setOnClickListener(new ProgressClickListener(this));
		ImageView rightItem = findViewById(R.id.rentatix_typeHapppenings);
		rightItem.setOnClickListener(new HappeningClickListener(this));
		
		// The dialog is given AnywhereResetRunnable, which moves the type slider back to 3.
		locationErrorDialog = new ErrorDialog(getContext(), R.string.rentatix_noLocationError, R.string.rentatix_errorOops, new AnywhereResetRunnable(this));
		// The listener is attached before the slider position is restored below, so that restore
		// also updates the info text through the listener.
		typeSlider.setOnSeekBarChangeListener(new SliderChangeListener(this));

		ImageView closeButton = findViewById(R.id.rentatix_ImageView_Header_Close);
		closeButton.bringToFront();
		closeButton.setOnClickListener(new CloseClickListener(this));

		cameraButton = findViewById(R.id.rentatix_ImageView_Header2_Camera);
		cameraButton.bringToFront();
		cameraButton.setOnClickListener(new CameraClickListener(this));
		
		// Without the overlay flag, setup leaves the type slider and info text as the layout
		// defines them. A missing preference reads as 0 (anywhere). The happening type (1) is
		// restored only when there is also a recent fix.
		if (AppConfig.overlayEnabled) {
			SharedPreferences prefs = DataManager.getInstance().getPreferences();
			int previousAuraType = prefs.getInt("lastAuraType", 0);
			typeSlider.setVisibility(View.VISIBLE);
			if (previousAuraType == 1 && DataManager.getInstance().getLocationSensor().hasRecentFix()) {
				typeSlider.setProgress(47);
				infoText.setText(R.string.rentatix_HappeningCreationInfo);
			} else {
				typeSlider.setProgress(3);
				infoText.setText(R.string.rentatix_AnywhereCreationInfo);
			}
			infoText.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Only the first back press closes the view. Auto-repeats from a held key go to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			closeAction.run();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	public final void setCropInsets(int[] insets) {
		if (cropView != null) {
			cropView.setInsets(insets);
		}
	}

	@Override
	public final void show() {
		// Pauses the session and switches it to assessing before the view appears. hide reverses
		// these steps in the same order.
		DataManager.getInstance().getArSession().setPaused(true);
		DataManager.getInstance().getArSession().setTrackerStateListener(TrackerState.kTrackerAssessing);
		DataManager.getInstance().getArSession().setTrainingListener(this);
		if (cropView != null) {
			cropView.applyResources(getContext());
		}
		setVisibility(View.VISIBLE);
		getParent().bringChildToFront(this);
	}

	@Override
	public final void hide() {
		DataManager.getInstance().getArSession().setPaused(false);
		DataManager.getInstance().getArSession().setTrackerStateListener(TrackerState.kTrackerTracking);
		DataManager.getInstance().getArSession().removeTrainingListener(this);
		setVisibility(View.INVISIBLE);
		if (cropView != null) {
			cropView.resetCrop();
		}
	}

	@Override
	public final int getState() {
		// A state other than 0 makes ViewStackController.updateChildren hide this view, so only an
		// explicit show makes it visible.
		return 4;
	}

	protected abstract boolean takePicture();

	@Override
	public final void onTrainingStateChanged(TrainingState state) {
		// Red maps to 2, amber to 15 and green to 28. Any other state falls back to 2.
		if (state == TrainingState.kTrainingRed) {
			assessSlider.setProgress(2);
		} else if (state == TrainingState.kTrainingAmber) {
			assessSlider.setProgress(15);
		} else if (state == TrainingState.kTrainingGreen) {
			assessSlider.setProgress(28);
		} else {
			assessSlider.setProgress(2);
		}
	}
}
