package com.rentatix.rentatix.action;

/**
 * Exception for malformed anchor point data.
 *
 */
public final class AnchorPointsException extends Exception {
	public AnchorPointsException() {
		super();
	}

	public AnchorPointsException(String message) {
		super(message);
	}
}
