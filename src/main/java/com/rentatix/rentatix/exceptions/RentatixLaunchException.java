package com.rentatix.rentatix.exceptions;

/**
 * Rentatix can't be launched: the device, the key or the launch parameters are refused.
 */
public class RentatixLaunchException extends Exception
{
	private static final long serialVersionUID = 1L;

	public RentatixLaunchException() {
	}

	public RentatixLaunchException(String message) {
		super(message);
	}
}
