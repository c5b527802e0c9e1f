package com.rentatix.rentatix.action;

import com.rentatix.rentatix.Aura;

import java.util.List;

public final class AuraListRequest extends DataManagerAction<List<Aura>> {
        private final boolean published;
        
        public AuraListRequest(boolean published, ActionCallback<List<Aura>> callback) {
                super(callback);
                this.published = published;
        }
        
        /**
         * Both branches use the tracking service's user name; published loads the user's auras,
         * a null, then other creators' auras; otherwise only the user's auras are loaded.
         */
        @Override
        protected final void execute() {
                String userId = dataManager.getAccountManager().getUserName();
                if(published) {
                        dataManager.getDatabaseManager().loadAurasByCreatorAndOthers(userId, new ForwardingCallback(this));
                } else {
                        dataManager.getDatabaseManager().loadAurasByCreator(userId, new ForwardingCallback(this));
                }
        }
}
