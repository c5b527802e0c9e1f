/*
 * Keeps listeners in a list guarded by a private lock and fans each notification out as one
 * NotifyTask per listener, posted to the handler given at construction. Adding and removing ignore
 * null. Delivery happens later on the handler's thread, not inside notifyListeners.
 */
package com.rentatix.rentatix.sensors;

import android.os.Handler;

import com.rentatix.rentatix.application.AurLogger;
import com.rentatix.rentatix.common2.Deliverable;

import java.util.ArrayList;

/**
 * A list of listener objects, notified on the thread of the given handler.
 */
public final class ListenerList<Target> {
	private final static AurLogger logTag = new AurLogger("notify");
	
	private final ArrayList<Target> listeners;
	private final Handler handler;
	private final Object lock;

	public ListenerList(Handler handler) {
		this.listeners = new ArrayList<Target>();
		this.lock = new Object();
		this.handler = handler;
	}

	public final void addListener(Target listener) {
		synchronized (lock) {
			if (listener != null) {
				// Duplicates are kept, so a listener added twice gets each event twice.
				listeners.add(listener);
			}
		}
	}

	public final boolean removeListener(Target listener) {
		synchronized (lock) {
			if (listener == null) {
				return false;
			} else {
				// ArrayList.remove drops only the first equal entry and reports whether one was
				// found.
				return listeners.remove(listener);
			}
		}
	}

	/**
	 * The lock is held while posting, so concurrent add or remove cannot disturb the iteration; a
	 * listener removed afterwards still gets deliveries already queued.
	 */
	public final void notifyListeners(Deliverable<Target> callback) {
		synchronized (lock) {
			for (Target listener : listeners) {
				final NotifyTask task = new NotifyTask(this, callback, listener);
				handler.post(task);
			}
		}
	}

	public final int getListenerCount() {
		return listeners.size();
	}
}
