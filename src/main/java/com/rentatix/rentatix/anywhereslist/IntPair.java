package com.rentatix.rentatix.anywhereslist;

/**
 * Utility class to provide a first,second pair of ints. Using this class to represent a
 * pair of ints allows the definition of constructor that takes two int
 * parameters.
 */
public final class IntPair {
	/**
	 * Both fields are final and set only in the constructor, so a pair never changes and can be
	 * shared between threads once built.
	 */
	private final int first, second;

	/**
	 * Constructor. Initializes the pair of ints, and does not allow them to be
	 * changed afterwards.
	 * 
	 * @param f
	 *            the first int
	 * @param s
	 *            the second int
	 */
	public IntPair(int f, int s) {
		this.first = f;
		this.second = s;
	}

	/**
	 * Getter, access to the first int.
	 * 
	 * @return the first int of the pair
	 */
	public final int getFirst() {
		return this.first;
	}

	/**
	 * Getter, access to the second int.
	 * 
	 * @return the second int of the pair
	 */
	public final int getSecond() {
		return this.second;
	}
}
