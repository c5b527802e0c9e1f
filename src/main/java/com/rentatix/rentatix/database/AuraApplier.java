package com.rentatix.rentatix.database;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.common2.AuraListener;
import com.rentatix.rentatix.common2.Deliverable;

/**
 * This class simplifies delivery of the addition of a new Aura.
 */
final class AuraApplier implements Deliverable
{
	private AuraStore manager;
	/**
	 * Each listener gets this aura unchanged. deliver casts the listener to AuraListener, so this
	 * must only be queued for AuraListeners.
	 */
	private Aura aura;

	/**
	 * Construct the Applier with the Aura in question.
	 * 
	 * @param manager
	 *            the AuraStore
	 * @param aura
	 *            the Aura that was added
	 */
	AuraApplier(AuraStore manager, Aura aura)
	{
		this.manager = manager;
		this.aura = aura;
	}

	/**
	 * Send the event to the listener.
	 */
	@Override
	public final void deliver(Object listener)
	{
		((AuraListener) listener).onAuraAdded(this.aura);
	}
}
