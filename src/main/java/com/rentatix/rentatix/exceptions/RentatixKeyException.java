package com.rentatix.rentatix.exceptions;

/**
 * The application key can't be read or doesn't match the application.
 */
public class RentatixKeyException extends RentatixLaunchException
{
	private static final long serialVersionUID = 1L;

	public RentatixKeyException() {
	}
}
