package com.rentatix.rentatix.network2;

import com.rentatix.rentatix.http.HttpUtils;

import org.apache.http.HttpResponse;

/**
 * The ByteArray Download request grabs a byte array from the server.
 *
 */
public final class ByteArrayDownloadRequest extends DownloadRequest<byte[]> {

    public ByteArrayDownloadRequest(String url) {
        // false sets post to false; the one-argument base constructor would set it to true.
        super(url, false);
    }

    @Override
    public void parseResponse(HttpResponse response) throws Exception {
        result = HttpUtils.readBytes(HttpUtils.getContent(response));
    }
}
