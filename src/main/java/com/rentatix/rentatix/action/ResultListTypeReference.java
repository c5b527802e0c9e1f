/*
 * Jackson type token for List<VideoEntry>. Subclassing TypeReference keeps the element type in the
 * generic superclass for ListResultCallback's parse; the callback reference is only stored.
 */
package com.rentatix.rentatix.action;

import com.rentatix.rentatix.happeningcreator.VideoEntry;

import java.util.List;

import org.codehaus.jackson.type.TypeReference;

/**
 * Used by Jackson to deserialize a list of results.
 */
final class ResultListTypeReference extends TypeReference<List<VideoEntry>> {

    @SuppressWarnings("unused")
    private ListResultCallback callback;

    ResultListTypeReference(ListResultCallback callback) {
        super();
        this.callback = callback;
    }

}
