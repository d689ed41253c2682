/*
 * Handles remote commands about the device's audio library through MediaStore: counting and sizing
 * music, listing tracks in batches, deleting and renaming audio files, registering saved files,
 * and managing playlists and their members. RecvCommand dispatches on task.commandType. Simple
 * commands read one UTF-8 JSON object from task.data. The delete-all, update and save "new mode"
 * commands read a version string and then a JSON header holding the device uuid, each ended by a
 * zero byte; update and save also carry a compressed JSON body after that. Each handler sets
 * task.status to finish or fail before replying through SendMessage or sendQuickCommand, and long
 * loops check task.status for the abort value between rows.
 */
package com.alsaren.module.music;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.alsaren.AndroidCommand;
import com.alsaren.AndroidObject;
import com.alsaren.AndroidTask;
import com.alsaren.AndroidTask.TaskStatus;
import com.alsaren.module.DhModule;
import com.alsaren.util.ByteUtils;
import com.alsaren.util.FileUtil;
import com.alsaren.util.MediaQueryUtil;
import com.alsaren.util.StringUtils;
import com.alsaren.util.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModuleMusicManager extends DhModule {

	public final static int moduleVersion_ = 9;
	
	/**
	 * Indexed by the uriType number sent with a request: 0 selects internal-storage audio and 1
	 * external. DoAudioDelete and scanPathIntoMediaStore index it directly, so any other value
	 * throws ArrayIndexOutOfBoundsException, which their callers' catch blocks turn into a
	 * failure.
	 */
	public Uri[] uriTypes = new Uri[] { MediaStore.Audio.Media.INTERNAL_CONTENT_URI, 
			MediaStore.Audio.Media.EXTERNAL_CONTENT_URI};

	/***
	 * 获取当前机型音乐数量和总大小(逐条累加)
	 */
	public long[] getMusicCountAndSize2() {
		long size = 0;
		long count = 0;
		Cursor c = null;
		try {
			// Only the size column is fetched; the count comes from how many rows the loop visits.
			String[] mProjection = { MediaStore.Audio.Media.SIZE };
			c = context.getContentResolver().query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mProjection,
					null, null, null);

			// When moveToFirst is false the table is empty and the result stays {0, 0}.
			if (c != null && c.moveToFirst()) {
				do {
					size += c.getLong(0);
					count++;
				} while (c.moveToNext());
			}
		} catch (Exception ex) {
			// On failure the method returns whatever was added up before the exception, which may
			// be a partial total.
			ex.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
				c = null;
			}
		}
		// The order is {count, size}, the same as in getMusicCountAndSize, so the fallback result
		// can be returned unchanged.
		return new long[] { count , size };
	}
	
	/**
	 * 获取当前机型音乐数量和总大小
	 */
	public long[] getMusicCountAndSize() {
		long size = 0;
		long count = 0;
		Cursor c = null;
		try {
			// Aggregate expressions used as the projection let the provider return the totals in a
			// single row. For example, 3 tracks of 1000, 2000 and 500 bytes give the row (3,
			// 3500).
			String[] selection = { "count(0)", "sum(_size)" };
			c = context.getContentResolver().query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, selection,	null, null, null);

			if (c != null && c.moveToFirst()) {
				count = c.getInt(0);
				size = c.getLong(1);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// The fallback runs and opens its own cursor first; the finally block below then
			// closes this one before the fallback's result is returned.
			return getMusicCountAndSize2();
		} finally {
			if (c != null) {
				c.close();
				c = null;
			}
		}
		return new long[] { count , size };
	}

	/**
	 * 发送音乐数量和总大小
	 */
	public boolean DoGetMusicCountAndSize(AndroidTask task) {
		long[] countAndSize = getMusicCountAndSize();
		JSONObject json = new JSONObject();
		// A JSONException only leaves the object partly filled; it is still sent.
		try {
			json.put("count", countAndSize[0]);
			json.put("size", countAndSize[1]);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String jsonStr = json.toString();
		// The status is set to finish before sending, so this single message is the final reply.
		task.status = (short) TaskStatus.kTaskStatusFinish.ordinal();
		return SendMessage(jsonStr,task);
	}

	/*
	 * 存储音频信息类
	 */
	public static class AudioInfo {
		/**
		 * Taken from the DATA column without NullToEmptyString, so unlike the text fields it can
		 * be null.
		 */
		public String path;
		public String artist;
		public String album;
		/**
		 * Text form of duration as hh:mm:ss, built in queryAudioInfo.
		 */
		public String durationStr;
		/**
		 * Size in bytes from the SIZE column.
		 */
		public long size;
		public String format;

		/**
		 * Formatted by StringUtils.getDateFormatted from the row's media time.
		 */
		public String lastUpdateTime;
		/**
		 * Index into uriTypes: 0 for internal and 1 for external storage.
		 */
		public int uriType=0;
		/**
		 * MediaStore _ID of the row, kept as a string.
		 */
		public String id;
		public String name;
		/**
		 * Length in milliseconds from the DURATION column; it is divided by 1000 to build
		 * durationStr.
		 */
		public long duration;
		
		/**
		 * 判断是否是音乐
		 */
		public int is_music;
		
		/**
		 * 判断是否是报警音频
		 */
		public int is_alarm;
		
		/**
		 * 判断是否播客
		 */
		public int is_podcast;
		
		/**
		 * 判断是否是铃声
		 */
		public int is_ringtone;
		
		/**
		 * 判断是否是通知
		 */
		public int is_notification;

		@Override
		public String toString()
		{
			StringBuilder sb=new StringBuilder();
			// Used only for the log line in queryAudioInfo.
			sb.append("_id:"+id).append(" videoName:").append(name)
			  .append(" Artist:").append(artist).append(" Album:").append(album)
			  .append(" durationStr:").append(durationStr).append(" videoSize:").append(size)
			  .append(" videoFormat:").append(format).append(" lastUpdateTime:").append(lastUpdateTime)
			  .append(" uriType:").append(uriType)
			  .append(" is_music:").append(is_music)
			  .append(" is_podcast:").append(is_podcast)
			  .append(" is_ringtone:").append(is_ringtone)
			  .append(" is_alarm:").append(is_alarm)
			  .append(" is_notification:").append(is_notification)
			  .append(" path:").append(path);
			return sb.toString();
		}
	}

	public static class PlayList {
		String listName;
		/**
		 * MediaStore playlist _ID written as a decimal string.
		 */
		String listId;
		/**
		 * Audio ids of the members in provider row order; duplicate ids are kept.
		 */
		ArrayList<String> memberId = new ArrayList<String>();

		public void add(String id) {
			memberId.add(id);
		}

		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("ID: ").append(listId);
			sb.append(" Name: ").append(listName);
			sb.append(" memberId:").append(memberId);
			return sb.toString();
		}
	}

	/**
	 * Batch size: queryAudioInfo sends the collected list every 100 rows, so no single message
	 * holds the whole library.
	 */
	final int kMaxNumber = 100;

	/*
	 * 从Cursor读取音频数据
	 */
	public void queryAudioInfo(AndroidTask task, Cursor cursor,
			ArrayList<AudioInfo> infoList, int uriType) {
		// A null cursor sends nothing, not even an empty batch.
		if (cursor == null) {
			return;
		}
		int num = 0;
		// Iteration starts with moveToNext, so the cursor must still be before its first row when
		// it is passed in.
		while (cursor.moveToNext()) {
			// On abort the loop stops, and the check after the loop also drops any rows that were
			// collected but not yet sent.
			if (task.status==TaskStatus.kTaskStatusAbort.ordinal()) {
				break;
			}

			num++;
			AudioInfo info = new AudioInfo();
			info.is_music=cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC));
			info.is_alarm=cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_ALARM));
			info.is_notification=cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_NOTIFICATION));
			// IS_PODCAST is read only on API 8 and later; older devices report 0.
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				info.is_podcast=cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_PODCAST));
			} else {
				info.is_podcast=0;
			}
			info.is_ringtone=cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_RINGTONE));
			
			info.id=cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
			info.name = StringUtils.NullToEmptyString(cursor.getString(cursor
					.getColumnIndex(MediaStore.Audio.Media.TITLE)));
			info.artist = StringUtils.NullToEmptyString( cursor.getString(cursor
					.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
			info.album = StringUtils.NullToEmptyString(cursor.getString(cursor .getColumnIndex(MediaStore.Audio.Media.ALBUM)));
			info.duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
			
			
			// Example: 3725000 ms gives tmp 3725, then 1 hour, 125 % 60 ... i.e. 2 minutes and 5
			// seconds, shown as 01:02:05.
			long tmp=info.duration/1000;
			 info.durationStr=String.format("%02d:%02d:%02d", tmp/3600, (tmp%3600)/60, tmp%60);
			
			info.size = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE));
			info.format = StringUtils.NullToEmptyString(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE)));
			info.path=cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
			info.lastUpdateTime=StringUtils.getDateFormatted(MediaQueryUtil.QueryMediaDateTimeMilliseconds(cursor));
			info.uriType = uriType;
			Log.i("..............", info+"");
					
			infoList.add(info);
			// Example with 250 rows: batches are sent at rows 100 and 200, and the remaining 50 go
			// out after the loop.
			if (num%kMaxNumber==0) {
				SendAudioList(task,infoList);
				infoList.clear();
			}
		}
		// The cursor is closed here, so callers must not use it afterwards.
		cursor.close();
		cursor = null;
		if (task.status!=TaskStatus.kTaskStatusAbort.ordinal()) {
			// Only a partial final batch is sent; when the row count is an exact multiple of 100,
			// the list is already empty here.
			if (num%kMaxNumber>0) {
				SendAudioList(task,infoList);
				infoList.clear();
			}
		}
	}

	/**
	 * Deletes the file first and the MediaStore row second. It returns true only when both
	 * succeed; a missing row, a missing file or a failed delete all give false.
	 */
	boolean RemoveAudio(String id, Uri uri) {
		String[] selectionArgs = new String[] { id };
		ContentResolver resolver  = context.getContentResolver();
		
		Cursor cur = resolver.query(uri, null,
				MediaStore.Audio.Media._ID + " = ?", selectionArgs, null);
		if (cur != null) {
			if (cur.moveToNext()) {
				// Video.Media.DATA names the same _data column that the audio table uses.
				String path = cur.getString(cur
						.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
				cur.close();
				File file = new File(path);
				if (file.exists()) {
					// First remove file:
					if (!file.delete()) {
						Log.i("---------", "Delete failed.");
						return false;
					}
					// Than remove mediaStore:
					int rowDeleted = resolver.delete(
							uri, MediaStore.Audio.Media._ID + " = ?",
							selectionArgs);
					if (rowDeleted > 0) {
						Log.i("+++++++++", "Delete music successful.");
						return true;
					}
				} else {
					Log.i("---------", "File is not exist.");
					return false;
				}
			}
		}

		return false;
	}

	/**
	 * Expects UTF-8 JSON with id and uriType. A uriType of "1" selects external storage and any
	 * other string selects internal. The reply is "1" on success and "0" on any failure, including
	 * parse errors.
	 */
	public boolean DoDeleteAudio(AndroidTask task) {
		Object obj=task.data;
		try {
			String jsonData=new String((byte[])obj, "UTF-8");
			JSONObject objJson = new JSONObject(jsonData);
			String id =  objJson.getString("id");
			String uriType =  objJson.getString("uriType");
			Uri uri=uriType.equals("1") ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI :  MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
			if (RemoveAudio(id, uri)) {
				task.status = (short) TaskStatus.kTaskStatusFinish.ordinal();
				SendMessage("1",task);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		task.status=(short)TaskStatus.kTaskStatusFail.ordinal();
		SendMessage("0",task);
		return false;

	}
	
	public boolean DoUpdateAudioNewMode(AndroidTask task, byte[] data, int pos)
	{
		// The search starts just past the first separator so that it finds the second zero byte,
		// which ends the JSON header.
		int pos2=ByteUtils.searchByte(data, (byte)0x00, pos+1);
		try {
			// Example: with pos 1 and pos2 20, this reads the 18 bytes at offsets 2 to 19.
			String jsonData2=new String(data, pos+1, pos2-pos-1, "UTF-8");
			JSONObject json=new JSONObject(jsonData2);
			// deviceId is set before any later step can fail, so the failure reply below also
			// carries it.
			task.deviceId= json.getString("uuid");
			String jsonData=ZipUtils.deCompressString(data, pos2+1, data.length-pos2-1);
			json = new JSONObject(jsonData);		
			String id       =  json.getString("id");
			String name     =  json.getString("name");
			String path =  json.getString("path");
			// uriType arrives as a number and is turned into a string only to compare it with "1";
			// any other value selects internal storage.
			String uriTypeStr =  json.getInt("uriType")+"";
			
			Uri uri=uriTypeStr.equals("1") ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI :  MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
			
			AudioInfo audioInfo = new AudioInfo();
			audioInfo.id = id;
			audioInfo.name = name;
			audioInfo.path=path;
			
			// On success RenameAudio writes the final name and path back into audioInfo, and those
			// values replace the ones echoed in the reply JSON.
			if (RenameAudio(audioInfo, uri)) {
				
				json.put("name", audioInfo.name);
				json.put("path", audioInfo.path);
				task.status = (short) TaskStatus.kTaskStatusFinish.ordinal();
				AndroidObject androidObject=new AndroidObject();
				androidObject.uuid=task.deviceId;
				androidObject.version=1;
				androidObject.type=AndroidObject.kIAUObjectContentTypeString;
				androidObject.dateStr=json.toString();
				return sendQuickCommand(task,androidObject);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The failure reply carries only the uuid, with no dateStr payload.
		task.status=(short)TaskStatus.kTaskStatusFail.ordinal();
		AndroidObject androidObject=new AndroidObject();
		androidObject.uuid=task.deviceId;
		androidObject.version=1;
		androidObject.type=AndroidObject.kIAUObjectContentTypeString;
		return sendQuickCommand(task,androidObject);
	}

	/**
	 * Renames the file inside its own directory, keeping the original extension, then updates
	 * TITLE, DISPLAY_NAME and DATA of the row whose _ID matches.
	 */
	public boolean RenameAudio(AudioInfo audioInfo, Uri uri) {

		String id = audioInfo.id;
		String name = audioInfo.name;
		String newPath = audioInfo.path;
		String[] selectionArgs = new String[] { id };
		ContentResolver resolver = context.getContentResolver();
		
		String masterFullPath = newPath;
		// The path must contain a dot; if it does not, lastIndexOf returns -1 and substring
		// throws.
		String fileExtensionName = masterFullPath.substring(masterFullPath.lastIndexOf("."));
		// Despite the variable's name, this is the directory prefix including the trailing slash.
		String fileNameNoExtension = masterFullPath.substring(0, masterFullPath.lastIndexOf("/") + 1);
		File file = new File(masterFullPath);
		// Example: path /music/a.mp3 with name b gives /music/b.mp3 before getIncrementFileName is
		// applied.
		newPath = fileNameNoExtension + name + fileExtensionName;
		newPath=FileUtil.getIncrementFileName(newPath);
		// Rejects names that resolve outside the source directory, such as one containing ../,
		// before anything on disk changes.
		if (!isInSameDirectory(file, new File(newPath))) {
			Log.i("---------", "Rename file failed.");
			return false;
		}
		if (file.exists()) {			
			// First rename file:
			if (file.renameTo(new File(newPath))) {
				// Then update mediaStore:
				ContentValues values = new ContentValues();
				File file2 = new File(newPath);
				// TITLE and DISPLAY_NAME both get the new file name with its extension; this is
				// also the name written back to audioInfo.
				values.put(MediaStore.Video.Media.TITLE, file2.getName());
				values.put(MediaStore.Video.Media.DISPLAY_NAME, file2.getName());
				values.put(MediaStore.MediaColumns.DATA, newPath);

				int rowRename = resolver.update(
						uri, values, MediaStore.Video.Media._ID + "= ?",
						selectionArgs);
				if (rowRename > 0) {
					Log.i("+++++++++++++", "Modify successful.");
					audioInfo.name = file2.getName();
					audioInfo.path = newPath;
					return true;
				} else {
					Log.i("------------", "Modify failed.");
					return false;
				}
			} else {
				Log.i("----------", "Modify failed.");
				return false;
			}
		} else {
			Log.i("---------", "Rename file failed.");
			return false;
		}
	}

	/**
	 * Compares canonical parent directories, so . and .. segments and symbolic links are resolved
	 * first. An IOException or a missing parent counts as a different directory.
	 */
	private static boolean isInSameDirectory(File source, File target) {
		try {
			File sourceDir = source.getAbsoluteFile().getParentFile();
			File targetDir = target.getCanonicalFile().getParentFile();
			return sourceDir != null && targetDir != null
					&& targetDir.equals(sourceDir.getCanonicalFile());
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 创建音频的存储目录
	 */
	public String getFileStorageDir(String fileName, 
			@AudioShowType int showType) {
		// showType 1 is alarms, 2 notifications, 3 podcasts and 4 ringtones; any other value,
		// including 0, falls through to music.
		switch (showType) {
		case 1:
			return FileUtil.getFileStorageDir(FileUtil.DIRECTORY_ALARMS, context);
		case 2:
			return FileUtil.getFileStorageDir(FileUtil.DIRECTORY_NOTIFICATIONS, context);
		case 3:
			return FileUtil.getFileStorageDir(FileUtil.DIRECTORY_PODCASTS, context);
		case 4:
			return FileUtil.getFileStorageDir(FileUtil.DIRECTORY_RINGTONES, context);
		}

		return FileUtil.getFileStorageDir(FileUtil.DIRECTORY_MUSIC, context);
	}

	/**
	 * Reads only the current row and neither moves nor closes the cursor. It uses the same column
	 * mapping as the batching overload above.
	 */
	protected AudioInfo queryAudioInfo(Cursor cursor, int uriType) {
		AudioInfo info = new AudioInfo();
		
		info.is_music=cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC));
		info.is_alarm=cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_ALARM));
		info.is_notification=cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_NOTIFICATION));
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			info.is_podcast=cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_PODCAST));
		} else {
			info.is_podcast=0;
		}
		info.is_ringtone=cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_RINGTONE));
		
		info.id=cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
		info.name = StringUtils.NullToEmptyString(cursor.getString(cursor
				.getColumnIndex(MediaStore.Audio.Media.TITLE)));
		info.artist = StringUtils.NullToEmptyString( cursor.getString(cursor
				.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
		info.album = StringUtils.NullToEmptyString(cursor.getString(cursor .getColumnIndex(MediaStore.Audio.Media.ALBUM)));
		info.duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
		
		
		long tmp=info.duration/1000;
		 info.durationStr=String.format("%02d:%02d:%02d", tmp/3600, (tmp%3600)/60, tmp%60);
		
		info.size = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE));
		info.format = StringUtils.NullToEmptyString(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE)));
		info.path=cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
		info.lastUpdateTime=StringUtils.getDateFormatted(MediaQueryUtil.QueryMediaDateTimeMilliseconds(cursor));
		info.uriType = uriType;
		return info;
	}

	/**
	 * 将文件插入到系统的MediaStore数据库
	 * 
	 * @param path
	 * @param type
	 * @param showType
	 * @param task
	 */
	protected boolean scanPathIntoMediaStore(String path, 
			@AudioStorageType final int type, 
			@AudioShowType int showType,
			final AndroidTask task) {
		// The uri is looked up before scanning starts, so an out-of-range type throws right away,
		// inside the caller's try block.
		final Uri uri = uriTypes[type];
		// Scanning is asynchronous: this method returns at once, and the reply is sent later from
		// the callback.
		MediaScannerConnection.scanFile(context, new String[] { path }, null,
				new MediaScannerConnection.OnScanCompletedListener() {
				public void onScanCompleted(String path, Uri uri1) {
					// A null uri means the scanner did not add the file to MediaStore; the file is
					// deleted and a failure reply is sent.
					if (uri1 == null) {
						new File(path).delete();

						// 保存失败
						DoSaveAudioFinish(task, null);
						return;
					}

					// 检查是否插入文件到MediaStore失败
					if (!uri1.toString().startsWith(uri.toString())) {
						// A uri under a different storage than the one requested also counts as a
						// failure, so the file is removed.
						new File(path).delete();
						
						// 保存失败
						DoSaveAudioFinish(task, null);
						return;
					}

					
					Cursor cur = context.getContentResolver().query(uri1, null, null, null, null);
					// If the inserted row cannot be read back, info stays null.
					// DoSaveAudioFinishNewMode then throws on it inside its try block and sends
					// its failure reply.
					AudioInfo info = null;
					if (cur != null) {
						if (cur.moveToNext()) {
							info = queryAudioInfo(cur, type);
						}
						
						cur.close();
						cur = null;
					}
					
					// 保存成功
					DoSaveAudioFinishNewMode(task, info);
				}
		});

		// true only means the scan was started, not that the file was added.
		return true;
	}

	/**
	 * 将文件路径保存到系统的MediaStore数据库
	 * 
	 * @param srcPath
	 * @param uriType
	 * @param showType
	 * @param task
	 */
	protected boolean storagePathIntoMediaStore(String srcPath, int uriType, 
			@AudioShowType int showType,
			final AndroidTask task) {
		// uriType is used directly as the index into uriTypes.
		return scanPathIntoMediaStore(srcPath, uriType, showType, task);

	}
	
	
	
	public void SendAudioList(AndroidTask task,List<AudioInfo> infoList) {
		// Builds one JSON array per batch. size and uri_type are sent as strings, and the flags
		// are sent as numbers.
		JSONArray array=new JSONArray();
		int count=infoList.size();
		for(int i=0; i<count; i++)
		{
              AudioInfo info = infoList.get(i);
 
			JSONObject json = new JSONObject();
			try {
				json.put("album", info.album);
				json.put("artist", info.artist);
				json.put("durationStr", info.durationStr);
				json.put("size", info.size+"");
				json.put("format", info.format);
				json.put("lastUpdateTime", info.lastUpdateTime);
				json.put("id", info.id);
				json.put("is_alarm", info.is_alarm);
	            json.put("is_music",  info.is_music);	            
	            json.put("is_notification",  info.is_notification);
	            json.put("is_ringtone",  info.is_ringtone);
	            json.put("is_podcast",  info.is_podcast);

				json.put("name", info.name);
				json.put("path", info.path);
				json.put("uri_type", info.uriType+"");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			array.put(json);
		}
		
		// This is sent even for an empty list, which gives "[]".
		SendMessage(array.toString(), task);
	}
	
	public PlayList AddList(String listName) {
		ContentResolver resolver  = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Audio.Playlists.NAME, listName);
		// Insert returns the new row's uri, which is queried back to read the generated _ID.
		Uri uri = resolver.insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values);
		if (uri == null) {
			return null;
		}
		
		Cursor cur = resolver.query(uri, null, null, null, null);
		PlayList pl=null;
		if (cur != null) {
			if (cur.moveToNext()) {
				pl=new PlayList();
				pl.listName=listName;
				long id=cur.getLong(cur
						.getColumnIndex(MediaStore.Audio.Playlists._ID));
				pl.listId=id+"";

			}
			cur.close();
			cur = null;
		}
		
		// Returns null when the insert fails or its row cannot be read back.
		return pl;
	}

	public boolean RenameList(String id, String newName) {
		ContentResolver resolver  = context
				.getContentResolver();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Audio.Playlists.NAME, newName);
		// Returns true when at least one row matching the id was updated.
		int rows = resolver.update(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
				values, MediaStore.Audio.Playlists._ID + " = ?",
				new String[] { id });
		if (rows > 0) {
			return true;
		}
		return false;
	}

	public boolean AddMusicToList(String listId, String audioId) {
		ContentResolver resolver  = context
				.getContentResolver();
		// Long.valueOf throws NumberFormatException for a non-numeric listId; the caller's catch
		// turns that into a "0" reply.
		Uri uri = MediaStore.Audio.Playlists.Members.getContentUri(
				"external", Long.valueOf(listId).longValue());
		ContentValues values = new ContentValues();
		values.put(MediaStore.Audio.Playlists.Members.PLAYLIST_ID, listId);
		values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, audioId);
		// Every member is added with play order 0.
		values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, 0);
		return resolver.insert(uri, values) != null;
	}

	public boolean RemoveList(String id) {
		ContentResolver resolver  =context.getContentResolver();
		int rowDeleted = resolver.delete(
				MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
				MediaStore.Audio.Playlists._ID + " = ?",
				new String[] { id });
		if (rowDeleted > 0) {
			return true;
		}
		return false;
	}

	/*
	 * 得到音频信息列表
	 */
	public boolean GetAudioList(AndroidTask task) {
		// The list is only a batch buffer; queryAudioInfo sends its contents itself.
		ArrayList<AudioInfo> infoList = new ArrayList<AudioInfo>();
		ContentResolver resolver  = context.getContentResolver();
		// Check for external storage:
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// Rows are sorted by title, ignoring case. Only external storage is listed, and
			// nothing is listed when it is not mounted.
			Cursor cursor2 = resolver
					.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null,
							null, MediaStore.Audio.Media.TITLE + " COLLATE NOCASE");
			// Only cursors that have rows are passed on to queryAudioInfo.
			if (cursor2 != null&& cursor2.getCount()>0) {
				Log.i("===========", "EXTERNAL_CONTENT_URI："+cursor2.getCount());					
				// 1: 外置存储
				queryAudioInfo(task, cursor2, infoList, 1);				
			}
		}
		
		
		
		// An abort status is kept, so the final message still shows that the run was stopped.
		if (task.status!=TaskStatus.kTaskStatusAbort.ordinal()) {
			task.status = (short)TaskStatus.kTaskStatusFinish.ordinal();
		}
		
		infoList.clear();
		// The final "1" message follows all the batches sent by queryAudioInfo.
		SendMessage("1",task);
		
		return true;
	}
	
	@Override
	public boolean RecvCommand(AndroidTask task)
	{
		boolean result=false;
		// Commands not listed below fall to default and return false without a reply.
		switch (AndroidCommand.valueOf(task.commandType)) {
		case kCommandTypeGetMusicCountAndSize://获取音乐数量、大小
			result=DoGetMusicCountAndSize(task);
			break;
		case kCommandTypeGetMusicList:
			result=GetAudioList(task);
			break;
		case kCommandTypeDoMusicDelete:
			result=DoAudioDelete(task);
			break;
		case kCommandTypeGetPlayList:
		  result=GetAudioPlaylist(task);
		  break;
		case kCommandTypeDoRemoveMusicInPlayList:
			result=DoRemoveMusicInPlayList(task);
			break;
		case kCommandTypeDoAddMusicToPlayList:
		  result=DoAddMusicToPlayList(task);
		  break;
		case kCommandTypeDoPlaylistSave:
			result=DoAudioPlaylistSave(task);
			break;
		case kCommandTypeDoPlaylistUpdate:
			result=DoAudioPlaylistUpdate(task);
			break;
		case kCommandTypeDoPlaylistDelete:
			result=DoAudioPlaylistDelete(task);
			break;
		case kCommandTypeDoDeleteAllMusic:
			// The version prefix is the bytes before the first zero byte, parsed as an integer.
			// Only version 1 is handled; other versions and parse errors return false without a
			// reply.
			try {
				byte[] data=(byte[])task.data;
				int pos=ByteUtils.searchByte(data,(byte)0x00);
				String versionStr=new String(data,0,pos, "UTF-8");
				int version=Integer.parseInt(versionStr);
				
				switch (version) {
				case 1:	
					result=deleteAllMusic(task, data, pos);
					break;
					
				default:
					break;
			}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
			
		case kCommandTypeDoMusicUpdateNewMode:
			try {
				byte[] data=(byte[])task.data;
				int pos=ByteUtils.searchByte(data,(byte)0x00);
				String versionStr=new String(data,0,pos, "UTF-8");
				int version=Integer.parseInt(versionStr);
				
				switch (version) {
				case 1:	
					result=DoUpdateAudioNewMode(task, data, pos);
					break;
					
				default:
					break;
			}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
			
		case kCommandTypeDoMusicSaveNewMode:
			try {
				byte[] data=(byte[])task.data;
				int pos=ByteUtils.searchByte(data,(byte)0x00);
				String versionStr=new String(data,0,pos, "UTF-8");
				int version=Integer.parseInt(versionStr);
				
				switch (version) {
				case 1:	
					result=DoAudioSaveNewMode(task, data, pos);
					break;
					
				default:
					break;
			}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
			
		default:
			break;
		}
		
		return result;
	}

	public boolean deleteAllMusic(AndroidTask task,byte[] data,int pos)
	{
		// The status starts as fail, so an exception at any point before the end gives a failure
		// reply.
		task.status = (short)TaskStatus.kTaskStatusFail.ordinal();
		Cursor cursor=null;
		try {
			int pos2=ByteUtils.searchByte(data, (byte)0x00, pos+1);
			String jsonData2=new String(data, pos+1, pos2-pos-1, "UTF-8");
			JSONObject json = new JSONObject(jsonData2);
			task.deviceId = json.getString("uuid" );
			cursor = context
					.getContentResolver().query(
							MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
							new String[] { MediaStore.Audio.Media._ID }, null,
							null, null);

			if (cursor != null) {
				// All ids are read before any delete, so rows are never deleted while this cursor
				// is being walked.
				List<Long> ids = new ArrayList<Long>();
				while (cursor.moveToNext()) {
					ids.add(cursor.getLong(0));
				}

				ContentResolver resolver = context
						.getContentResolver();
				for (Long id : ids) {
					// The abort check runs between deletes, so a stopped run leaves the remaining
					// rows in place.
					if (task.status==TaskStatus.kTaskStatusAbort.ordinal()) {
						break;
					}
					
					// Only MediaStore rows are deleted here; unlike RemoveAudio, no file on disk
					// is removed.
					resolver.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
							MediaStore.Audio.Media._ID + "=" + id, null);
				}
				
				if (task.status!=TaskStatus.kTaskStatusAbort.ordinal()) {
					task.status = (short)TaskStatus.kTaskStatusFinish.ordinal();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		// One reply is sent in every case, carrying the uuid parsed above when parsing got that
		// far.
		AndroidObject androidObject=new AndroidObject();
		androidObject.uuid=task.deviceId;
		androidObject.version=1;
		androidObject.type=AndroidObject.kIAUObjectContentTypeString;
		return sendQuickCommand(task,androidObject);
	}

	
	/**
	 * Expects UTF-8 JSON with id; the reply is "1" when a playlist row was deleted and "0"
	 * otherwise.
	 */
	public boolean DoAudioPlaylistDelete(AndroidTask task) {
		Object obj=task.data;
		try {
			String jsonData=new String((byte[])obj, "UTF-8");
			JSONObject objJson = new JSONObject(jsonData);
			String id =  objJson.getString("id");
			if (RemoveList(id)) {
				task.status = (short) TaskStatus.kTaskStatusFinish.ordinal();
				SendMessage("1",task);
				return true;
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		task.status=(short)TaskStatus.kTaskStatusFail.ordinal();
		SendMessage("0",task);
		return false;
	}

	/**
	 * Expects UTF-8 JSON with id and name; the reply is "1" when the rename changed a row and "0"
	 * otherwise.
	 */
	public boolean DoAudioPlaylistUpdate(AndroidTask task) {
		Object obj=task.data;
		try {
			String jsonData=new String((byte[])obj, "UTF-8");
			JSONObject objJson = new JSONObject(jsonData);
			String id =  objJson.getString("id");
			String newName =  objJson.getString("name");
			if (RenameList(id, newName)) {
				task.status = (short) TaskStatus.kTaskStatusFinish.ordinal();
				SendMessage("1",task);
				return true;
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		task.status=(short)TaskStatus.kTaskStatusFail.ordinal();
		SendMessage("0",task);
		return false;

	}

	public boolean DoAudioPlaylistSave(AndroidTask task) {
		Object obj=task.data;
		try {
			String jsonData=new String((byte[])obj, "UTF-8");
			JSONObject objJson = new JSONObject(jsonData);
			String name =  objJson.getString("name");
			PlayList pl=AddList(name);
			if (pl!=null) {
				task.status = (short) TaskStatus.kTaskStatusFinish.ordinal();
				JSONObject json = new JSONObject();
				// The reply echoes the new id and name with an empty musics array, the same shape
				// that SendAudioPlayList uses for each entry.
				json.put("id", pl.listId);
				json.put("name",name);
				JSONArray array=new JSONArray();
				json.put("musics", array);
				SendMessage(json.toString(),task);
				return true;
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		task.status=(short)TaskStatus.kTaskStatusFail.ordinal();
		SendMessage("0",task);
		return false;
	}

	/**
	 * Expects UTF-8 JSON with audioId and listId; the reply is "1" or "0".
	 */
	public boolean DoRemoveMusicInPlayList(AndroidTask task) {
		
		Object obj=task.data;
		try {
			String jsonData=new String((byte[])obj, "UTF-8");
			JSONObject objJson = new JSONObject(jsonData);
			String audioId =  objJson.getString("audioId");
			String listId =  objJson.getString("listId");
			
			if (RemoveMusciInList(listId, audioId)) {
				task.status = (short) TaskStatus.kTaskStatusFinish.ordinal();
				SendMessage("1",task);
				return true;
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		task.status=(short)TaskStatus.kTaskStatusFail.ordinal();
		SendMessage("0",task);
		return false;
	}
	
	public boolean RemoveMusciInList(String listId, String audioId) {

		// Deletes every membership row for this audio in the list, so duplicate entries are
		// removed together.
		Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external",
				Long.valueOf(listId).longValue());
		int rowDeleted = context
				.getContentResolver()
				.delete(uri, MediaStore.Audio.Playlists.Members.AUDIO_ID + " = ?",
						new String[] { audioId });
		if (rowDeleted > 0) {
			Log.i("===============", "delete successfully");
			return true;
		} else {
			Log.i("--------------", "delete failed");
			return false;
		}

	}
	
	/**
	 * Expects UTF-8 JSON with audioId and listId; the reply is "1" when the insert returned a uri
	 * and "0" otherwise.
	 */
	public boolean DoAddMusicToPlayList(AndroidTask task) {
		Object obj=task.data;
		try {
			String jsonData=new String((byte[])obj, "UTF-8");
			JSONObject objJson = new JSONObject(jsonData);
			String audioId =  objJson.getString("audioId");
			String listId =  objJson.getString("listId");
		
			if (AddMusicToList(listId, audioId)) {
				task.status = (short) TaskStatus.kTaskStatusFinish.ordinal();
				SendMessage("1",task);
				return true;
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		task.status=(short)TaskStatus.kTaskStatusFail.ordinal();
		SendMessage("0",task);
		return false;
		
	}
	
	public boolean GetAudioPlaylist(AndroidTask task) {
		
		ContentResolver resolver  = context.getContentResolver();
		Cursor cur = null;
		ArrayList<PlayList> pll=new ArrayList<PlayList>();
		// Playlists are read from external storage only, sorted by name ignoring case.
		cur = resolver.query(
				MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, null, null,
				null, MediaStore.Audio.Playlists.NAME + " COLLATE NOCASE");

		int count=0;
		if (cur != null) {
			while (cur.moveToNext()) {
				count++;
				PlayList pl=new PlayList();
				long id=cur.getLong(cur
						.getColumnIndex(MediaStore.Audio.Playlists._ID));
				String name = cur.getString(cur
						.getColumnIndex(MediaStore.Audio.Playlists.NAME));
				pl.listId=id+"";
				pl.listName=name;
				// One extra query per playlist collects its member audio ids.
				Cursor cur2 = resolver.query(MediaStore.Audio.Playlists.Members
						.getContentUri("external", id), null, null, null, null);

				if (cur2 != null) {
					while (cur2.moveToNext()) {
						String id2 = cur2
								.getString(cur2
										.getColumnIndex(MediaStore.Audio.Playlists.Members.AUDIO_ID));
						pl.add(id2);
					}
					cur2.close();
					cur2 = null;
				}
				
				pll.add(pl);
				
				// Playlists are sent in batches of 10; a final partial batch goes out after the
				// loop unless the task was aborted.
				if (count%10==0) {
					SendAudioPlayList(task, pll);
					pll.clear();
				}
			}

			cur.close();
			cur = null;
		}
		
		if (task.status!=TaskStatus.kTaskStatusAbort.ordinal()) {
			if (count%10>0) {
				SendAudioPlayList(task, pll);
				pll.clear();
			}
		}
		
		if (task.status!=TaskStatus.kTaskStatusAbort.ordinal()) {
			task.status = (short)TaskStatus.kTaskStatusFinish.ordinal();
		}
		pll.clear();
		// The final "1" message follows the playlist batches.
		SendMessage("1",task);
		
		return false;
	}
	
	public void SendAudioPlayList(AndroidTask task,List<PlayList> lst) {
		// Each entry holds id, name and musics, the array of member audio ids as strings.
		JSONArray array=new JSONArray();
		int count=lst.size();
		for(int i=0; i<count; i++)
		{
              PlayList pl=lst.get(i);
 
			JSONObject json = new JSONObject();
			try {
				json.put("id", pl.listId);
				json.put("name", pl.listName);
				List<String> lst2=pl.memberId;
				JSONArray array2=new JSONArray();
				int count2=lst2.size();
				for (int j = 0; j < count2; j++) {
					array2.put(lst2.get(j));
				}
			
				json.put("musics", array2);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			array.put(json);
		}

		
		SendMessage(array.toString(), task);
	}


	
	/**
	 * Sends the success reply for a saved file, including step "2", through sendQuickCommand
	 * tagged with the device uuid. A null info throws inside the try, which sets fail status and
	 * sends an empty message.
	 */
	public boolean DoSaveAudioFinishNewMode(AndroidTask task, AudioInfo info) {
		
			JSONObject json = new JSONObject();
			try {
				json.put("album", info.album);
				
				json.put("step", "2");
				json.put("artist", info.artist);
				json.put("durationStr", info.durationStr);
				json.put("format", info.format);
				json.put("size", info.size+"");
				json.put("lastUpdateTime", info.lastUpdateTime);
				json.put("id", info.id);
				json.put("is_alarm", info.is_alarm);
	            json.put("is_music",  info.is_music);	            
	            json.put("is_notification",  info.is_notification);
	            json.put("is_ringtone",  info.is_ringtone);
	            json.put("is_podcast",  info.is_podcast);

				json.put("name", info.name);
				json.put("path", info.path);
				json.put("uri_type", info.uriType+"");
				task.status = (short) TaskStatus.kTaskStatusFinish.ordinal();
				AndroidObject androidObject=new AndroidObject();
				androidObject.dateStr=json.toString();	
				androidObject.uuid=task.deviceId;
				androidObject.version=1;
				androidObject.type=AndroidObject.kIAUObjectContentTypeString;
				
				return sendQuickCommand(task,androidObject);
			} catch (Exception e) {
				e.printStackTrace();
			}
			task.status=(short)TaskStatus.kTaskStatusFail.ordinal();
			SendMessage("",task);
		    return false;
	}

	
	/**
	 * Used by the scan callback for failures. With null info it sends {"step":"2"} with fail
	 * status; with info it sends the details only when the task was not aborted.
	 */
	public boolean DoSaveAudioFinish(AndroidTask task, AudioInfo info) {
		
			JSONObject json = new JSONObject();
			if (info!=null) {
				try {
					json.put("album", info.album);
					
					json.put("step", "2");
					json.put("artist", info.artist);
					json.put("durationStr", info.durationStr);
					json.put("format", info.format);
					json.put("size", info.size+"");
					json.put("lastUpdateTime", info.lastUpdateTime);
					json.put("id", info.id);
					json.put("is_alarm", info.is_alarm);
		            json.put("is_music",  info.is_music);	            
		            json.put("is_notification",  info.is_notification);
		            json.put("is_ringtone",  info.is_ringtone);
		            json.put("is_podcast",  info.is_podcast);

					json.put("name", info.name);
					json.put("path", info.path);
					json.put("uri_type", info.uriType+"");
					// An aborted task falls through to the failure reply even when info is
					// present.
					if (task.status!=TaskStatus.kTaskStatusAbort.ordinal()) {
						task.status = (short) TaskStatus.kTaskStatusFinish.ordinal();
						SendMessage(json.toString(),task);
						return true;
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
					
			task.status=(short)TaskStatus.kTaskStatusFail.ordinal();
			SendMessage("{\"step\":\"2\"}",task);
		    return false;
	}
	
	
	

	/**
	 * Uses the same byte layout as DoUpdateAudioNewMode. audioType and uriType from the
	 * decompressed body choose the storage.
	 */
	public boolean DoAudioSaveNewMode(AndroidTask task,byte[] data, int pos)
	{
		int pos2=ByteUtils.searchByte(data, (byte)0x00, pos+1);
		try {
			String jsonData2=new String(data, pos+1, pos2-pos-1, "UTF-8");
			JSONObject json=new JSONObject(jsonData2);
			String uuid= json.getString("uuid");
			String jsonData=ZipUtils.deCompressString(data, pos2+1, data.length-pos2-1);
			task.deviceId=uuid;
			json = new JSONObject(jsonData);		
			String path = json.getString("path");
			int showType = json.getInt("audioType");
			int uriType =  json.getInt("uriType");
			// The reply comes later from the scan callback, so true here only means the request
			// was parsed and the scan started.
			storagePathIntoMediaStore(path, uriType, showType,task);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Here uriType is an index into uriTypes, unlike the "1"-or-else rule in DoDeleteAudio. An
	 * out-of-range or non-numeric value throws and is reported as "0".
	 */
	public boolean DoAudioDelete(AndroidTask task) {
		Object obj=task.data;
		try {
			String jsonData=new String((byte[])obj, "UTF-8");
			JSONObject objJson = new JSONObject(jsonData);
			String id =  objJson.getString("id");
			String uriType =  objJson.getString("uriType");
			int uriTypeInt = Integer.parseInt(uriType);
			Uri uri = uriTypes[uriTypeInt];
			if (RemoveAudio(id, uri)) {
				task.status = (short) TaskStatus.kTaskStatusFinish.ordinal();
				SendMessage("1",task);
				return true;
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		task.status=(short)TaskStatus.kTaskStatusFail.ordinal();
		SendMessage("0",task);
		return false;
	}
	
	@Override
	public boolean DoCommand(AndroidTask task)
	{
		// All commands are handled in RecvCommand; this always returns false.
		return false;
	}

}
