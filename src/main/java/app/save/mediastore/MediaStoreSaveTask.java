/*
 * Saves a received book into the shared documents collection through MediaStore. It inserts a row
 * with a unique name, size, dates, MIME type and relative path, then copies the file's bytes into
 * the returned URI. It reads back the stored path and passes it to saveBookNewMode. If the insert
 * fails, or no row comes back from the query, it marks the task failed and sends a quick command.
 * The finally block always closes the stream and cursor, and deletes the original when it lies in
 * the storage folder under a different path.
 */
package app.save.mediastore;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Files.FileColumns;
import android.provider.MediaStore.MediaColumns;
import android.util.Log;

import com.alsaren.AndroidObject;
import com.alsaren.AndroidTask;
import com.alsaren.util.StreamUtil;
import com.alsaren.util.StringUtils;

import app.book.BookManagerModule;
import app.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class MediaStoreSaveTask extends BookManagerModule {

    @Override
    protected boolean scanAndSaveBook(AndroidTask task, String fullPath) {
        File originFile = new File(fullPath);

        // Copy the file to the directory shared by the media
        String saveFile = FileUtils.getPublicStorageDir(FileUtils.documentsDir) + "/" + originFile.getName();
        String uniqueFile = FileUtils.makeUniquePath(saveFile);

        // Get name without path
        String saveName = new File(uniqueFile).getName();

        // The type is the text after the last dot, defaulting to "txt" when there is no dot.
        // Example: "novel.epub" gives "epub" and MIME "document/epub", while "a.tar.gz" gives
        // "gz".
        int pos = saveName.lastIndexOf(".");
        String type = "txt";
        if (pos != -1) {
            type = saveName.substring(pos + 1);
        }

        OutputStream output = null;
        Cursor cursor = null;
        try {
            long date = StringUtils.getNowDateMilliSecond();
            ContentResolver resolver = context.getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaColumns.DISPLAY_NAME, saveName);
            contentValues.put(MediaColumns.SIZE, originFile.length());
            // MediaStore date columns hold seconds, hence the division. Example: 12,345 ms stores
            // as 12.
            contentValues.put(MediaColumns.DATE_ADDED, date / 1000);
            contentValues.put(MediaColumns.DATE_MODIFIED, date / 1000);
            contentValues.put(FileColumns.MEDIA_TYPE, FileColumns.MEDIA_TYPE_NONE);
            contentValues.put(MediaColumns.MIME_TYPE, "document/" + type);
            contentValues.put(MediaColumns.RELATIVE_PATH, FileUtils.documentsDir);

            // insert returns null when the row cannot be created, which leads to the failure
            // branch below.
            Uri contentUri = resolver.insert(
                    MediaStore.Files.getContentUri("external"),
                    contentValues);

            if (contentUri != null) {
                output = resolver.openOutputStream(contentUri);

                // Copy
                StreamUtil.copyFileToOutputStream(originFile, output, true);

                // Parse the book again
                cursor = context.getContentResolver().query(contentUri, null, null, null, null);
                if (cursor != null && cursor.moveToNext()) {
                    @SuppressLint("Range") String _data = cursor.getString(cursor.getColumnIndex(MediaColumns.DATA));
                    // Newly saved file address
                    saveFile = _data;

                    // finally still runs before this value is returned, so the stream and cursor
                    // are closed and the original may be deleted.
                    return saveBookNewMode(task, saveFile);
                }
            } else {
                // Marks the task failed and sends a quick command with version 1 and type 0 as the
                // failure notice.
                task.status = (short) AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
                AndroidObject quickCommand = new AndroidObject();
                quickCommand.uuid = task.deviceId;
                quickCommand.version = 1;
                quickCommand.type = AndroidObject.kIAUObjectContentTypeString;
                return sendQuickCommand(task, quickCommand);
            }
        } catch (IOException e) {
            // The IOException is only logged with the source path. Execution then falls through to
            // the failure notice after the try.
            Log.e("FileInputStream:", e.getMessage() + ":" + fullPath);
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            // Remove the original when the book lives at another path and is an upload in the
            // storage folder
            if (fullPath.compareToIgnoreCase(saveFile) != 0 && FileUtils.isInStorageDir(fullPath, context)) {
                originFile.delete();
            }
        }
        // Reached when the query yields no row or an IOException occurred. It sends the same
        // failure notice as the branch for a null URI.
        task.status = (short) AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
        AndroidObject quickCommand = new AndroidObject();
        quickCommand.uuid = task.deviceId;
        quickCommand.version = 1;
        quickCommand.type = AndroidObject.kIAUObjectContentTypeString;
        return sendQuickCommand(task, quickCommand);
    }
}
