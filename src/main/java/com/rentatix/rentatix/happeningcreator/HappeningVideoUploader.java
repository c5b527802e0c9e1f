package com.rentatix.rentatix.happeningcreator;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.Augmentation;
import com.rentatix.rentatix.action.AugmentationEditRequest;
import com.rentatix.rentatix.application.AurLogger;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.common2.AuraListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * A service that drives the uploading of the videos to the cloud in the
 * background.
 * <p>
 * When on cellular data, the uploader automatically re-schedules itself every
 * five minutes and does not actually upload anything. When off cellular data,
 * the uploader is started whenever the aura engine reports an aura so
 * it can check for any active uploads for its augmentation placeholders.
 */
public final class HappeningVideoUploader implements AuraListener {

	/** The logger for this class. */
	private static final AurLogger log = new AurLogger("happeningVideoUploader");

	/**
	 * A set of world ids with pending uploads. While it is not empty, the
	 * uploader observes the tracker and reschedules itself when an aura with
	 * one of these world ids is added.
	 */
	final Set<String> pendingIds;

	/** The augmentations currently being processed. */
	final Set<Augmentation> pendingAugmentations;

	/** The augmentation edit requests currently enqueued. */
	final List<AugmentationEditRequest> activeUploads;

	/** The background runnable that periodically handles the uploads. */
	private final Runnable uploadTask;

	/**
	 * Create a new uploader and schedule its first run.
	 */
	public HappeningVideoUploader() {
		// pendingAugmentations is filled by UploadRunnable before each check and emptied only by
		// UploadCallback.onSuccess or stop().
		this.pendingIds = new HashSet<String>();
		this.pendingAugmentations = new HashSet<Augmentation>();
		this.activeUploads = new ArrayList<AugmentationEditRequest>();
		this.uploadTask = new UploadRunnable(this);

		// The first run starts 5000 ms after construction on the DataManager's scheduled executor.
		scheduleUpload(5000);
	}

	/**
	 * Registers the world id of an augmentation to watch for uploads.
	 *
	 * @param worldId
	 *            The world id of an augmentation awaiting an uploaded video.
	 */
	public final void updateWorld(final String worldId) {
		// The observer is added only when the set goes from empty to non-empty, so it is
		// registered once. rescheduleIfIdle removes it when the set empties again.
		if (this.pendingIds.isEmpty()) {
			DataManager.getInstance().getDatabaseManager().addAuraListener(this);
		}
		// Registering the same world id twice has no extra effect.
		this.pendingIds.add(worldId);
	}

	/**
	 * Schedules the upload task after the given delay, unless augmentations
	 * are still being processed.
	 */
	void scheduleUpload(final int delay) {
		// The delay is in milliseconds. While any augmentation is in pendingAugmentations, no run
		// is queued, including the five-minute retry and the onAuraAdded trigger.
		if (pendingAugmentations.isEmpty()) {
			DataManager.getInstance().getScheduledExecutor().schedule(uploadTask, delay, TimeUnit.MILLISECONDS);
		}
	}

	/**
	 * Turns off the uploader services and cancels the active uploads.
	 */
	public final void stop() {
		// Clearing both sets lets the next scheduleUpload queue a run again.
		this.pendingIds.clear();
		this.pendingAugmentations.clear();

		for (AugmentationEditRequest request : activeUploads) {
			request.cancel();
		}

		DataManager.getInstance().getDatabaseManager().removeAuraListener(this);
	}

	/** Stops observing the tracker and schedules the next run once no world ids are pending. */
	final void rescheduleIfIdle() {
		// When the last pending world id is gone, tracker events are no longer needed, and polling
		// resumes every 5000 ms.
		if (this.pendingIds.isEmpty()) {
			DataManager.getInstance().getDatabaseManager().removeAuraListener(this);
			scheduleUpload(5000);
		}
	}

	@Override
	public final void onAuraAdded(final Aura aura) {
		// Only auras whose world id was registered trigger a run, 5000 ms later.
		if (this.pendingIds.contains(aura.getWorldId())) {

			// The tracker has now found one awaiting its video.
			scheduleUpload(5000);
		}
	}

	@Override
	public final void onAuraRemoved(final Aura aura) {
		// Nothing to do.
	}

}
