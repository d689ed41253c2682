/*
 * Overrides thumbnail lookup to ask the media store for the micro-kind thumbnail of the image with
 * the given id; the path argument is not read.
 */
package com.alsaren.module.image.kitkat;

import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.alsaren.module.image.jelly_bean.ModuleImageManagerJellyBean;
import com.alsaren.util.BitmapUtil;

public class ModuleImageManagerKitKat extends ModuleImageManagerJellyBean {
	public static final int moduleVersion_ = 19;
	@Override
	protected byte[] getThumnail(long mediaId, String path) {
		Bitmap thumnailBitmap = MediaStore.Images.Thumbnails.getThumbnail(getContext().getContentResolver(), mediaId, MediaStore.Images.Thumbnails.MICRO_KIND, null);
		// A null bitmap means the store had no thumbnail, so null is returned instead of bytes.
		if(thumnailBitmap != null)
			return BitmapUtil.convertBitmap2Bytes(thumnailBitmap);
		return null;
	}
}
