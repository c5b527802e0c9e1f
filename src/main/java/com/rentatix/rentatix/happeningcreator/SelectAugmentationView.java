/*
 * A layout that holds the augmentation search UI. getSearchText reads the search field and reports
 * empty input as null, so callers test only for null.
 */
package com.rentatix.rentatix.happeningcreator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.application.AurLogger;

public class SelectAugmentationView extends LinearLayout {
	
	private static final AurLogger logger = new AurLogger("selectAug");
	
	public SelectAugmentationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public final String getSearchText() {
		TextView textView = findViewById(R.id.rentatix_searchForAuraText);

		String searchString = textView.getText().toString();

		// An empty field becomes null.
		if (searchString == null || "".equals(searchString)) {
			searchString = null;
		}

		return searchString;
	}
}
