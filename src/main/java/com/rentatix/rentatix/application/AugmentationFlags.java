/*
 * Records which augmentation content types a JSON flags object names. Each flag is true when the
 * object has a key equal to the matching static type name; only key presence is checked, once, in
 * the constructor.
 */
package com.rentatix.rentatix.application;

import org.json.JSONObject;

public final class AugmentationFlags
{
	/**
	 * These names are public and non-final, so changing one affects only flags objects built
	 * afterwards.
	 */
	public static String imageTypeName = "image";
	public static String animationTypeName = "animation";
	public static String modelTypeName = "modelagf";
	public static String emptyTypeName = "";
	
	public AugmentationFlags(JSONObject flags) {
		imageFlag = flags.has(imageTypeName);
		animationFlag = flags.has(animationTypeName);
		modelFlag = flags.has(modelTypeName);
	}
	
	public final boolean hasImage() {
		return imageFlag;
	}
	
	public final boolean hasAnimation() {
		return animationFlag;
	}
	
	public final boolean hasModel() {
		return modelFlag;
	}
	
	private final boolean imageFlag;
	private final boolean animationFlag;
	private final boolean modelFlag;
}
