/*
 * Verifies resource checksums and, on success only, releases the owner's semaphore. A failed check
 * or any exception posts error 6 and logs it instead, so the semaphore is not released from here.
 */
package com.rentatix.rentatix.application;

import android.util.Log;

import com.rentatix.rentatix.checksum.ChecksumVerifier;

final class IntegrityCheckTask implements Runnable {

	private RentatixSetup owner;

	IntegrityCheckTask(final RentatixSetup owner) { this.owner = owner; }

	@Override
	public final void run() {
		// Validate the checksums of the resources.
		try {
			if (new ChecksumVerifier(DataManager.getInstance()).verifyChecksums()) {				
				owner.semaphore.release();
			} else {
				owner.postError(6);
				Log.e("ArKernel", "Resource integrity check failed");
			}
		} catch (Exception e) {
			owner.postError(6);
			RentatixSetup.log.logError(e);
		}
	}
}
