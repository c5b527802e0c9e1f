package com.rentatix.rentatix.happeningcreator;

import com.rentatix.rentatix.Augmentation;
import com.rentatix.rentatix.action.AugmentationEditRequest;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.common2.AuraEngine;
import com.rentatix.rentatix.network.VideoAttachment;

/**
 * Runs periodically in the background to upload the actual video data.
 */

final class UploadRunnable implements Runnable {

	/** The uploader this task works for. */
	final HappeningVideoUploader owner;

	UploadRunnable(final HappeningVideoUploader uploaderIn) {
		this.owner = uploaderIn;
	}

	@Override
	public final void run() {
		// Only upload when not on cellular data.
		if (DataManager.getInstance().isWifiConnected()) {
			// Augmentations that still point at the placeholder video URL are the ones waiting for
			// an upload.
			AuraEngine tracker = DataManager.getInstance().getArSession();

			// Find all placeholder augmentations in the local tracker.
			for (Augmentation aug :
				tracker.getAugmentationsToBeUploaded(Augmentation.shareplaceholderURL)) {

				// Null entries from the search are skipped.
				if (aug == null) {
					continue;
				}

				// Mark the augmentation as in progress.
				owner.pendingAugmentations.add(aug);

				String augId = aug.getLinkId();
				// Index 0 is compared with the placeholder URL and index 1 is the source handed to
				// VideoAttachment, so the array needs at least two entries.
				String[] augmentationIds = tracker.getDataURLs(augId);

				// Make sure the augmentation is still pending a video.
				if (augmentationIds[0].equals(Augmentation.shareplaceholderURL)) {
					VideoAttachment video = new VideoAttachment(augmentationIds[1]);
					String auraId = aug.getWorldId();

					// Skip the upload when the video is too large.
					if (video.isTooLarge()) {

						// Immediately clean up state and resume.
						if (!owner.pendingIds.isEmpty() && owner.pendingIds.contains(auraId)) {
							// Dropping the world id lets rescheduleIfIdle stop observing once none
							// are left.
							owner.pendingIds.remove(auraId);
						}

						owner.rescheduleIfIdle();

					} else {

						// This video can be uploaded!
						UploadCallback listener = new UploadCallback(this, tracker,
								augId, aug, auraId);

						AugmentationEditRequest action =
								new AugmentationEditRequest(aug, video, listener);

						// Kept so stop() can cancel it.
						owner.activeUploads.add(action);
						DataManager.getInstance().runRequest(action);
					}
				}
			}

			// The next run is scheduled only when no world ids are pending. Otherwise a run starts
			// when onAuraAdded sees one of them.
			owner.rescheduleIfIdle();

		} else {
			// Try again in five minutes.
			owner.scheduleUpload(5 * 60 * 1000);
		}
	}

}
