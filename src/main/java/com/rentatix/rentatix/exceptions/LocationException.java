package com.rentatix.rentatix.exceptions;

/**
 * The location can't be had.
 */
public class LocationException extends Exception
{
	private static final long serialVersionUID = 1L;

	public LocationException() {
	}
}
