/*
 * Exports images into the external MediaStore images collection. saveFile routes every save to
 * saveFileToMediaStore. That method derives a relative path, inserts a row with metadata, copies
 * the source bytes through the row's output stream, and then calls finishExport. saveBitmap
 * instead compresses an in-memory bitmap into a new row. Failures set the task status to Fail and
 * notify the client. Thumbnail creation and size reading come from ThumbnailReader and
 * ImageSizeReader.
 */
package media.export;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.alsaren.util.BitmapUtil;
import com.alsaren.util.StreamUtil;
import app.util.FileUtils;
import com.alsaren.util.StringUtils;

import com.alsaren.AndroidTask;
import com.alsaren.AndroidObject;

import com.alsaren.module.image.ModuleImageManager;

import media.thumbnail.ThumbnailReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

public class MediaExporter extends ThumbnailReader {
    @Override
    protected boolean saveFile(String oldPath, boolean copy, String savePath, String name,
                               AndroidTask task, boolean isCut) {
        return saveFileToMediaStore(oldPath, copy, savePath, name, task, isCut);
    }

    @Override
    protected Uri getMediaUri() {
        return MediaStore.Images.Media.getContentUri("external");
    }

    @Override
    protected Uri getThumbnailUri() {
        return MediaStore.Images.Thumbnails.getContentUri("external");
    }

    @Override
    protected boolean saveBitmap(AndroidTask task, AndroidObject result, Bitmap bitmap, String name, String ext, String path) {
        ContentResolver resolver = context.getContentResolver();

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, ext);
        // This is the in-memory bitmap size, not the compressed size. For example, 400 bytes per
        // row times 300 rows gives 120000.
        values.put(MediaStore.MediaColumns.SIZE, bitmap.getRowBytes() * bitmap.getHeight());
        values.put(MediaStore.MediaColumns.WIDTH, bitmap.getWidth());
        values.put(MediaStore.MediaColumns.HEIGHT, bitmap.getHeight());
        // DATE_ADDED is stored in seconds, so the millisecond clock is divided by 1000.
        values.put(MediaStore.MediaColumns.DATE_ADDED, StringUtils.getNowDateMilliSecond() / 1000);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, path);

        Uri contentUri = resolver.insert(getMediaUri(), values);
        boolean success = false;
        OutputStream stream = null;
        try {
            if (contentUri == null)
                throw new IOException("insert returned null");
            stream = resolver.openOutputStream(contentUri);
            // The compression format comes from the name's extension: "photo.png" gives "png", and
            // a name without a dot falls back to "jpg". Quality is fixed at 100.
            int index = name.lastIndexOf(".");
            String format = "jpg";
            if (index != -1)
                format = name.substring(index + 1);
            success = bitmap.compress(BitmapUtil.getCompressFormat(format), 100, stream);
            stream.close();
            // Nulling the stream after closing it stops finally from closing it a second time.
            stream = null;
        } catch (IOException e) {
            Log.e("openOutputStream", e.getMessage());
            success = false;
        } finally {
            try {
                if (stream != null)
                    stream.close();
            } catch (IOException e) {
            }
        }
        if (success) {
            finishExport(contentUri, task, true);
            return true;
        }
        // On failure the client gets a failed message with dateStr cleared.
        task.status = (short) AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
        result.dateStr = null;
        success = sendQuickCommand(task, result);
        return success;
    }

    @Override
    protected boolean saveFileToMediaStore(String oldPath, boolean copy, String savePath, String name,
                                           AndroidTask task, boolean isCut) {
        File file = new File(oldPath);
        String mime = FileUtils.getMimeType(FileUtils.getFileExtension(oldPath));
        boolean rootPath = false;
        ContentValues values = new ContentValues();
        ContentResolver resolver = context.getContentResolver();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.MediaColumns.DATE_ADDED, StringUtils.getNowDateMilliSecond() / 1000);

        File pictureFolder = Environment.getExternalStoragePublicDirectory("");
        String rootFolder = FileUtils.getStorageDir("", context);
        // Works with the parent directory of savePath, or of the source file when savePath is
        // null.
        String path = savePath != null ? new File(savePath).getParent() : file.getParent();
        int index = path.indexOf(rootFolder);
        if (index != -1) {
            // The storage root and its separator are stripped to leave a relative path. For
            // example, with root "/storage/emulated/0", "/storage/emulated/0/Pictures/Trip"
            // becomes "Pictures/Trip". Math.min keeps the index in range when path ends at the
            // root.
            path = path.substring(Math.min(index + rootFolder.length() + 1, path.length()));
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, path);
            rootPath = true;
        } else {
            index = path.indexOf(pictureFolder.getPath());
            if (index != -1) {
                path = path.substring(Math.min(index + pictureFolder.getPath().length() + 1, path.length()));
                // Under the public directory, only the documents and screenshots folders get
                // RELATIVE_PATH; any other folder is given the full savePath as DATA.
                if (path.startsWith(FileUtils.documentsDir) || path.startsWith(FileUtils.screenshotsDir))
                    values.put(MediaStore.MediaColumns.RELATIVE_PATH, path);
                else
                    values.put(MediaStore.MediaColumns.DATA, savePath);
                rootPath = true;
            }
        }

        // Neither root matched, so the task fails before any row is inserted.
        if (!rootPath) {
            task.status = (short) AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
            SendMessage("", task);
            return false;
        }

        Uri contentUri = null;
        OutputStream stream = null;
        boolean copied = false;
        // the source file is kept only when it is the exported file itself
        String keptPath = "";
        try {
            contentUri = resolver.insert(getMediaUri(), values);
            if (contentUri == null) {
                task.status = (short) AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
                SendMessage("", task);
                return false;
            }
            stream = resolver.openOutputStream(contentUri);
            // finally removes the inserted row unless the bytes were copied.
            copied = StreamUtil.copyFileToOutputStream(file, stream, true);

            if (!copied) {
                task.status = (short) AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
                SendMessage("", task);
                return false;
            }

            // finishExport receives isCut. Success requires that the returned info has a path, and
            // that path is recorded so finally can compare it with oldPath ignoring case.
            ModuleImageManager.ImageInfo result = finishExport(contentUri, task, isCut);
            if (result != null && result.path != null) {
                keptPath = result.path;
                return true;
            }
        } catch (FileNotFoundException e) {
            Log.e("openOutputStream:", e.getMessage() + ":");
        } catch (Exception e) {
            Log.e("FileInputStream:", e.getMessage() + ":" + oldPath);
        } finally {
            // The source is deleted only when copy is true. If finishExport gave no path, the
            // source is deleted as well. This finally also runs after the early returns above.
            if (copy && oldPath.compareToIgnoreCase(keptPath) != 0)
                file.delete();
            if (!copied) {
                if (contentUri != null)
                    resolver.delete(contentUri, null, null);
            }
        }
        // Reached when finishExport gave no path or an exception was caught. The earlier failures
        // have already sent their own message through SendMessage.
        task.status = (short) AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
        AndroidObject result = new AndroidObject();
        result.uuid = task.deviceId;
        result.version = 1;
        result.type = AndroidObject.kIAUObjectContentTypeString;
        boolean success = sendQuickCommand(task, result);
        return success;
    }
}
