/*
 * One callback that receives a TrainingState; AuraEngine registers it via setTrainingListener.
 */
package com.rentatix.rentatix.common2;

public interface TrainingStateListener {
	public void onTrainingStateChanged(TrainingState trainingState);
}
