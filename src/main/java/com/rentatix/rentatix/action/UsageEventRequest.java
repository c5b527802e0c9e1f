/*
 * Hands a usage event to the database manager without an outside callback. A LogEvent goes to
 * reportEvent, and any other UsageEvent goes to insertUsage, both with a ForwardingCallback on
 * this action. The empty onSuccess and onFailure overrides drop whatever comes back.
 */
package com.rentatix.rentatix.action;

import com.rentatix.rentatix.UsageEvent;
import com.rentatix.rentatix.augmentationevents.LogEvent;

/**
 * Pass a usage event on to the tracker, without a callback.
 */
public final class UsageEventRequest extends DataManagerAction {
        private final UsageEvent target;
        
        /**
         * The byte argument is ignored, and the action always has a null callback.
         */
        public UsageEventRequest(UsageEvent target, byte unused) {
                this(target);
        }
        
        private UsageEventRequest(UsageEvent target) {
                super(null);
                this.target = target;
        }
        
        /**
         * LogEvent targets are reported; any other usage event is inserted as is.
         */
        @Override
        protected final void execute() {
                if(target instanceof LogEvent) {
                        dataManager.getDatabaseManager().reportEvent((LogEvent) target, new ForwardingCallback(this));
                } else {
                        dataManager.getDatabaseManager().insertUsage(target, new ForwardingCallback(this));
                }
        }

        @Override
        public final void onSuccess(DataManagerAction request, Object result) {
        }

        @Override
        public final void onFailure(DataManagerAction request, ErrorMessage error) {
    }
}
