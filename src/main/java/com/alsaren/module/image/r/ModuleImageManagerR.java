package com.alsaren.module.image.r;

import com.alsaren.module.image.q.ModuleImageManagerQ;

/**
 * Image manager variant tagged with module version 30; it adds nothing to the Q variant.
 */
public class ModuleImageManagerR extends ModuleImageManagerQ {
	public static final int moduleVersion_ = 30;

	public ModuleImageManagerR() {
	}
}
