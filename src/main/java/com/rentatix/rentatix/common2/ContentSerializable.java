package com.rentatix.rentatix.common2;

import android.content.ContentValues;

/**
 * toContentValues and toUpdateValues may differ; getTableName selects the target table.
 */
public interface ContentSerializable {
	public String getTableName();
	public String getKey();
	public String getId();
	public ContentValues toContentValues();
	public ContentValues toUpdateValues();

}
