package com.rentatix.rentatix.common2;

import android.content.ContentValues;

/**
 * toContentValues and toUpdateValues may differ; getTableName selects the target table and getKeyColumn
 * the column that getKey is matched against.
 */
public interface ContentSerializable {
	public String getKeyColumn();
	public String getKey();
	public String getTableName();
	public ContentValues toContentValues();
	public ContentValues toUpdateValues();

}
