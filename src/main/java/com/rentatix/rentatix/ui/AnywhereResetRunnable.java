/*
 * Moves the owning view's type slider back to 3, the anywhere position.
 */
package com.rentatix.rentatix.ui;

final class AnywhereResetRunnable implements Runnable {
	private TakePictureView view;

	AnywhereResetRunnable(TakePictureView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		view.typeSlider.setProgress(3);
	}
}
