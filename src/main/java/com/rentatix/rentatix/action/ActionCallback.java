/*
 * Receives an action's outcome: onSuccess gets its typed result, and onFailure gets an
 * ErrorMessage.
 */
package com.rentatix.rentatix.action;

public interface ActionCallback<ReturnType> {
    
    void onSuccess(DataManagerAction<ReturnType> action, ReturnType result);
    
    void onFailure(DataManagerAction<ReturnType> action, ErrorMessage error);
    
}
