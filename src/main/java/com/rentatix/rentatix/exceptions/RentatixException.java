package com.rentatix.rentatix.exceptions;

import android.content.Context;

/**
 * A failure the user is told of: it carries the id of the string resource that explains it.
 */
public class RentatixException extends Exception
{
	private static final long serialVersionUID = 1L;

	private final int messageId;

	public RentatixException(int messageId) {
		this.messageId = messageId;
	}

	public RentatixException(Context context, int messageId) {
		super(context.getString(messageId));
		this.messageId = messageId;
	}

	public int getMessageId() {
		return messageId;
	}
}
