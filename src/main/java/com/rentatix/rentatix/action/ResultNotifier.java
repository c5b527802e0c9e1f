/*
 * Delivers a result to the action's callback when run. It skips the call if there is no callback
 * or the action has been cancelled by then, because both are checked at run time rather than at
 * construction.
 */
package com.rentatix.rentatix.action;

/**
 * Make the callback in the main thread.
 */
final class ResultNotifier implements Runnable {
        
        private DataManagerAction request;
        private Object result;
        
        ResultNotifier(DataManagerAction request, Object result) {
                this.request = request;
                this.result = result;
        }
        
        @Override
        public final void run() {
                if(request.callback != null && !request.cancelled) {
                        request.callback.onSuccess(request, result);
                }
        }
};
