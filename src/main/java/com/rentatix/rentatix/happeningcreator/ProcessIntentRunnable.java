/*
 * Turns the result intent of a photo pick into a FilePhoto and starts its upload through
 * SelectAugmentationActivity.uploadImage. onActivityResult runs it on DataManager's scheduled
 * executor, so building the FilePhoto stays off the UI thread.
 */
package com.rentatix.rentatix.happeningcreator;

import android.content.Intent;

import com.rentatix.rentatix.network.FilePhoto;

final class ProcessIntentRunnable implements Runnable {
	
    private SelectAugmentationActivity activity;
    private Intent intent;
    
    ProcessIntentRunnable(SelectAugmentationActivity activity, Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}
	
	@Override
	public final void run() {
		FilePhoto attachedFile = new FilePhoto(this.activity, intent);

		activity.uploadImage(attachedFile);
	}
}
