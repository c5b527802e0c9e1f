/*
 * Holds a public, mutable static zero and a private static one computed from it.
 */
package com.rentatix.rentatix.common;

public abstract class Flags {
	public static int VALUE_ZERO = 0;
	private static int VALUE_ONE = VALUE_ZERO + 1;
}
