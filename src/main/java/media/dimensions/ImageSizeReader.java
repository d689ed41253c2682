package media.dimensions;

import android.database.Cursor;

import app.util.CursorValues;

import app.core.handler.media.MediaOperation;

public class ImageSizeReader extends MediaOperation {
    @Override
    protected long readWidth(Cursor queryResult) {
        // Width and height are read from the cursor's current row, so the caller must have
        // positioned it first.
        return (Long) CursorValues.getLong(queryResult, "width").first;
    }

    @Override
    protected long readHeight(Cursor queryResult) {
        return (Long) CursorValues.getLong(queryResult, "height").first;
    }
}
