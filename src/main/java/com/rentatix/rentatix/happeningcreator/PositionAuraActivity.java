/*
 * Shows the AR view in which the user places the chosen augmentation before the happening is
 * created. onCreate takes the shared AR session from DataManager. onResume inflates the layout,
 * wires the Create and move/rotate buttons, and starts tracking the target held in
 * HappeningCreatorState. Tracker events come back through onAugmentationEvent and are posted to
 * the UI thread as runnables. onPause stops tracking and, unless the activity is already
 * finishing, ends it with RESULT_INTERRUPTED, so positioning cannot be resumed after the user
 * leaves.
 */
package com.rentatix.rentatix.happeningcreator;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;

import com.rentatix.rentatix.ErrorDialog;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.application.AppConfig;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.augmentationevents.AugmentationErrorEvent;
import com.rentatix.rentatix.augmentationevents.AugmentationEvent;
import com.rentatix.rentatix.augmentationevents.AugmentationEventHandler;
import com.rentatix.rentatix.augmentationevents.AugmentationStarted;
import com.rentatix.rentatix.common2.AuraEngine;
import com.rentatix.rentatix.ui.GLContainer;

/** AR activity for displaying tracking with previously downloaded aura */
public class PositionAuraActivity extends Activity implements AugmentationEventHandler {

	/** Result when no augmentation found to tracker with */
	public static int RESULT_NO_AUGMENTATION = 1000;

	/** Result when tracker was interrupted before saved rentatix */
	public static int RESULT_INTERRUPTED = 1001;

	/** Result when error getting position */
	public static int RESULT_POSITION_ERROR = RESULT_NO_AUGMENTATION + 2;

	/**
	 * Shared AR session taken from DataManager. When it is null the layout still appears, but no
	 * tracking starts and no target check is made.
	 */
	protected AuraEngine tracker;
	/**
	 * Shared creator state, re-read on each resume; ShowMoveButtonRunnable reads its target to
	 * decide whether to reveal the move button.
	 */
	protected HappeningCreatorState augManager;
	/**
	 * Re-bound on every onResume because the layout is inflated again there.
	 */
	PositionHappeningView happeningView;
	
	private GLContainer glContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		if (AppConfig.debugMode) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		// The session is fetched once per instance and reused across pause and resume.
		tracker = DataManager.getInstance().getArSession();
	}

	/** Pause GLSurface and tracker */
	@Override
	public void onPause() {
		// Tracking stops and the event handler is detached, so no augmentation events reach this
		// activity while it is paused.
		if (tracker != null) {
			tracker.trackerStop();
			tracker.updateFrame();
			tracker.setAugmentationEventHandler(null);
		}

		// Pause GLSurface
		if (glContainer != null) {
			glContainer.onPause();
		}

		super.onPause();

		// Leaving without finishing counts as an interruption. The caller then gets
		// RESULT_INTERRUPTED instead of returning to a half-positioned session.
		if (!this.isFinishing()) {
			// Assume something went wrong if they switch away without finishing.
			setResult(RESULT_INTERRUPTED);
			finish();
		}
	}

	@Override
	public void onResume() {
		// The layout is set anew on every resume, so all views and listeners are recreated after
		// each pause.
		setContentView(R.layout.rentatix_positionhappening);
		happeningView = findViewById(R.id.rentatix_happeningPositionUI);

		// Set up button listeners
		Button createButton = findViewById(R.id.rentatix_createHappeningButton);
		createButton.setOnClickListener(new PositionClickListener(this));
		
		ImageButton rotateButton = findViewById(R.id.rentatix_moveRotateButton); 
		rotateButton.setOnClickListener(new MoveRotateClickListener(this));
		
		glContainer = findViewById(R.id.rentatix_happeningPosSurface);
		glContainer.setZOrderOnTop(false);

		if (glContainer != null) {
			glContainer.onResume();
		}

		// Set up augManager and start tracker
		augManager = HappeningCreatorState.getInstance();
		if (tracker != null) {
			AugmentationItem target = augManager.getTarget();
			
			if (target != null) {
				// Create stays disabled until the tracker reports AugmentationStarted;
				// ShowMoveButtonRunnable then enables it.
				happeningView.setCreateButtonEnabled(false);
				tracker.trackerStart();
				tracker.setAugmentationEventHandler(this);
				// The blank fixed pose is set up first, at the state's tracker index, and then the
				// fixed augmentation is built from the target's id, type value, data URL and
				// gravity flag.
				tracker.setupBlankFixedPose(augManager.getTrackerIndex());
				tracker.createFixedAugmentation(target.getId(), target.getType().getValue(), 0.0, target.getAugDataUrl(), target.isIgnoreGravity());
			} else {
				// With no target there is nothing to position, so the caller gets
				// RESULT_NO_AUGMENTATION.
				setResult(RESULT_NO_AUGMENTATION);
				finish();
			}
		}

		super.onResume();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
        // The dialog id doubles as the message string resource. The runnable finishes the activity
        // when the dialog acts, flagging RESULT_POSITION_ERROR for the position error.
        FinishPositionRunnable action = new FinishPositionRunnable(this, id);

        return new ErrorDialog(this, id, action);
    }

	@Override
	public void onAugmentationEvent(AugmentationEvent event) {
		// Both branches touch views, so they are posted with runOnUiThread instead of running in
		// the tracker's callback.
		if (event instanceof AugmentationStarted) {
			runOnUiThread(new ShowMoveButtonRunnable(this));
		} else if (event instanceof AugmentationErrorEvent) {
			runOnUiThread(new ShowAugErrorRunnable(this));
		}
	}
}
