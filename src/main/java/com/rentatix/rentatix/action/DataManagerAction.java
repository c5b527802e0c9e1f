/*
 * Base for asynchronous actions. A caller builds an action, attach() supplies the DataManager and
 * runs validate(), and start() calls the subclass's execute(). execute() queues work whose
 * callbacks end in notifySuccess or failWith, and both post the outcome to the main handler.
 * Nothing is posted while the action is detached or cancelled. Each action takes a request id from
 * a shared counter and uses it to queue and cancel its network request.
 */
package com.rentatix.rentatix.action;

import com.rentatix.rentatix.application.AurLogger;
import com.rentatix.rentatix.application.DataManager;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class DataManagerAction<ReturnType> implements ActionCallback<ReturnType> {

    /**
     * Shared by all actions and by nextRequestId(), so the ids handed out stay distinct until the
     * int wraps around.
     */
    private static final AtomicInteger idCounter = new AtomicInteger();

    private static AurLogger log = new AurLogger("actions");
    
    protected DataManager dataManager;
    protected boolean cancelled = false;
    protected final int requestId;
    
    ActionCallback<ReturnType> callback;
    private Object result;
    

    protected DataManagerAction(ActionCallback<ReturnType> callback) {
        if(callback != null) {
            this.callback = callback;
        } else {
            // With no callback the action is its own callback, so a subclass built with null must
            // override onSuccess and onFailure, because the defaults here throw.
            this.callback = this;
        }
        requestId = idCounter.getAndIncrement();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
    
    /**
     * Cancelling before attach skips the network cancel, and the flag alone then blocks a later
     * start and all notifications.
     */
    public final void cancel() {
        if(dataManager != null) {
            dataManager.getAccountManager().cancelRequest(requestId);
        }
        cancelled = true;
        callback = null;
    }

    public final void setCallback(ActionCallback<ReturnType> callback) {
        this.callback = callback;
    }

    public final void setResult(Object result) {
        this.result = result;
    }

    public final Object getResult() {
        return this.result;
    }

    public final int getRequestId() {
        return requestId;
    }

    /**
     * attach must come before start. dataManager is set before validate because validate may use
     * it, as RegisterAction's does.
     */
    public final void attach(DataManager dataManager) throws ValidationException {
        this.dataManager = dataManager;
        validate();
    }
    
    protected void validate() throws ValidationException {
        // intentional
    }

    /**
     * Does nothing, with no error, when the action is not attached or has been cancelled.
     */
    public final void start() {
        if ((dataManager == null) || (cancelled)) {
            
        } else {
            execute();
        }
    }

    protected final void notifySuccess(ReturnType result) {
        if ((dataManager == null) || (cancelled)) {
            
        } else {
            dataManager.getMainHandler().post(new ResultNotifier(this, result));
        }
    }

    public final void notifyError(int msgId) {
        failWith(msgId);
    }

    /**
     * msgId is a string resource id. Callbacks pass their onError int here, so that int must be
     * a message id.
     */
    public final void failWith(int msgId) {
        // The ErrorMessage is built even when the action is detached, and postFailure then drops
        // it.
        ErrorMessage error = new ErrorMessage(dataManager, msgId);
        postFailure(error);
    }

    protected final void postFailure(ErrorMessage error) {
        if ((dataManager == null) || (cancelled)) {
            
        } else {
            dataManager.getMainHandler().post(new ErrorNotifier(this, error));
        }
    }

    protected abstract void execute();

    @Override
    public void onSuccess(DataManagerAction<ReturnType> action, ReturnType result) {
        throw new UnsupportedOperationException("You must either overide onFinished or pass a DataManagerCallback into the constructor of DataManagerAction");
    }

    @Override
    public void onFailure(DataManagerAction<ReturnType> action, ErrorMessage error) {
        throw new UnsupportedOperationException("You must either overide onFailed or pass a DataManagerCallback into the constructor of DataManagerAction");
    }

    public static int nextRequestId() {
        return idCounter.getAndIncrement();
    }
}
