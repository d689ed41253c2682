/*
 * Supplies image width and height to the image manager base by reading the "width" and "height"
 * cursor columns.
 */
package media.dimensions;

import android.database.Cursor;

import com.alsaren.util.CursorUtil;

import com.alsaren.module.image.ModuleImageManager;

public class ImageSizeReader extends ModuleImageManager {
    @Override
    protected long readWidth(Cursor queryResult) {
        return CursorUtil.getLongValue(queryResult, "width").first;
    }

    @Override
    protected long readHeight(Cursor queryResult) {
        return CursorUtil.getLongValue(queryResult, "height").first;
    }
}
