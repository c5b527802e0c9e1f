package com.rentatix.rentatix;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Serialisation factory for Channel instances.
 */
final class ChannelCreator implements Parcelable.Creator {
    /**
     * Reconstructs the instance from a parcel.
     * @param parcel The parcel representation of the instance.
     * @return The instance.
     */
    public Object createFromParcel(final Parcel parcel) {
        // The Channel parcel constructor must read the fields in the order they were written.
        return new Channel(parcel);
    }

    /**
     * Create an array of instances.
     * @param size The size of the array to be created.
     * @return The array of instances.
     */
    public Object[] newArray(final int size) {
        // The array holds only nulls; the caller fills it.
        return new Channel[size];
    }
}
