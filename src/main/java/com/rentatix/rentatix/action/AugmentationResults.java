/*
 * Holder of a public AugmentationItem list; its private constructor blocks direct construction
 * elsewhere.
 */
package com.rentatix.rentatix.action;

import com.rentatix.rentatix.happeningcreator.AugmentationItem;
import com.rentatix.rentatix.common2.AbstractListener;

import java.util.List;

class AugmentationResults extends AbstractListener {
    public List<AugmentationItem> results;

    private AugmentationResults() {}
}
