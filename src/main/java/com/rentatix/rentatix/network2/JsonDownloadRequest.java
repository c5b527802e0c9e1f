/*
 * Parses the response body as one JSON object into result; the one-argument constructor makes the
 * request a POST.
 */
package com.rentatix.rentatix.network2;

import com.rentatix.rentatix.application.AurLogger;
import com.rentatix.rentatix.http.HttpUtils;

import org.apache.http.HttpResponse;
import org.json.JSONObject;

/**
 * JsonDownloadRequest parses the server's response as a JSON object.
 *
 */
public final class JsonDownloadRequest extends DownloadRequest<JSONObject> {

    private final AurLogger logger;

    public JsonDownloadRequest(String url) {
        super(url);
        logger = new AurLogger("ServerCalls");
    }

    @Override
    public void parseResponse(HttpResponse response) throws Exception {
        String page = HttpUtils.readString(HttpUtils.getContent(response));
        // A body that is not a JSON object makes the JSONObject constructor throw, and
        // parseResponse passes that exception on.
        result = new JSONObject(page);
    }
}
