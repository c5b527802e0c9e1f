package com.rentatix.rentatix.database;

import com.rentatix.rentatix.common2.AbstractListener;

/**
 * Serialization object for a world sync response.
 * Fields are filled by JSON deserialization.
 */
public final class SyncResponse extends AbstractListener {

    /**
     * Link ids.
     */
    public String[] links;

    /**
     * Augmentation ids.
     */
    public String[] augs;

    /**
     * World ids.
     */
    public String[] worlds;
}
