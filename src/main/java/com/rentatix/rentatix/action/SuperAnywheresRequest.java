/*
 * Fetches the super anywheres list from the database manager rather than the network, and hands
 * the result back through a forwarding callback that wraps this action.
 */
package com.rentatix.rentatix.action;

import com.rentatix.rentatix.Aura;

import java.util.List;

/**
 * Create request for super anywheres.
 */
public final class SuperAnywheresRequest extends DataManagerAction<List<Aura>> {

    public SuperAnywheresRequest() {
       this(null);
    }

    public SuperAnywheresRequest(ActionCallback<List<Aura>> callback) {
        super(callback);
    }

    /** {@inheritDoc}. */
    @Override
    protected final void execute() {
         dataManager.getDatabaseManager().getSuperAnywheres(
                 new ForwardingCallback(this));
        
    }


}
