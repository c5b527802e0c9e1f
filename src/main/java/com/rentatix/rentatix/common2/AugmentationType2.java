/*
 * Three augmentation kinds as enum constants, with no fields or methods.
 */
package com.rentatix.rentatix.common2;

public enum AugmentationType2 {
	TYPE_HAPPENING,
	TYPE_ANYWHERE,
	TYPE_SHARED;
}
