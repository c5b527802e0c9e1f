/*
 * Declares an empty interface that types can implement as a marker.
 */
package com.rentatix.rentatix.common;

public interface Marker {

}
