/*
 * Subclass of the book manager that only adds a version constant set to the KitKat API level.
 */
package com.alsaren.module.ebook.kitkat;

import com.alsaren.module.ebook.ModuleBookManager;

public class ModuleBookManagerKitKat extends ModuleBookManager {
	
	static public final int moduleVersion_ = android.os.Build.VERSION_CODES.KITKAT;
}
