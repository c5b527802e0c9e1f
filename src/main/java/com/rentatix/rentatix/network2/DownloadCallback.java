package com.rentatix.rentatix.network2;

/**
 * Receives the result through deliverResult and an error message id through reportError of the
 * request it is set on.
 */
public interface DownloadCallback {
    public void onResult(Object result);

    public void onError(int messageId);
}
