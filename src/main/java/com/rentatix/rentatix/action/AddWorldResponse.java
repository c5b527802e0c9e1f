package com.rentatix.rentatix.action;

import com.rentatix.rentatix.common2.AbstractListener;

/**
 * Represents the response coming back from the server when trying to create a
 * new anywhere world.
 *
 */
class AddWorldResponse extends AbstractListener {
	public String id;
	public boolean ok;

	private AddWorldResponse() {
	}
}
