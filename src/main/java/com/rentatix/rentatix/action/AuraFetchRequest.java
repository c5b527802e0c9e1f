/*
 * Loads a single Aura from the database by link id and routes the outcome through a
 * ForwardingCallback on this action. The public constructor ignores its byte argument and sets a
 * null callback.
 */
package com.rentatix.rentatix.action;

import com.rentatix.rentatix.Aura;

/**
 * Request for a single Aura by id.
 */
public class AuraFetchRequest extends DataManagerAction<Aura> {
        private final String auraId;

        public AuraFetchRequest(String auraId, byte unused) {
                this(auraId);
        }

        private AuraFetchRequest(String auraId) {
                super(null);
                this.auraId = auraId;
        }
        
        @Override
        protected final void execute() {
                dataManager.getDatabaseManager().loadAuraByLinkId(auraId, new ForwardingCallback(this));
        }
}
