package com.alsaren.module.video.r;

import com.alsaren.module.video.q.ModuleVideoManagerQ;

/**
 * Video manager variant tagged with module version 30; nothing is overridden.
 */
public class ModuleVideoManagerR extends ModuleVideoManagerQ {
	public static final int moduleVersion_ = 30;

	public ModuleVideoManagerR() {
	}
}
