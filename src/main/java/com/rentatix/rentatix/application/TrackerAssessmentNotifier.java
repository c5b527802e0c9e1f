/*
 * Delivers one training state to every listener in a Tracker's assessment list. The tracker's
 * listener lock is held for the whole loop, so a slow listener delays other code that waits on
 * that lock.
 */
package com.rentatix.rentatix.application;

import com.rentatix.rentatix.common2.TrainingState;
import com.rentatix.rentatix.common2.TrainingStateListener;

final class TrackerAssessmentNotifier implements Runnable {
	private Tracker tracker;
	private TrainingState assessment;
	
	TrackerAssessmentNotifier(Tracker tracker, TrainingState assessment) {
		this.tracker = tracker;
		this.assessment = assessment;
	}

	@Override public final void run() {
		synchronized(tracker.trackerAssessmentListenerLock) {
			for (TrainingStateListener listener : tracker.trackerAssessmentListeners)
				listener.onTrainingStateChanged(assessment);
		}
	}
}
