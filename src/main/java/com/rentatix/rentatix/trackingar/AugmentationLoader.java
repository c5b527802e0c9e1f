package com.rentatix.rentatix.trackingar;

import com.rentatix.rentatix.application.AurLogger;

/**
 * Asynchronously loads the Augmentation associated with a particular Aura.
 */
public class AugmentationLoader {

	/** Logger */
	private static final AurLogger log = new AurLogger("TrAugLoader");

	/**
	 * Empty constructor
	 */
	public AugmentationLoader() {
	}

	/**
	 * Starts loading an Augmentation on a new thread.
	 * 
	 * @param auraId
	 *            The ID of the Aura for which the Augmentation will be loaded
	 */
	public void loadAugmentation(long auraId) {
		// Each call starts its own thread. Repeated calls for the same Aura are not merged here.
		AugmentationLoadThread t = new AugmentationLoadThread(this, auraId);
		t.start();
	}

}
