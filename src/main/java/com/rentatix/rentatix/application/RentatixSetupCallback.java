package com.rentatix.rentatix.application;

/** Receives the outcome of RentatixSetup.start, on the main thread.
 */
public interface RentatixSetupCallback {
    public void onLoaded();
    public void onLoadWarning(int warningCode);
    public void onLoadFail(int errorCode);
}
