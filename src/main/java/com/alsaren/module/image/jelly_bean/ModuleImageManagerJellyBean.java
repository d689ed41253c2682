/*
 * Reads and writes image width and height through "width" and "height" columns only on API level
 * 16 or higher, the value in moduleVersion_. On older levels both getters return 0 and
 * AddWidthAndHeight leaves the ContentValues unchanged.
 */
package com.alsaren.module.image.jelly_bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Build;

import com.alsaren.module.image.ModuleImageManager;

public class ModuleImageManagerJellyBean extends ModuleImageManager {
	public final static int moduleVersion_ = 16;
	
	@Override
	protected long getImageWidth(Cursor cursor) {
		if (android.os.Build.VERSION.SDK_INT >= moduleVersion_) {
			return cursor.getLong(cursor.getColumnIndex("width"));
		}
		return 0;
	}
	
	@Override
	protected long getImageHeight(Cursor cursor) {
		if (android.os.Build.VERSION.SDK_INT >= moduleVersion_) {
			return cursor.getLong(cursor.getColumnIndex("height"));
		}
		return 0;
	}
	
	@Override
	protected void AddWidthAndHeight(ContentValues values, long width, long height) {
		if (android.os.Build.VERSION.SDK_INT >= moduleVersion_)
			values.put("width", width);
		if (android.os.Build.VERSION.SDK_INT >= moduleVersion_)
			values.put("height", height);
	}
}
