/*
 * Deletes MediaStore items by id for a task and reports progress to the client. deleteItems walks
 * a JSON list of ids and deletes each one through deleteMedia, which wipes the content, removes
 * the row, and removes the file whose path getDataPath read. It then sends the deleted ids in an
 * in-progress message. Ids that failed go to the isDeletable hook, and if it accepts them they are
 * sent as deleted too. A final message marks the task finished or failed. The task's status field
 * is shared state: it is checked for abort before each item and set before every message.
 */
package media.delete;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.alsaren.util.CursorUtil;
import app.util.FileUtils;

import com.alsaren.AndroidTask;
import com.alsaren.AndroidObject;
import com.alsaren.common.TypeIdCallbackListener;
import com.alsaren.module.DhModule;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;

public class MediaDeleter extends DhModule {
    /**
     * Consulted only with the ids that failed to delete; returning true makes deleteItems report
     * them as deleted and finish the task. The base always returns true.
     */
    protected boolean isDeletable(long parent, ArrayList<Long> ids, Uri uri, TypeIdCallbackListener callback) {
        return true;
    }

    /**
     * Returns true if either the row or the file was removed. For example, a deleted row whose
     * file is already missing still counts as deleted.
     */
    public boolean deleteMedia(long id, Uri uri) {
        Uri singleUri = ContentUris.withAppendedId(uri, id);
        ContentResolver contentResolver = context.getContentResolver();

        boolean deleted = false;
        try {
            // Any exception here leaves deleted false and goes to handleError. The content is
            // overwritten with zeros before the row and the file are deleted.
            FileUtils.zeroFillUri(contentResolver, singleUri);
            boolean deletedFile = false;
            // The path must be read before the row is deleted, because getDataPath queries this
            // same row.
            String path = getDataPath(singleUri);
            boolean deletedRow = contentResolver.delete(singleUri, null, null) > 0;
            if (path != null) {
                File file = new File(path);
                if (file.exists()) {
                    deletedFile = file.delete();
                }
            }

            deleted = deletedFile == true || deletedRow == true;
        } catch (Exception e) {
            handleError(e);
        }
        return deleted;
    }

    /**
     * Returns the result of the final message, or false when the hook rejects the failed ids; no
     * final message is sent in that case. Example: for ids [4,5,6] where 5 fails, [4,6] is sent in
     * progress. The base hook accepts [5], so [5] is sent as well and the task ends finished.
     */
    public boolean deleteItems(AndroidTask task, JSONArray items, Uri uri, TypeIdCallbackListener callback) {
        boolean success = true;
        ArrayList<Long> errorIds = new ArrayList<>();
        boolean isDeletable;
        if (items.length() != 0) {
            try {
                ArrayList<Long> ids = new ArrayList<>();
                int length = items.length();
                for (int i = 0; i < length; ++i) {
                    long id = items.getLong(i);
                    // Abort is checked before each deletion. Ids after the break are neither
                    // deleted nor counted as errors, and the ids already deleted are still sent.
                    if (task.status == AndroidTask.TaskStatus.kTaskStatusAbort.ordinal()) {
                        break;
                    }
                    if (deleteMedia(id, uri)) {
                        ids.add(id);
                    } else {
                        errorIds.add(id);
                    }
                }
                sendDeletedIds(task, ids);
                isDeletable = errorIds.isEmpty();
                if (!isDeletable) {
                    isDeletable = isDeletable(task.taskId, errorIds, uri, callback);
                    if (isDeletable) {
                        sendDeletedIds(task, errorIds);
                        errorIds.clear();
                    }
                }
            } catch (Exception e) {
                // An exception, such as a non-numeric entry rejected by getLong, skips the
                // in-progress send. The final message still goes out and is marked failed only if
                // some deletion had already failed.
                e.printStackTrace();
                isDeletable = success;
            }
        } else {
            // An empty list deletes nothing and sends a finished message straight away.
            isDeletable = success;
        }

        if (isDeletable) {
            // The final message carries no dateStr; the ids travel only in the earlier in-progress
            // messages.
            task.status = (short) (errorIds.isEmpty() ? AndroidTask.TaskStatus.kTaskStatusFinish : AndroidTask.TaskStatus.kTaskStatusFail).ordinal();
            AndroidObject result = new AndroidObject();
            result.uuid = task.deviceId;
            result.version = 1;
            result.type = AndroidObject.kIAUObjectContentTypeString;
            return sendQuickCommand(task, result);
        }
        return false;
    }

    protected void handleError(Exception e) {
        e.printStackTrace();
    }

    /**
     * Queries every column of the single-item uri and reads the DATA column of the first row. The
     * result is null when the query gives no cursor or no row. The cursor is closed in finally
     * even if reading throws.
     */
    protected String getDataPath(Uri uri) {
        String path = null;
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(uri, null, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    path = CursorUtil.getStringValue(cursor, MediaStore.Images.Media.DATA).first;
                }
            } finally {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * Sends the given ids to the client with the task marked as in progress.
     *
     * @param items ids to send to the client
     * @return the result of sending, or false if there are no ids
     */
    protected boolean sendDeletedIds(AndroidTask task, ArrayList<Long> items) {
        boolean sent = false;
        // The do/while(false) lets the empty case break out with sent still false, so nothing is
        // sent.
        do {
            if (items.isEmpty()) {
                break;
            }
            JSONArray output = new JSONArray();
            for (Long item : items) {
                output.put((long) item);
            }

            // The Doing status marks this as an intermediate message; deleteItems later sets
            // Finish or Fail for the closing one.
            task.status = (short) AndroidTask.TaskStatus.kTaskStatusDoing.ordinal();
            AndroidObject result = new AndroidObject();
            result.uuid = task.deviceId;
            result.version = 1;
            result.type = AndroidObject.kIAUObjectContentTypeString;
            // The ids are sent as JSON array text, for example [3,7].
            result.dateStr = output.toString();
            sent = sendQuickCommand(task, result);
        } while (false);
        return sent;
    }
}
