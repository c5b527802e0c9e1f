package com.rentatix.rentatix.network2;

import com.rentatix.rentatix.http.HttpUtils;

import org.apache.http.HttpResponse;

/**
 * A string download request contacts a server and grabs a single string.
 *
 */
public final class StringDownloadRequest extends DownloadRequest<String> {

    public StringDownloadRequest(String url) {
        // Uses the base default, so post is true for this request.
        super(url);
    }

    @Override
    public void parseResponse(HttpResponse response) throws Exception {
        result = HttpUtils.readString(HttpUtils.getContent(response));
    }
}
