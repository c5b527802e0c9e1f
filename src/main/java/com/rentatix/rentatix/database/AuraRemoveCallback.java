package com.rentatix.rentatix.database;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.common2.AuraListener;
import com.rentatix.rentatix.common2.Deliverable;

/**
 * Notifies an aura listener that an aura was removed.
 */
final class AuraRemoveCallback implements Deliverable {
    /**
     * The instance.
     */
    private transient AuraStore owner = null;

    /**
     * The aura to deliver.
     */
    private transient Aura aura = null;

    /**
     * Constructor.
     * @param ownerin The AuraStore.
     * @param pAura The aura to deliver.
     */
    AuraRemoveCallback(final AuraStore ownerin, final Aura pAura) {
        this.owner = ownerin;
        this.aura = pAura;
    }

    /**
     * Calls onAuraRemoved with the captured aura. The listener must be an AuraListener, or the
     * cast throws ClassCastException.
     */
    @Override
    public final void deliver(final Object listener) {
        ((AuraListener) listener).onAuraRemoved(aura);
    }
}
