package com.alsaren.module.media;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.util.Pair;

import com.alsaren.AndroidObject;
import com.alsaren.AndroidTask;
import com.alsaren.common.TypeIdCallbackListener;
import com.alsaren.module.DhModule;
import com.alsaren.util.CursorUtil;
import com.alsaren.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

public class ModuleMediaManager extends DhModule {
	public static final int moduleVersion_ = 9;

	public ModuleMediaManager() {
	}

	public Pair<Boolean, Integer> deleteByRequestUser(Uri uri, List<Long> ids, TypeIdCallbackListener listener) {
		return new Pair<>(true, 0);
	}

	/**
	 * Returns false without sending anything when the list is empty; otherwise sends the ids as a
	 * JSON array in dateStr and marks the task as still in progress.
	 */
	protected boolean sendSuccessMediaIds(AndroidTask task, ArrayList<Long> ids) {
		boolean empty = ids.isEmpty();
		boolean sent = false;
		if (empty) {
			return false;
		} else {
			JSONArray array = new JSONArray();
			Iterator<Long> iterator = ids.iterator();

			while(iterator.hasNext()) {
				Long id = iterator.next();
				array.put(id.longValue());
			}

			task.status = (short)AndroidTask.TaskStatus.kTaskStatusDoing.ordinal();
			AndroidObject object = new AndroidObject();
			object.uuid = task.deviceId;
			object.version = 1;
			object.type = AndroidObject.kIAUObjectContentTypeString;
			object.dateStr = array.toString();
			if (this.sendQuickCommand(task, object)) {
				sent = true;
			}

			return sent;
		}
	}

	/**
	 * An empty id array skips deletion and reports the task finished. Ids that cannot be deleted
	 * directly go to callDeleteRequest, and success then depends on its answer.
	 */
	public boolean deleteMedia(AndroidTask task, JSONArray ids, Uri uri, TypeIdCallbackListener listener) {
		boolean success = true;
		ArrayList<Long> failedIds = new ArrayList<>();
		if (ids.length() != 0) {
			try {
				ArrayList<Long> deletedIds = new ArrayList<>();

				for(int i = 0; i < ids.length(); ++i) {
					long id = ids.getLong(i);
					// Abort is checked per item, so ids already deleted stay reported and the rest
					// are neither deleted nor added to failedIds.
					if (task.status == AndroidTask.TaskStatus.kTaskStatusAbort.ordinal()) {
						break;
					}

					if (this.deleteFromContentResolver(id, uri)) {
						deletedIds.add(id);
					} else {
						failedIds.add(id);
					}
				}

				this.sendSuccessMediaIds(task, deletedIds);
				// 直接删除失败的条目交由用户确认删除
				if (!failedIds.isEmpty()) {
					// In the R variant this returns false after starting the user prompt, so no
					// final status is sent here; the prompt callback has to finish the task.
					success = this.callDeleteRequest(task.taskId, failedIds, uri, listener);
					if (success) {
						this.sendSuccessMediaIds(task, failedIds);
						failedIds.clear();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (success) {
			short status;
			// Any id still in failedIds here makes the whole task fail.
			if (failedIds.isEmpty()) {
				status = (short)AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
			} else {
				status = (short)AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
			}

			task.status = status;
			AndroidObject object = new AndroidObject();
			object.uuid = task.deviceId;
			object.version = 1;
			object.type = AndroidObject.kIAUObjectContentTypeString;
			success = this.sendQuickCommand(task, object);
		} else {
			success = false;
		}

		return success;
	}

	protected void logException(Exception e) {
		e.printStackTrace();
	}

	/**
	 * Returns null when the cursor is null or empty; a missing _data column yields an empty
	 * string, not null.
	 */
	protected String queryPathToDelete(Uri uri) {
		Cursor cursor = this.context.getContentResolver().query(uri, null, null, null, null);
		String path = null;
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					path = ((String)CursorUtil.getStringValue(cursor, "_data").first);
				}
			} finally {
				cursor.close();
			}

		}

		return path;
	}

	public boolean deleteFromContentResolver(long id, Uri uri) {
		Uri itemUri = ContentUris.withAppendedId(uri, id);
		ContentResolver resolver = this.context.getContentResolver();
		boolean deleted = false;

		try {
			// The path is queried after this call and before the row is deleted, because the row
			// is gone once the delete succeeds.
			FileUtil.messUpFile(resolver, itemUri);
			String path = this.queryPathToDelete(itemUri);
			boolean fileDeleted = false;
			int removedRows;
			if (resolver.delete(itemUri, null, null) > 0) {
				removedRows = 1;
			} else {
				removedRows = 0;
			}

			if (path != null) {
				File file = new File(path);
				if (file.exists()) {
					fileDeleted = file.delete();
				}
			}

			// Counts as deleted if either the provider row or the file on disk went away.
			if (fileDeleted || removedRows != 0) {
				deleted = true;
			}
		} catch (Exception e) {
			this.logException(e);
		}

		return deleted;
	}

	protected boolean callDeleteRequest(long taskId, ArrayList<Long> ids, Uri uri, TypeIdCallbackListener listener) {
		return true;
	}
}
