package com.rentatix.rentatix.exceptions;

/**
 * The device lacks what Rentatix needs.
 */
public class RentatixDeviceException extends RentatixLaunchException
{
	private static final long serialVersionUID = 1L;

	public RentatixDeviceException() {
	}
}
