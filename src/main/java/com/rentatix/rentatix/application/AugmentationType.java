package com.rentatix.rentatix.application;

/**
 * Describes the different contents of the Augmentation object.
 */
public enum AugmentationType {
	/** No augmentation information. */
	Unknown(0),

	/** Static image. */
	Image(1),

	/** Video augmentation. */
	Video(2),

	/** Static model. */
	StaticModel(3),

	/** Animated model. */
	AnimatedModel(4),

	/**
	 * Values do not follow declaration order (1000 and 2000 come before 5 to 8), so use getValue,
	 * never ordinal(), when exchanging a type with C code.
	 */
	SlamDunk(1000),
	
	/** Crossword application. */
	App_Crossword(2000),

	/** WonkaFactory application. */
	App_WonkaFactory(5),
	
	/** Animation. */
	Animation(6),

	/** Application. */
	Application(7),

	/** AGF model. */
	ModelAGF(8);
	
	private final int cVal;

	/**
	 * Constructor.
	 * 
	 * @param val
	 *            the underlying C value associated with this AugmentationType.
	 */
	private AugmentationType(final int val) {
		cVal = val;
	}

	/**
	 * Maps a C Augmentation type to one of the Java AugmentationType types. This mapping is a one-to-one.
	 * @param i is the underlying C value.
	 * @return the AugmentationType based on the underlying C type. If it cannot find a match, 
	 * 			the Unknown type is returned.
	 */
	public static AugmentationType fromValue(final int i) {
		for (AugmentationType a : AugmentationType.values()) {
			// This is a linear scan and the first match wins, so values must stay distinct for the
			// mapping to be one-to-one.
			if (a.cVal == i)
				return a;
		}
		
		// Any value not listed, including negative ones, maps to Unknown instead of failing.
		return Unknown;
	}
	
	/**
	 * Determines the AugmentationType from its given name.
	 * @param name the name of the AugmentationType
	 * @return the AugmentationType based on the name provided. 
	 * 				If the name was not found, the Unknown type is returned.
	 */
	public static AugmentationType fromName(String name) {
		if (name != null) {
			for (AugmentationType a : AugmentationType.values()) {
				// The match is case-insensitive on the constant name, e.g. "animatedmodel" gives
				// AnimatedModel. Null or no match gives Unknown.
				if (name.toLowerCase().equalsIgnoreCase(a.name().toLowerCase()))
					return a;
			}
		}
		return Unknown;
	}
	
	/**
	 * Utility method to get the actual enum value.
	 * 
	 * @return the C enum value as an int.
	 */
	public final int getValue() {
		return cVal;
	}
}
