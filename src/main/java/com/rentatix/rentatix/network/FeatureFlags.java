/*
 * Holds one process-wide set of server feature bits, fixed in the private constructor, and reports
 * them together with a 3 by 3 grid size. getInstance creates the instance on first use.
 * getServerString folds bits 0 to 19 into an integer mask and renders it as uppercase hex followed
 * by the rows and columns.
 */
package com.rentatix.rentatix.network;

import java.util.BitSet;

public final class FeatureFlags {
	private static int FLAG_0 = 0;
	private static int FLAG_1 = 1;
	private static int FLAG_2 = 2;
	private static int FLAG_3 = 3;
	private static int FLAG_4 = 4;
	private static int FLAG_5 = 5;
	private static int FLAG_6 = 6;
	private static int FLAG_7 = 7;
	private static int FLAG_10 = 10;
	private static int FLAG_11 = 11;
	private static int FLAG_12 = 12;
	private static int FLAG_13 = 13;
	private static int FLAG_14 = 14;
	private static int FLAG_15 = 15;
	private static int FLAG_16 = 16;
	private static int WEBSERVICE_FLAG_COUNT = 20;

	// Server feature flags
	private final BitSet serverFlags = new BitSet(WEBSERVICE_FLAG_COUNT);
	private final int rows;
	private final int columns;
	private static FeatureFlags instance = null;

	private FeatureFlags() {
		this.rows = 3;
		this.columns= 3;
		serverFlags.set(FLAG_0, true);
		serverFlags.set(FLAG_2, false);
		serverFlags.set(FLAG_6, true);
		// The empty string never equals "games", so this bit is set to false.
		serverFlags.set(FLAG_3, "".equals("games"));
		serverFlags.set(FLAG_1, true);
		serverFlags.set(FLAG_4, false);
		serverFlags.set(FLAG_5, true);
		serverFlags.set(FLAG_7, true);
		serverFlags.set(FLAG_10, true);
		serverFlags.set(FLAG_11, true);
		serverFlags.set(FLAG_12, true);
		serverFlags.set(FLAG_13, true);
		serverFlags.set(FLAG_14, true);
		serverFlags.set(FLAG_15, true);
		serverFlags.set(FLAG_16, true);
	}

	public static FeatureFlags getInstance() {
		if (null == instance) {
			instance = new FeatureFlags();
		}
		return instance;
	}

	/**
	 * Returns the server flags as a hex bit mask followed by rows and columns,
	 * separated by semicolons.
	 */
	public final String getServerString() {
		int result = 0;
		// With bits 0, 1, 5, 6, 7 and 10 to 16 set, the sum is 3 + 224 + 0xFC00 + 0x10000 =
		// 0x1FCE3, so the string is "1FCE3;3;3".
		for(int i = 0; i < WEBSERVICE_FLAG_COUNT; i++) {
			if(serverFlags.get(i))
				result += Math.pow(2, i);
		}

		StringBuilder builder = new StringBuilder();
		builder.append(Integer.toHexString(result).toUpperCase()).append(";").append(rows).append(";").append(columns);

		return builder.toString();
	}
}
