/*
 * Four training states with a lookup by ordinal.
 */
package com.rentatix.rentatix.common2;

public enum TrainingState {
	kTrainingRed,
	kTrainingAmber,
	kTrainingGreen,
	kTrainingUndefined;
	
	/**
	 * Scans values(): 2 yields kTrainingGreen, while out-of-range input such as -1 or 9 yields
	 * kTrainingUndefined.
	 */
	public static TrainingState fromOrdinal(int ordinal) {
		for (TrainingState t : TrainingState.values()) {
			if (t.ordinal() == ordinal) {
				return t;
			}
		}
		return kTrainingUndefined;
	}
}
