package com.alsaren.module.media;

/**
 * Media manager variant tagged with module version 29; behaviour is inherited unchanged.
 */
public class ModuleMediaManagerQ extends ModuleMediaManager {
	public static final int moduleVersion_ = 29;

	public ModuleMediaManagerQ() {
	}
}
