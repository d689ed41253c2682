/*
 * Produces micro-size thumbnail bytes for an image. It asks MediaStore by id first and falls back
 * to building one from the file path; the result is null if neither gives a bitmap.
 */
package media.thumbnail;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.alsaren.util.BitmapUtil;

import media.dimensions.ImageSizeReader;

public class ThumbnailReader extends ImageSizeReader {
    @Override
    protected byte[] createThumbnail(long origId, String path) {
        byte[] bmp = null;
        Bitmap thumbnailBitmap = MediaStore.Images.Thumbnails.getThumbnail(getContext().getContentResolver(),
                origId, MediaStore.Images.Thumbnails.MICRO_KIND, null);
        if (thumbnailBitmap == null) {
            // Fallback when MediaStore has no thumbnail for this id.
            thumbnailBitmap = ThumbnailUtils.createImageThumbnail(path, MediaStore.Images.Thumbnails.MICRO_KIND);
        }
        if (thumbnailBitmap != null) {
            bmp = BitmapUtil.convertBitmap2Bytes(thumbnailBitmap);
        }
        return bmp;
    }
}
