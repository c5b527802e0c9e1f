package com.rentatix.rentatix.action;

/**
 * Thrown by an action's validate() when its input is not valid.
 *
 */
public final class ValidationException extends Exception {
	public ValidationException() {
		super();
	}

	public ValidationException(String message) {
		super(message);
	}
}
