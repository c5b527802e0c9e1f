package com.rentatix.rentatix.network;

import com.rentatix.rentatix.common2.AbstractListener;

/**
 * Wraps user reply.
 */
class UserResponse extends AbstractListener {
	/**
	 * User record returned
	 */
	public User user;

	/**
	 * The constructor is private, so no other class can create this with new.
	 */
	private UserResponse() {
	}
}
