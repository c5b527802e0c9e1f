/*
 * Abstract base with only a no-argument constructor and no members.
 */
package com.rentatix.rentatix.common2;

public abstract class AbstractListener {

	public AbstractListener(){
		
	}
}
