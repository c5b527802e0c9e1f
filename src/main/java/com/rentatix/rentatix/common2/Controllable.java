/*
 * Hide and show operations plus an int state whose values implementers define.
 */
package com.rentatix.rentatix.common2;

public interface Controllable {
	
	public void hide();
	public void show();
	
	public int getState();
}
