package com.rentatix.rentatix.happeningcreator;

import android.graphics.Bitmap;

import com.rentatix.rentatix.common2.AbstractListener;

import org.codehaus.jackson.annotate.JsonSetter;

/**
 * This class contains the name and thumbnail information that the server gives
 * back.
 */
public final class VideoEntry extends AbstractListener {

	private String name;

	/**
	 * Filled from the JSON key "image".
	 */
	private String thumbnailUrl;

	/** The video URL. */
	private String videoUrl;

	private String description;

	/** The loaded thumbnail. */
	private Bitmap thumbnail;

	public final String getName() {
		return this.name;
	}

	@JsonSetter("name")
	public final void setName(final String nameIn) {
		this.name = nameIn;
	}

	public final String getThumbnailUrl() {
		return this.thumbnailUrl;
	}

	@JsonSetter("image")
	public final void setThumbnailUrl(final String thumbnailUrlIn) {
		this.thumbnailUrl = thumbnailUrlIn;
	}

	public final String getVideoUrl() {
		return this.videoUrl;
	}

	/**
	 * Filled from the JSON key "url".
	 */
	@JsonSetter("url")
	public final void setVideoUrl(final String urlIn) {
		this.videoUrl = urlIn;
	}

	/**
	 * Returns the thumbnail in bitmap format.
	 *
	 * @return the bitmap image of the thumbnail
	 */
	public final Bitmap getThumbnail() {
		// Null until ThumbnailCallback stores the loaded bitmap.
		return this.thumbnail;
	}

	/**
	 * @param inBitmap
	 *            the bitmap to set for the thumbnail
	 */
	public final void setThumbnail (final Bitmap inBitmap) {
		this.thumbnail = inBitmap;
	}

	@JsonSetter("description")
	public final void setDescription(final String descriptionIn) {
		this.description = descriptionIn;
	}

	public final String getDescription() {
		return this.description;
	}

}
