package com.rentatix.rentatix.exceptions;

/**
 * No location has been fixed yet.
 */
public class NoLocationException extends LocationException
{
	private static final long serialVersionUID = 1L;

	public NoLocationException() {
	}
}
