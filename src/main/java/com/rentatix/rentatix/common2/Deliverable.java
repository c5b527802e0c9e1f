/*
 * One deliver call per target; ListenerList runs it once for each registered listener.
 */
package com.rentatix.rentatix.common2;

public interface Deliverable<TargetType> {
	public void deliver(TargetType target);
}
