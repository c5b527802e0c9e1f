/*
 * Single no-argument refresh hook whose effect is left to implementers.
 */
package com.rentatix.rentatix.common2;

public interface Refreshable {
	public void refresh();
}
