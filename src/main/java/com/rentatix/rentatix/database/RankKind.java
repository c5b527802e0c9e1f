/*
 * Ordinals are stored as rankings kind values, so keep the constant order fixed.
 */
package com.rentatix.rentatix.database;

public enum RankKind
{
	NADA,
	POPULAR,
	RECENT,
	RECOMMENDED,
	SUBSCRIBED,
	ALL,
	MY,
	NEARBY
}
