package com.rentatix.rentatix.happeningcreator;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.exceptions.RentatixException;
import com.rentatix.rentatix.network.FilePhoto;

/**
 * A singleton backing the form creating a happening with a new channel.
 */
public final class ChannelDraft {

	/**
	 * The singleton instance.
	 */
	private static ChannelDraft instance;

	/**
	 * The channel to be eventually uploaded.
	 */
	private FilePhoto channel;

	/**
	 * The user-provided title.
	 */
	private String title;

	/**
	 * The user-provided description.
	 */
	private String description;

	/**
	 * Initialize the singleton.
	 */
	private ChannelDraft() {
	}

	/**
	 * Gets the singleton instance, already initialized.
	 * @return The created singleton.
	 */
	public static ChannelDraft getInstance() {
		// Created on first use, and again after reset().
		if (instance == null) {
			instance = new ChannelDraft();
		}
		return instance;
	}

	/**
	 * Resets the static instance when it is not needed.
	 */
	public static void reset() {
		// Only drops the instance; unlike HappeningCreatorState.reset, nothing is released.
		instance = null;
	}

	/** @return the channel */
	public final FilePhoto getChannel() {
		return this.channel;
	}

	/** @param channelIn the channel to set */
	public final void setChannel(final FilePhoto channelIn) {
		this.channel = channelIn;
	}

	/** @return the title */
	public final String getTitle() {
		return this.title;
	}

	/** @param titleIn the title to set */
	public final void setTitle(final String titleIn) {
		this.title = titleIn;
	}

	/** @return the description */
	public final String getDescription() {
		return this.description;
	}

	/** @param descriptionIn the description to set */
	public final void setDescription(final String descriptionIn) {
		this.description = descriptionIn;
	}

	/**
	 * @throws RentatixException
	 *             if the title has not yet been supplied.
	 */
	public final void validate() throws RentatixException {

		// Only a null title fails, so an empty title passes. A missing image alone is not an
		// error; it only changes the message when the title is also missing.
		if (this.title == null) {
			if (this.channel == null) {
				throw new RentatixException(R.string.rentatix_channelNoTitleOrImageError);
			}
			throw new RentatixException(R.string.rentatix_channelNoTitleError);
		}
	}

}
