package com.rentatix.rentatix.happeningcreator;

import com.rentatix.rentatix.LatLong;
import com.rentatix.rentatix.network.CroppedPhoto;

/** A singleton that stores the state of the Happening Creator, so that it can be
    shared across activities. */
public final class HappeningCreatorState {

	/** Internally used singleton. */
	private static HappeningCreatorState instance = null;

	/** The current state of the image tracker. */
	private CroppedPhoto tracker;

	/** The current augmentation target. */
	private AugmentationItem target;

	/** The coordinates of the current augmentation on the tracker. */
	private double[] position;

	/** The selected video. */
	private VideoEntry video;

	/** The title of the current happening. */
	private String name;

	/** The selected channel id. */
	private String channelId;

	/** The share link URL target for this happening. */
	private String sharedUrl;

	/** The location of the happening. */
	private LatLong	location;

	/**
	 * When true, isReady accepts the happening without a channel id.
	 */
	private boolean anywhere;

	/** The rotation of the tracker. */
	private double rotation;

	/** The compass heading of the tracker, in degrees. */
	private double heading;

	/** Whether an existing happening is being edited. */
	private boolean editMode;

	/**
	 * Reset all data associated with the happening creator singleton.
	 */
	public static void reset() {
		// Releases the tracker and recycles the target image before dropping the instance, so the
		// held bitmaps are freed and the next getInstance starts with every field unset. With no
		// instance this does nothing.
		if (instance != null) {
			// Release the held bitmaps.
			if (instance.tracker != null) {
				instance.tracker.release();
			}
			if (instance.target != null) {
				instance.target.recycleImage();
			}
			instance = null;
		}
	}

	/**
	 * Gets the pre-existing creator from the singleton. If one does not exist,
	 * creates it first.
	 */
	public static HappeningCreatorState getInstance () throws IllegalArgumentException {
		// Created on first use, and again on the first call after reset().
		if (instance == null) {
			instance = new HappeningCreatorState();
		}
		return instance;
	}

	/**
	 * Gets the tracker image.
	 *
	 * @return The tracker image.
	 */
	public final CroppedPhoto getTracker() {
		return tracker;
	}

	/**
	 * Sets the tracker image.
	 *
	 * @param unparsedSurface
	 *            The tracker image.
	 */
	public final void setTracker(CroppedPhoto unparsedSurface) {
		this.tracker = unparsedSurface;
	}

	/**
	 * Returns the tracker's rotation. A tracker must have been set, or this throws
	 * NullPointerException.
	 */
	public final int getTrackerIndex() {
		return tracker.getRotation();
	}

	/**
	 * Gets the name of this happening.
	 *
	 * @return The name.
	 */
	public final String getName() {
		return name;
	}

	/** Sets the name of this happening. */
	public final void setName(final String happeningName) {
		this.name = happeningName;
	}

	public final AugmentationItem getTarget() {
		return target;
	}

	public final void setTarget(final AugmentationItem content) {
		this.target = content;
	}

	public final double[] getPosition() {
		return position;
	}

	/**
	 * Set the position coordinates for the augmentation. If given 12 coordinates, the values at indices 6 to 8
	 * are dropped to make 9.
	 * @param inPosition a double array of either 12 or 9 coordinates
	 */
	public final void setPosition(final double[] inPosition) {
		if (inPosition == null) {
			throw new NullPointerException("Position must not be null");
		} else if (inPosition.length == 12) {
			this.position = new double[9];
			for (int i = 0; i < 9; i++) {
				if (i < 6) {
					this.position[i] = inPosition[i];
				} else {
					this.position[i] = inPosition[i + 3];
				}
			}
		} else if (inPosition.length == 9) {
			// A 9-value array is stored as given, not copied, so later writes by the caller show
			// through getPosition.
			position = inPosition;
		} else {
			throw new IllegalArgumentException("Position must be an array of 9 or 12 points");
		}
	}

	public final void clearVideo() {
		video = null;
	}

	/** Determines whether the minimum required data has been specified. */
	public final boolean isReady() {
		// Requires a name, a target with an id, and either anywhere or a channel id.
		// Location, video and position are not checked.
		return (name != null && target != null && target.getId() != null &&
				(anywhere || channelId != null));
	}

	/**
	 * @return the channelId
	 */
	public final String getChannelId() {
		return channelId;
	}

	/**
	 * @param channelIdent the channelId to set
	 */
	public final void setChannelId(final String channelIdent) {
		this.channelId = channelIdent;
	}

	/**
	 * Returns the share link URL exactly as passed to the instance. Does not
	 * perform any additional operations.
	 *
	 * @return The share link URL.
	 */
	public final String getSharedUrl() {
		return this.sharedUrl;
	}

	/**
	 * Sets the share link URL exactly as provided. Does not perform any
	 * additional operations.
	 *
	 * @param url The share link URL.
	 */
	public final void setSharedUrl(final String url) {
		this.sharedUrl = url;
	}

	/**
	 * @return the Location
	 */
	public final LatLong getLocation() {
		return location;
	}

	/**
	 * @param latLong the Location to set
	 */
	public final void setLocation(final LatLong latLong) {
		this.location = latLong;
	}

	/**
	 * @return whether the aura is an anywhere
	 */
	public final boolean isAnywhere() {
		return anywhere;
	}

	/**
	 * @param value whether the aura is an anywhere
	 */
	public final void setAnywhere(final boolean value) {
		this.anywhere = value;
	}

	/** Sets whether an existing happening is being edited. */
	public final void setEditMode(final boolean value) {
		this.editMode = value;
	}

	/** Sets the compass heading, in degrees. */
	public final void setHeading(final double value) {
		this.heading = value;
	}

	/** Resets the rotation. */
	public final void resetRotation() {
		// Only the rotation is reset; heading keeps its last value.
		this.rotation = 0;
	}

}
