package com.rentatix.rentatix.happeningcreator;

/**
 * Enumerates the various drag modes that are supported.
 */
public enum DragMode {

	/** The drag mode in which the image is rotated. */
	DRAG_MODE_ROTATING,

	/** The mode in which the image is moved. */
	DRAG_MODE_MOVING;


	/** Toggles the drag mode. */
	public static DragMode toggle(final DragMode mode) {
		// Any mode other than rotating toggles to rotating. A null mode throws
		// NullPointerException.
		if (mode.equals(DRAG_MODE_ROTATING)) {
			return DRAG_MODE_MOVING;
		} else {
			return DRAG_MODE_ROTATING;
		}
	}

}
