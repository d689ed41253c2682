package com.alsaren.module.music.o;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;

import app.media.audio.AudioCommandHandler;

public class ModuleMusicManagerO extends AudioCommandHandler {
	public static final int moduleVersion_ = 26;

	public ModuleMusicManagerO() {
	}

	@Override
	public void onPlaylistChanged() {
		ContentResolver resolver = this.context.getContentResolver();
		// Notifies observers of the media authority root so that all media collections refresh.
		Uri uri = Uri.parse("content://media");
		resolver.notifyChange(uri, (ContentObserver)null);
	}
}
