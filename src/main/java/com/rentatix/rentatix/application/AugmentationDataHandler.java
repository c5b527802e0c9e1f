/*
 * Handles augmentation events, acting only on data requests, and gets each request's data to the
 * AR session. It resolves a data URL, deriving one from the augmentation id when none is given,
 * then looks for a copy stored in the offline data directory. A stored copy is used directly:
 * image bytes are decoded by displayImage and other types are copied in by copyAugmentationFile.
 * Without a stored copy, a binary request (for images) or a text request (for other types) is
 * built and run through the DataManager singleton.
 */
package com.rentatix.rentatix.application;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.rentatix.rentatix.augmentationevents.AugmentationDataRequired;
import com.rentatix.rentatix.augmentationevents.AugmentationEvent;
import com.rentatix.rentatix.augmentationevents.AugmentationEventHandler;

import java.io.File;

public final class AugmentationDataHandler implements AugmentationEventHandler {

	private static final AurLogger log = new AurLogger("augData");

	@Override
	public final void onAugmentationEvent(final AugmentationEvent event) {
		// Any other event type falls through and is ignored.
		if (event instanceof AugmentationDataRequired) { // This is a data request event

			AugmentationDataRequired adrEvent = (AugmentationDataRequired)event;

			final String augId = adrEvent.getAugDataId();
			final AugmentationType augType = adrEvent.getAugType();
			String dataUrl = adrEvent.getAugDataUrl();
	
			// Fall back to deriving URL from the augId for installed augs.
			if (dataUrl == null || dataUrl.equals("")) {
				// A null or empty URL is rebuilt from augId, for example Video with augId "abc"
				// gives "/videos/abc-0/video_ep_128k.mp4". Any type other than Video or Animation
				// gets the getAugData query URL.
				switch (augType) {
				case Video:
					dataUrl = "/videos/" + augId + "-0/video_ep_128k.mp4";
					break;
				case Animation:
					dataUrl = "/videos/" + augId + "-0/animation.tar";
					break;
				default:
					dataUrl = "/augmentation/getAugData?augId=" + augId;
					break;
				}
			}
			final boolean preload = adrEvent.isPreload();
			
			DataManager dataManager = DataManager.getInstance();
			final File offlineDir = AssetStore.getOfflineDataDir(dataManager);
			// A non-null path is taken to mean a stored copy exists; null means the data must be
			// fetched with the URL resolved above.
			final String localAugPath = AssetStore.getOverlayPath(offlineDir, augId);
			final String logMsg = "Requesting data for augmentationData: " + augId + " of type " + augType;
			// Only Image data is decoded into a Bitmap here; every other type is handed to the
			// session as a file.
			if (augType == AugmentationType.Image) {
				if(localAugPath != null) {
					displayImage(adrEvent, AssetStore.readOverlayBytes(offlineDir, augId));
				}
				else {
					// adrEvent and event are the same object, passed once cast and once uncast,
					// and preload is passed twice.
					final AugmentationBinaryRequest request = new AugmentationBinaryRequest(this, dataUrl, preload, adrEvent, event, preload, augId);
					DataManager.getInstance().runRequest(request);
				}
			}
			else {
				if(localAugPath != null) {
					copyAugmentationFile(adrEvent, localAugPath);
				}
				else {
					final AugmentationTextRequest request = new AugmentationTextRequest(this, dataUrl, augId, preload, adrEvent, event, preload, augId);
					dataManager.runRequest(request);
				}
			}
		}
	}

	/**
	 * If decoding yields null or runs out of memory, nothing is added to the session and no error
	 * event is raised.
	 */
	static void displayImage(final AugmentationDataRequired adrEvent, final byte[] payload) {
		final String logMsg = "Retrieved image data imagetype for augmentation " + adrEvent.getAugID();

		Bitmap imageData = null;
		try {
			// A null payload throws NullPointerException here, which the OutOfMemoryError catch
			// does not handle.
			imageData = BitmapFactory.decodeByteArray(payload, 0, payload.length);
		} catch (OutOfMemoryError oome) {
		}
		if (imageData != null) {
			DataManager.getInstance().getArSession().addAugmentationImage(imageData, adrEvent.getAugDataId(), true, adrEvent.isPreload());
		}
	}

	/**
	 * Chooses the extension from the type: ".mp4" for Video, ".agf" for ModelAGF, and "" for
	 * anything else. targetFile is passed as the temp file source for the copy.
	 */
	static void copyAugmentationFile(final AugmentationDataRequired adEvent, final String targetFile) {
		
		if(adEvent.getAugType() == AugmentationType.Video){
			final String logMsg = "Retrieved data for augmentation video " + adEvent.getAugID();
			DataManager.getInstance().getArSession().copyAugmentationDataFromTempFile(targetFile, adEvent.getAugDataId(), ".mp4");
		}
		else if(adEvent.getAugType() == AugmentationType.ModelAGF) {
			final String logMsg = "Retrieved data for augmentation ModelAGF " + adEvent.getAugID();
			DataManager.getInstance().getArSession().copyAugmentationDataFromTempFile(targetFile, adEvent.getAugDataId(), ".agf");
		}
		else {
			final String logMsg = "Retrieved data for augmentation " + adEvent.getAugID();
			DataManager.getInstance().getArSession().copyAugmentationDataFromTempFile(targetFile, adEvent.getAugDataId(), "");
		}
	}
}
