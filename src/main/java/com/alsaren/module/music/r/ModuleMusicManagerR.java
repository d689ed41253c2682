package com.alsaren.module.music.r;

import com.alsaren.module.music.q.ModuleMusicManagerQ;

/**
 * Music manager variant tagged with module version 30; nothing is overridden.
 */
public class ModuleMusicManagerR extends ModuleMusicManagerQ {
	public static final int moduleVersion_ = 30;

	public ModuleMusicManagerR() {
	}
}
