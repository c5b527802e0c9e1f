/*
 * Appends query parameters to a URL, encoding each key and each value as UTF-8 form text and
 * repeating a key once per value.
 */
package com.rentatix.rentatix.web;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * URL helpers.
 */
public final class UrlUtils {

    private UrlUtils() {
    }

    /**
     * Appends each value of the parameters to the url as an encoded key=value pair.
     */
    public static String addParameters(String url, Map<String, List<String>> parameters) {
        StringBuilder result = new StringBuilder(url);
        try {
            for (Map.Entry<String, List<String>> parameter : parameters.entrySet()) {
                for (String value : parameter.getValue()) {
                    // The separator depends on whether the builder already holds a '?', so "a/b"
                    // with k mapped to [1, 2] becomes "a/b?k=1&k=2". A key whose list is empty
                    // adds nothing.
                    result.append(result.indexOf("?") < 0 ? '?' : '&')
                            .append(URLEncoder.encode(parameter.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(value, "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this is not expected to happen; wrapping
            // it unchecked means callers need no catch.
            throw new IllegalStateException(e);
        }
        return result.toString();
    }
}
