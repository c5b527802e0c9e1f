/*
 * Runnable that a ListenerList posts to its handler; running it hands one target to the
 * Deliverable.
 */
package com.rentatix.rentatix.sensors;

import com.rentatix.rentatix.common2.Deliverable;

final class NotifyTask implements Runnable {
	private ListenerList notifier;
	private Deliverable callback;
	private Object target;

	NotifyTask(ListenerList notifier, Deliverable callback, Object target) {
		this.notifier = notifier;
		this.callback = callback;
		this.target = target;
	}

	@Override
	public final void run() {
		// All tasks from one notifyListeners call share this same callback object.
		callback.deliver(target);
	}
}
