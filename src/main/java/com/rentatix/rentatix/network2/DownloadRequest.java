/*
 * Holds one HTTP download request: its URL, GET or POST method, form parameters, optional
 * multipart parts, priority and callback. A subclass implements parseResponse to turn the
 * HttpResponse into result. deliverResult then hands that result to the listener, or reportError
 * passes a message id instead. compareTo orders requests by priority and then by creation time.
 * The done and aborted flags are set once and never cleared.
 */
package com.rentatix.rentatix.network2;

import android.os.SystemClock;

import com.rentatix.rentatix.network.MultipartPart;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.HttpResponse;

/**
 * Base class for different types of downloads. It includes the URL to be
 * fetched and the response as well as a callback to be notified once it has
 * been processed.
 *
 */
public abstract class DownloadRequest<ResponseType> implements Comparable<DownloadRequest<?>> {
    public final String url;
    public final boolean post;
    public Map<String, MultipartPart> parts;
    private final long startTime;
    private int priority;
    private Map<String, List<String>> formParams; //Map from field name to corresponding values.
    /**
     * Filled by parseResponse; deliverResult passes whatever it holds, which is null if nothing
     * was set.
     */
    protected ResponseType result;
    private DownloadCallback listener;

    private boolean done;
    private boolean aborted;

    /**
     * Shared by every instance, so requests get distinct serial numbers in creation order.
     */
    private static final AtomicInteger idCounter = new AtomicInteger(0);

    public final Integer serial;

    /**
     * Defaults to POST.
     */
    public DownloadRequest(String url) {
        this(url, true);
    }

    public DownloadRequest(String url, boolean post) {
        super();

        serial = DownloadRequest.idCounter.getAndIncrement();
        this.url = url;
        this.formParams = new HashMap<String, List<String>>();
        this.post = post;
        // The creation time breaks ties in compareTo; priority starts at 3 until setPriority
        // changes it.
        this.startTime = SystemClock.uptimeMillis();
        this.priority = 3;
        this.done = false;
        this.aborted = false;
    }

    @Override
    public String toString() {
        List<String> listOfParams = new ArrayList<String>();
        boolean isFirst = true;

        // Each value becomes key=value, and values are separated by "/", so {a=[x,y]} gives
        // "a=x/a=y". Key order follows the HashMap and is not fixed.
        for (Map.Entry<String, List<String>> entry : formParams.entrySet()) {
            for (String value : entry.getValue()) {
                if (!isFirst) {
                    listOfParams.add("/");
                } else {
                    isFirst = false;
                }
                listOfParams.add(String.format("%1s=%2s", entry.getKey(), value));
            }
        }

        StringBuilder builder = new StringBuilder();
        for (String s : listOfParams) {
            builder.append(s);
        }
        String params = builder.toString();
        builder.setLength(0);
        builder.trimToSize();

        // For example, a GET to /u with one param id=5 prints "DownloadRequest: /u: id=5: get".
        return String.format("DownloadRequest: %1$s: %2$s: %3$s",
                url, params, (post ? "post" : "get")
        );
    }

    public abstract void parseResponse(HttpResponse response) throws Exception;

    /**
     * A lower priority number means higher execution priority. Requests with
     * the same priority are ordered by their start time.
     *
     */
    @Override
    public final int compareTo(DownloadRequest<?> other) {
        if (other == null) {
            throw new NullPointerException();
        }
        // Equal priorities fall back to start time: 100 against 250 returns -150, so the older
        // request sorts first.
        if (priority == other.priority) {
            return (int) (this.startTime - other.startTime);
        } else {
            // Otherwise, priority 1 against 3 returns -2, which places the smaller number first.
            return priority - other.priority;
        }
    }

    /**
     * A null value is stored as an empty string. Repeated keys append, so addParam("t","a") then
     * addParam("t","b") yields t=[a,b].
     */
    public final void addParam(String key, String value) {
        value = (value == null) ? "" : value;

        if (formParams.containsKey(key)) {
            List<String> list = formParams.get(key);
            list.add(value);
            formParams.put(key, list);
        } else {
            formParams.put(key, new ArrayList<String>(Arrays.asList(value)));
        }
    }

    /**
     * Stores Double.toString of the value, for example 2.5 as "2.5", with the same append rule for
     * repeated keys.
     */
    public final void addParam(String key, double value) {
        String v = Double.toString(value);

        if (formParams.containsKey(key)) {
            List<String> list = formParams.get(key);
            list.add(v);
            formParams.put(key, list);
        } else {
            formParams.put(key, new ArrayList<String>(Arrays.asList(v)));
        }
    }

    public final void addParam(String key, int value) {
        String v = Integer.toString(value);

        if (formParams.containsKey(key)) {
            List<String> list = formParams.get(key);
            list.add(v);
            formParams.put(key, list);
        } else {
            formParams.put(key, new ArrayList<String>(Arrays.asList(v)));
        }
    }


    public final void addParam(String key, boolean value) {
        String v = (value) ? "true" : "false";

        if (formParams.containsKey(key)) {
            List<String> list = formParams.get(key);
            list.add(v);
            formParams.put(key, list);
        } else {
            formParams.put(key, new ArrayList<String>(Arrays.asList(v)));
        }
    }

    /**
     * Returns the live map, so a caller's changes alter this request's parameters.
     */
    public final Map<String, List<String>> getParams() {
        return formParams;
    }

    /**
     * parts stays null until the first call; a repeated name replaces the earlier part.
     */
    public final void addPart(String name, MultipartPart part) {
        if (this.parts == null) {
            this.parts = new HashMap<String, MultipartPart>();
        }
        this.parts.put(name, part);
    }

    /**
     * Without a listener, the result is dropped silently; reportError below behaves the same way.
     */
    public final void deliverResult() {
        if (listener != null) {
            listener.onResult(result);
        }
    }

    public final void reportError(int messageId) {
        if (listener != null) {
            listener.onError(messageId);
        }
    }

    public final void setListener(DownloadCallback listener) {
        this.listener = listener;
    }

    public final void setPriority(int priority) {
        this.priority = priority;
    }

    public final boolean isDone() {
        return done;
    }

    public final void markDone() {
        done = true;
    }

    public final boolean isAborted() {
        return aborted;
    }

    //mark the request aborted
    public final void abort() {
        aborted = true;
    }
}
