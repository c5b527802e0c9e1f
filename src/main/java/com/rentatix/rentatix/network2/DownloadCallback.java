package com.rentatix.rentatix.network2;

/**
 * Receives the result through deliverResult and progress through reportProgress of the request it
 * is set on.
 */
public interface DownloadCallback {
    public void onResult(Object result);

    public void onProgress(int percentDone);
}
