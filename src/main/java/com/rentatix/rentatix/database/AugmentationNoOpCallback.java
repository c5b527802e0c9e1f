package com.rentatix.rentatix.database;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.common2.Deliverable;

/**
  * Deliverable that does nothing.
  */
final class AugmentationNoOpCallback implements Deliverable {
    /**
     * The instance.
     */
    private transient AuraStore owner = null;

    /**
     * The aura for this callback.
     */
    private transient Aura aura = null;

    /**
     * Constructor.
     * @param ownerin The AuraStore.
     * @param pAura The aura for this callback.
     */
    AugmentationNoOpCallback(final AuraStore ownerin, final Aura pAura) {
        this.owner = ownerin;
        this.aura = pAura;
    }

    /**
     * Does nothing for any listener, so it can be delivered to listeners of any type without a
     * cast.
     */
    @Override
    public final void deliver(final Object listener) {
        // Nothing to deliver.
    }
}
