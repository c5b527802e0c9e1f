/*
 * Empty marker interface; AuraEngine.setAugmentationErrorCallback accepts an instance of it.
 */
package com.rentatix.rentatix.common2;

public interface AugmentationErrorCallback {

}
