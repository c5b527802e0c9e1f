package com.rentatix.rentatix.happeningcreator;

import com.rentatix.rentatix.Augmentation;
import com.rentatix.rentatix.action.ActionCallback;
import com.rentatix.rentatix.action.DataManagerAction;
import com.rentatix.rentatix.action.ErrorMessage;
import com.rentatix.rentatix.common2.AuraEngine;

/**
 * The listener callbacks group together some nontrivial data they need when
 * the upload finishes.
 */
final class UploadCallback implements ActionCallback {

	/** The owner declaring and using these callbacks. */
	private UploadRunnable owner;

	/** The tracker object used to check that the upload succeeded. */
	private AuraEngine augmentationStore;

	/** The augmentation id to query the success of. */
	private String augmentationId;

	/** The main object to forget on success. */
	private Augmentation augmentation;

	/** The world id to remove from the pending ids. */
	private String auraId;

	/** Creates a new callback storing out this information. */
	UploadCallback(final UploadRunnable uploadTask, final AuraEngine tracker,
			final String augId, final Augmentation aug, final String auraIdent) {
		this.owner = uploadTask;
		this.augmentationStore = tracker;
		this.augmentationId = augId;
		this.augmentation = aug;
		this.auraId = auraIdent;
	}

	@Override
	public final void onSuccess(final DataManagerAction action, final Object result) {
		// Check that the upload actually succeeded.
		final boolean completed = augmentationStore.removePlaceholderURL(augmentationId);

		// The upload is no longer active, so forget about the augmentation.
		this.owner.owner.pendingAugmentations.remove(augmentation);
		// Both entries are removed whether or not the augmentation is found. When it is not found,
		// the world id stays pending and the aura is tried again on a later run.
		this.owner.owner.activeUploads.remove(action);

		// Only clean up unfinished data on success.
		if (completed) {
			// Removing the world id lets rescheduleIfIdle stop observing and restart polling once
			// none remain.
			if (!this.owner.owner.pendingIds.isEmpty() && this.owner.owner.pendingIds.contains(this.auraId)) {
				this.owner.owner.pendingIds.remove(this.auraId);
			}
			this.owner.owner.rescheduleIfIdle();
		}
	}

	/**
	 * On failure the augmentation stays in pendingAugmentations, so scheduleUpload queues nothing
	 * until it leaves that set.
	 */
	@Override
	public final void onFailure(final DataManagerAction action, final ErrorMessage errorCode) {
		// The upload is no longer active.
		this.owner.owner.activeUploads.remove(action);
	}

}
