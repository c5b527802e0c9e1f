/*
 * Delivers a failure to the action's callback when run. It skips the call if there is no callback
 * or the action has been cancelled by then, because the check happens at run time rather than at
 * construction.
 */
package com.rentatix.rentatix.action;

/**
 * Make the callback in the main thread.
 */
final class ErrorNotifier implements Runnable {
        
        private DataManagerAction request;
        private ErrorMessage error;
        
        ErrorNotifier(DataManagerAction request, ErrorMessage error) {
                this.request = request;
                this.error = error;
        }
        
        @Override
        public final void run() {
                if(request.callback != null && !request.cancelled) {
                        request.callback.onFailure(request, error);
                }
        }
};
