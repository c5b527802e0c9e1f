/*
 * Four enum constants naming connection states, with no fields or methods.
 */
package com.rentatix.rentatix.common2;

public enum ConnectionState {
	CONNECTION_DOWN,
	CONNECTION_WIFI,
	CONNECTION_CELL,
	CONNECTION_NOSERVER;
}
