/*
 * Serves a remote client's video requests against the device's external video MediaStore:
 * counting, listing with thumbnails, single and bulk deletion, renaming, single thumbnails, and
 * registering files pushed to the device. RecvCommand routes each AndroidTask by command type.
 * "New mode" commands carry a zero-terminated version string, a zero-terminated JSON header with
 * the requester's uuid, and often a compressed payload; they answer with AndroidObject replies
 * through sendQuickCommand, while older commands answer through SendMessage or
 * SendMessageByteArray. Long loops poll task.status so an abort set elsewhere stops them, and
 * handlers set task.status before each send. Saving is asynchronous: a media scan races a timer,
 * and an AtomicBoolean lets only one of them reply.
 */
package com.alsaren.module.video;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.alsaren.AndroidCommand;
import com.alsaren.AndroidObject;
import com.alsaren.AndroidTask;
import com.alsaren.module.DhModule;
import com.alsaren.util.BitmapUtil;
import com.alsaren.util.ByteUtils;
import com.alsaren.util.FileUtil;
import com.alsaren.util.MediaQueryUtil;
import com.alsaren.util.StringUtils;
import com.alsaren.util.ZipUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModuleVideoManager extends DhModule {
	/**
	 * Version number of this module; nothing in this class reads it.
	 */
	public static final int moduleVersion_ = 9;
	
	final int kMaxNumber = 20;	// 图需要分别读取，限制最大值，不能放入内存
	/**
	 * Bytes reserved at the start of every SendVideoList buffer for its length table; per-video
	 * data always begins at this offset.
	 */
	final int kHeaderLength = 512;
	
	/**
	 * Per-video record filled from a MediaStore row and serialized by SendVideoList,
	 * DoSaveVideoFinish and DoSaveVideoFinishNewMode. playTime is in milliseconds and playTimeStr
	 * is its hh:mm:ss form; infoByte is scratch space that SendVideoList fills with the UTF-8 JSON
	 * of the other fields.
	 */
	public static class VideoInfo {
		public String id;
		public String name;
		public long playTime;
		public String playTimeStr;
		public long size;
		public String format;
		public String lastUpdateTime;
		public byte[] thumbnail;
		public String path;
		public boolean isSdCard;
		public byte[] infoByte;
		
		@Override
		public String toString() {
			// thumbnail is concatenated as an array reference, so the text shows the array's
			// identity, not its bytes or length.
			String str = "_id:" + id + " videoName:" + name + 
					" videoPlayTime:" + playTime + 
					" playTimeStr:" + playTimeStr + 
					" videoSize:" + size + 
					" videoFormat:" + format + 
					" lastUpdateTime:" + lastUpdateTime + 
					" BitmapByte:" + thumbnail + 
					" IsSdCard:" + isSdCard + 
					" path:" + path;
			return str;
		}
	}

	public ModuleVideoManager() {
		super();
	}

	/**
	 * Returns the handler's result. It returns false for unknown commands and for any new-mode
	 * body whose version prefix is missing, not a number or not 1; parse exceptions are printed
	 * and swallowed, so such requests get no reply from here.
	 */
	@Override
	public boolean RecvCommand(AndroidTask task) {
		boolean ret = false;
		int commandID = task.commandType;
		
		switch(AndroidCommand.valueOf(commandID)) {
		case kCommandTypeGetVideoCountAndSize:
			ret = DoGetVideoCountAndSize(task);
			break;
		case kCommandTypeGetVideoList:
			ret = getVideoList(task);
			break;
		case kCommandTypeDoVideoDelete:
			ret = DoDeleteVideo(task);
			break;
		case kCommandTypeDoDeleteAllVideos:
			// New-mode bodies start with an ASCII version number ending at the first zero byte;
			// len is taken as that zero's index, and the handler parses the rest from len + 1.
			// Example: a body starting "1\0{...}" gives len 1 and version 1.
			try {
				byte[] body = (byte[]) task.data;
				int len = ByteUtils.searchByte(body, (byte)0);
				int version = Integer.parseInt(new String(body, 0, len, "UTF-8"));
				if (version == 1) {
					ret = deleteAllVideos(task, body, len);
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
			
			break;
		case kCommandTypeDoVideoUpdateNewMode:
			try {
				byte[] body = (byte[]) task.data;
				int len = ByteUtils.searchByte(body, (byte)0);
				int version = Integer.parseInt(new String(body, 0, len, "UTF-8"));
				if (version == 1) {
					ret = DoUpdateVideoNewMode(task, body, len);
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
			break;
		case kCommandTypeDoVideoSaveNewMode:
			try {
				byte[] body = (byte[]) task.data;
				int len = ByteUtils.searchByte(body, (byte)0);
				int version = Integer.parseInt(new String(body, 0, len, "UTF-8"));
				if (version == 1) {
					ret = DoSaveVideoNewMode(task, body, len);
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
			break;
		case kCommandTypeGetVideoListNewMode:
			try {
				byte[] body = (byte[]) task.data;
				int len = ByteUtils.searchByte(body, (byte)0);
				int version = Integer.parseInt(new String(body, 0, len, "UTF-8"));
				if (version == 1) {
					ret = getVideoListNewMode(task, body, len);
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
			break;
		case kCommandTypeGetVideoThumbnailNewMode:
			try {
				byte[] body = (byte[]) task.data;
				int len = ByteUtils.searchByte(body, (byte)0);
				int version = Integer.parseInt(new String(body, 0, len, "UTF-8"));
				if (version == 1) {
					ret = getVideoThumbnailNewMode(task, body, len);
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		
		return ret;
	}
	
	/**
	 * Commands for this module arrive only through RecvCommand; this hook handles nothing and
	 * always returns false.
	 */
	@Override
	public boolean DoCommand(AndroidTask task) {
		return false;
	}
	
	/**
	 * Removes every row of the external video table, one id at a time. Status starts as Fail, so a
	 * parse or query error leaves it Fail. The reply is sent in every case, carrying the parsed
	 * uuid, or the task's previous deviceId if parsing failed.
	 */
	public boolean deleteAllVideos(AndroidTask task, byte[] body, int len) {
		int end = 0;
		Cursor cursor = null;
		
		task.status = (short)AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
		try {
			// The JSON header runs from just past the version's zero byte to the next zero byte;
			// starting the search at len + 1 skips the first terminator.
			end = ByteUtils.searchByte(body, (byte)0, len + 1);
			String jsonStr = new String(body, len + 1, end - len - 1, "UTF-8");
			JSONObject json2 = new JSONObject(jsonStr);
			task.deviceId = json2.getString("uuid");
			
			cursor = context.getContentResolver()
					.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[] {"_id"}, null, null, null);
			if (cursor != null) {
				// Ids are copied out of the cursor before any delete, so the deletes run only
				// after the whole result has been read.
				List<Long> lsid = new ArrayList<Long>();
				while (cursor.moveToNext()) {
					lsid.add(cursor.getLong(0));
				}
				
				ContentResolver resolver = context.getContentResolver();
				for (long id : lsid) {
					// Abort is checked before each delete, so rows already removed stay removed
					// and the rest are left.
					if (task.status == AndroidTask.TaskStatus.kTaskStatusAbort.ordinal()) {
						break;
					}
					resolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media._ID + "=" + id, null);
				}
				
				// an aborted task keeps its status but still gets a reply
				if (task.status != AndroidTask.TaskStatus.kTaskStatusAbort.ordinal()) {
					task.status = (short)AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		// Reached on success, abort and failure alike; the reply holds no data, only the status
		// set above and the uuid.
		AndroidObject androidObject = new AndroidObject();
		androidObject.uuid = task.deviceId;
		androidObject.version = 1;
		androidObject.type = AndroidObject.kIAUObjectContentTypeString;
		return sendQuickCommand(task, androidObject);
	}
	
	/**
	 * Streams the library as JSON arrays sorted by title, ignoring case, skipping rows whose DATA
	 * file no longer exists. Each array of 1000 entries goes out with status Doing, any remainder
	 * follows in one more Doing message, and a separate Finish message with null dateStr marks the
	 * end, so the client has to join all Doing arrays. Always returns false, even after replying;
	 * a null cursor returns with no reply at all.
	 */
	public boolean getVideoListNewMode(AndroidTask task, byte[] body, int len) {
		int end = 0;
		
		end = ByteUtils.searchByte(body, (byte)0, len + 1);
		try {
			String jsonStr = new String(body, len + 1, end - len - 1, "UTF-8");
			JSONObject json2 = new JSONObject(jsonStr);
			task.deviceId = json2.getString("uuid");
			
			ContentResolver contentResolver=context.getContentResolver();
			Cursor cur = context.getContentResolver()
					.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, 
							MediaStore.Video.Media.TITLE + " COLLATE NOCASE");/*按A到Z排序*/
			
			if (cur == null) {
				return false;
			}
			
			JSONArray jsonArray = new JSONArray();
			while (cur.moveToNext() && 
					task.status != AndroidTask.TaskStatus.kTaskStatusAbort.ordinal()) {
				String path = cur.getString(cur.getColumnIndex(MediaStore.Video.Media.DATA));
				if (!new File(path).exists()) {
					continue;
				}
				
				JSONObject json = new JSONObject();
				long id = cur.getLong(cur.getColumnIndex(MediaStore.Video.Media._ID)); // 视频ID:MediaStore.Video.Media._ID
				String name = StringUtils.NullToEmptyString(cur.getString(cur.getColumnIndex(MediaStore.Video.Media.TITLE))); // 视频的名字:MediaStore.Video.Media.TITLE
				
				// DURATION milliseconds are cut to whole seconds, then split into hours, minutes
				// and seconds: 3725000 ms gives 3725 s and "01:02:05". At 100 hours or more the
				// first field simply grows to three digits.
				long time = cur.getInt(cur.getColumnIndex(MediaStore.Video.Media.DURATION))/1000; // 视频的长度ms:MediaStore.Video.Media.DURATION
				String strTime = String.format("%02d:%02d:%02d", time / 3600, (time % 3600) / 60, (time % 3600) % 60);
				
				// MediaRecorder录制的视频没大小
				long videoSize = cur.getLong(cur.getColumnIndex(MediaStore.Video.Media.SIZE)); // 视频的大小:MediaStore.Video.Media.SIZE
				String videoFormat = StringUtils.NullToEmptyString(cur.getString(cur.getColumnIndex(MediaStore.Video.Media.MIME_TYPE)));
				String lastUpdateTime = StringUtils.getDateFormatted(MediaQueryUtil.QueryMediaDateTimeMilliseconds(cur));
				
				json.put("id", id);
				json.put("name", name);
				json.put("format", videoFormat);
				json.put("lastUpdateTime", lastUpdateTime);
				json.put("path", path);
				json.put("playTime", strTime);
				// size and isSdCard go out as strings while id stays a number; isSdCard is always
				// "1" because only the external table is queried.
				json.put("size", videoSize + "");
				json.put("isSdCard", 1 + "");
				jsonArray.put(json);
				
				//发送videolist
				if (jsonArray.length() % 1000 == 0) {
					task.status = (short)AndroidTask.TaskStatus.kTaskStatusDoing.ordinal();
					AndroidObject doingAndroidObject = new AndroidObject();
					doingAndroidObject.uuid = task.deviceId;
					doingAndroidObject.version = 1;
					doingAndroidObject.type = AndroidObject.kIAUObjectContentTypeString;
					doingAndroidObject.dateStr = jsonArray.toString();
					sendQuickCommand(task, doingAndroidObject);
					
					jsonArray = new JSONArray();
				}
			}
			
			cur.close();
			
			AndroidObject finishObject = new AndroidObject();
			finishObject.uuid = task.deviceId;
			finishObject.version = 1;
			finishObject.type = AndroidObject.kIAUObjectContentTypeString;
			if (jsonArray.length() > 0) {
				task.status = (short)AndroidTask.TaskStatus.kTaskStatusDoing.ordinal();
				finishObject.dateStr = jsonArray.toString();
				sendQuickCommand(task, finishObject);
			}
			
			task.status = (short)AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
			finishObject.dateStr = null;
			sendQuickCommand(task, finishObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Sends one micro thumbnail for the video named by "id" and "path" in the compressed payload
	 * JSON. The stored MediaStore thumbnail is tried first, and the file at path is decoded only
	 * if that yields null. Success is a binary Finish reply whose info echoes the request JSON so
	 * the client can match it; any failure, parse errors included, falls through to an empty Fail
	 * reply.
	 */
	public boolean getVideoThumbnailNewMode(AndroidTask task, byte[] body, int len) {
		int end = 0;
		
		Bitmap bitmap = null;
		byte[] bitmapByte = null;
		end = ByteUtils.searchByte(body, (byte)0, len + 1);
		try {
			String jsonStr = new String(body, len + 1, end - len - 1, "UTF-8");
			JSONObject json2 = new JSONObject(jsonStr);
			task.deviceId = json2.getString("uuid");
			
			// The compressed part fills everything from after the header's terminating zero to the
			// end of body.
			String jsonZipStr = ZipUtils.deCompressString(body, end + 1, body.length - end - 1);
			JSONObject json = new JSONObject(jsonZipStr);
			long id = json.getLong("id");
			String path = json.getString("path");
			
			ContentResolver ctResolver = getContext().getContentResolver();
			bitmap = MediaStore.Video.Thumbnails.getThumbnail(
					ctResolver, 
					id,
					MediaStore.Video.Thumbnails.MICRO_KIND, 
					null);
			if (bitmap == null) {
				bitmap = ThumbnailUtils.createVideoThumbnail(path, 
						MediaStore.Video.Thumbnails.MICRO_KIND);
			}
			
			if (bitmap != null) {
				bitmapByte = BitmapUtil.convertBitmap2Bytes(bitmap);
			}
			
			if (bitmapByte != null) {
				task.status = (short)AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
				AndroidObject returnObject = new AndroidObject();
				returnObject.info = json.toString();
				returnObject.uuid = task.deviceId;
				returnObject.version = 1;
				returnObject.type = AndroidObject.kIAUObjectContentTypeBinary;
				returnObject.data = bitmapByte;
				returnObject.data_length = bitmapByte.length;
				return sendQuickCommand(task, returnObject);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		task.status = (short)AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
		AndroidObject returnObject = new AndroidObject();
		returnObject.uuid = task.deviceId;
		returnObject.version = 1;
		returnObject.type = AndroidObject.kIAUObjectContentTypeString;
		return sendQuickCommand(task, returnObject);
	}
	
	/**
	 * Packs one batch into a single byte buffer. The first kHeaderLength bytes hold a zero-padded
	 * JSON array of strings giving, for each video in order, its info JSON length and then its
	 * thumbnail length (0 if none); info JSON and thumbnail bytes then follow back to back from
	 * offset 512. Example: info of 100 and 120 bytes, with only the first video having a 3000-byte
	 * thumbnail, gives ["100","3000","120","0"] and a 3732-byte buffer. The reader finds each part
	 * only through that table, so the table text must fit within the 512 bytes.
	 */
	public void SendVideoList(AndroidTask task, List<VideoInfo> vilist) {
		int totalLen = kHeaderLength;
		int headerLen = kHeaderLength;
		JSONArray array = new JSONArray();
		int size = vilist.size();
		
		try {
			for (int i = 0; i < size; i++) {
				VideoInfo info = vilist.get(i);
				
				JSONObject json = new JSONObject();
				json.put("id", info.id);
				json.put("name", info.name);
				json.put("format", info.format);
				json.put("lastUpdateTime", info.lastUpdateTime + "");
				json.put("path", info.path);
				json.put("playTime", info.playTimeStr + "");
				json.put("size", info.size + "");
				json.put("isSdCard", (info.isSdCard ? 1 : 0) + "");
				
				// Kept on the record so the second loop copies exactly the bytes whose length went
				// into the table.
				info.infoByte = json.toString().getBytes("UTF-8");
				
				array.put(info.infoByte.length + "");
				totalLen += info.infoByte.length;
				if (info.thumbnail != null) {
					totalLen += info.thumbnail.length;
					array.put(info.thumbnail.length + "");
				} else {
					array.put(0 + "");
				}
			}
			
			byte[] total = new byte[totalLen];
			Arrays.fill(total, (byte)0);
			byte[] tmp = array.toString().getBytes("UTF-8");
			// The table starts at byte 0 and the data at headerLen; header bytes after the table
			// stay zero from the fill.
			System.arraycopy(tmp, 0, total, 0, tmp.length);
			
			int offset = headerLen;
			for (int i = 0; i < size; i++) {
				VideoInfo info = vilist.get(i);
				System.arraycopy(info.infoByte, 0, total, offset, info.infoByte.length);
				offset += info.infoByte.length;
				if (info.thumbnail != null) {
					System.arraycopy(info.thumbnail, 0, total, offset, info.thumbnail.length);
					offset += info.thumbnail.length;
				}
			}
			
			SendMessageByteArray(total, task);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*******************************************************************************
	 * 取得视频列表
	 *******************************************************************************/
	public void queryVideoInfo(AndroidTask task, Cursor cur, ArrayList<VideoInfo> list, boolean isSdCard) {
		// Walks the cursor, building one VideoInfo per row with a freshly decoded micro thumbnail.
		// The list goes to SendVideoList every kMaxNumber rows and is then cleared, so at most 20
		// thumbnails are held at once. A null cursor sends nothing.
		if(cur == null) {
			return;
		}
		
        int cnt = 0;
		while(cur.moveToNext() && 
				task.status != AndroidTask.TaskStatus.kTaskStatusAbort.ordinal()){
		    VideoInfo info = new VideoInfo();
		            
	        info.id = cur.getString(cur.getColumnIndex(MediaStore.Video.Media._ID));	// 视频ID:MediaStore.Video.Media._ID
	        info.name = StringUtils.NullToEmptyString(cur.getString(cur.getColumnIndex(MediaStore.Video.Media.TITLE))); // 视频的名字:MediaStore.Video.Media.TITLE
	        info.playTime = cur.getInt(cur.getColumnIndex(MediaStore.Video.Media.DURATION)); // 视频的长度ms:MediaStore.Video.Media.DURATION
	        // The three values are whole hours, minutes within the hour and seconds, in that
	        // order: 3725000 ms gives 1, 2, 5 and "01:02:05".
	        long lDay = info.playTime/1000/3600;
	        long hours = (info.playTime/1000%3600)/60;
	        long minutes = (info.playTime/1000%3600)%60;
	        info.playTimeStr = String.format("%02d:%02d:%02d",lDay, hours,minutes);
	        
	        // MediaRecorder录制的视频没大小
	        info.size = cur.getLong(cur.getColumnIndex(MediaStore.Video.Media.SIZE));
	        info.format = StringUtils.NullToEmptyString(cur.getString(cur.getColumnIndex(MediaStore.Video.Media.MIME_TYPE)));
	        info.lastUpdateTime = StringUtils.getDateFormatted(MediaQueryUtil.QueryMediaDateTimeMilliseconds(cur));
	        
	        info.path = cur.getString(cur.getColumnIndex(MediaStore.Video.Media.DATA));

	        Bitmap bitmap = null;
	        // Thumbnails are decoded from the video file itself; below this version bitmap stays
	        // null and the video is sent without one.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
	        	bitmap = ThumbnailUtils.createVideoThumbnail(info.path, 
	        			MediaStore.Video.Thumbnails.MICRO_KIND);
			}
	        
	        if (bitmap != null) {
	        	info.thumbnail = BitmapUtil.convertBitmap2Bytes(bitmap);
	        } else {
        		Log.i("-------------", "Get thumbnail fail.");
	        }
	        
	        info.isSdCard = isSdCard;
	        cnt++;
	        
	        list.add(info);
	        //如果超过一定的量发送一次数据，然后清理掉数据
	        if (cnt % kMaxNumber == 0) {
	        	SendVideoList(task, list);
	        	list.clear();
	        }
	    }
	
		cur.close();
		
		// The remainder batch is skipped on abort, and when cnt is a multiple of 20 the loop has
		// already sent everything.
		if (task.status != AndroidTask.TaskStatus.kTaskStatusAbort.ordinal() &&
				cnt % kMaxNumber > 0) {
			SendVideoList(task, list);
        	list.clear();
		}
	}
	
	/*******************************************************************************
	 * 取得视频列表
	 * 
	 * @return true
	 *******************************************************************************/
	public boolean getVideoList(AndroidTask task) {
		// Legacy listing: videos go out in kMaxNumber batches through queryVideoInfo, then a plain
		// "1" message closes the exchange with status Finish, or with Abort kept if the task was
		// aborted. While external storage isn't mounted nothing is queried, so the client gets
		// only the closing message. Always returns true.
		ArrayList<VideoInfo> list = new ArrayList<VideoInfo>();
		
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Cursor cur = context.getContentResolver()
					.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, 
							MediaStore.Video.Media.TITLE + " COLLATE NOCASE");/*按A到Z排序*/
			queryVideoInfo(task, cur, list, true);
        }
		
		if (task.status != AndroidTask.TaskStatus.kTaskStatusAbort.ordinal()) {
			task.status = (short)AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
		}
		list.clear();
	
        SendMessage("1", task);
	        
		return true;
	}

	/**
	 * Fallback that reads SIZE from every row and sums in Java; returns {count, size}, both 0 for
	 * an empty table or a failed query.
	 */
	public long[] getVideoCountAndSize2() {
		Cursor cursor = null;
		long count = 0;
		long size = 0;
		try {
			cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
					new String[] {MediaStore.Video.Media.SIZE}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					size += cursor.getLong(0);
					count++;
				} while(cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return new long[] {count, size};
	}
	
	/**
	 * Asks the provider for count(0) and sum(size) in one aggregate row, so only a single row is
	 * read. If the provider rejects those expressions, the exception leads to
	 * getVideoCountAndSize2; the finally block still closes this cursor once that result has been
	 * computed.
	 */
	public long[] getVideoCountAndSize() {
		Cursor cursor = null;
		long count = 0;
		long size = 0;
		try {
			String[] projections = {"count(0)", "sum(" + MediaStore.Video.Media.SIZE + ")"};
			cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
					projections, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				count = cursor.getInt(0);
				size = cursor.getLong(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			
			return getVideoCountAndSize2();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return new long[] {count, size};
	}
	
	/**
	 * Replies with {"count":n,"size":bytes} as a string with status Finish; a JSON error returns
	 * false without replying.
	 */
	public boolean DoGetVideoCountAndSize(AndroidTask task) {
		long iCount = 0L;
        long ilSize = 0L;
        long tmp[] = getVideoCountAndSize();
        iCount = tmp[0];
        ilSize = tmp[1];
        
        JSONObject json=new JSONObject();
        try
        {
            json.put("count", iCount);
            json.put("size", ilSize);
        }
        catch(JSONException e)
        {
            e.printStackTrace();
            return false;
        }
        
        String str=json.toString();//封装成json传递到pc客户端，此时str为一串json字符串
        
        task.status = (short)AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
        return SendMessage(str, task); // 发送json字符串
	}
	
	/**
	 * Legacy single delete: task.data is the whole body as UTF-8 JSON with "id" and "isSdCard"
	 * (the string "1" for true). Replies "1" with Finish when RemoveVideo succeeds; otherwise,
	 * including malformed JSON, it replies "0" with Fail.
	 */
	public boolean DoDeleteVideo(AndroidTask task) {
		try {
			String jsonStr = new String((byte[])task.data, "UTF-8");
			JSONObject json = new JSONObject(jsonStr);
			if (RemoveVideo(json.getString("id"), json.getString("isSdCard").equals("1"))) {
				task.status = (short)AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
				SendMessage("1", task);
				
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		task.status = (short)AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
		SendMessage("0", task); // 删除失败
		
		return false;
	}
	
	/**
	 * Looks up the row's DATA path by id, deletes that file, and only then deletes the row; true
	 * only when both succeed. An unknown id, a missing file or a failed file delete all return
	 * false and leave the row in place.
	 */
	public boolean RemoveVideo(String id, boolean isSdCard) {
		String[] selectionArgs = {id};
        String FilePath = null; // 真实文件路径
        
        Uri ContentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        ContentResolver resolver = context.getContentResolver();
		// The id is bound as a selection argument, not concatenated into the clause.
		Cursor cursor = resolver.query(ContentUri, null, MediaStore.Video.Media._ID + " = ?", selectionArgs, null);
		
		if (cursor != null) {
			if (cursor.moveToNext()) {
				FilePath = cursor
						.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
			} else {
				cursor.close();
				return false;
			}
		} else return  false;
		
		cursor.close();
		
		File fVideo = new File(FilePath);
		
		if (fVideo.exists()) {
			if (!fVideo.delete()) {
				Log.i("---------", "Delete fail.");
				return false;
			}
            else {
            	int num = resolver.delete(ContentUri, MediaStore.Video.Media._ID + " = ?", selectionArgs);
            	if (num > 0) {
            		Log.i("+++++++++", "Delete successful.");
            		return true;
				}
            }
		} else {
			Log.i("---------", "File is not exist.");
		}
		
		return false;
	}
	
	/**
	 * Rename request: the compressed payload JSON carries id, name, path and isSdCard. On success
	 * the same JSON goes back with name and path replaced by what RenameVideo actually used, which
	 * can differ from the requested name; errors from parsing or RenameVideo fall through to an
	 * empty Fail reply.
	 */
	public boolean DoUpdateVideoNewMode(AndroidTask task, byte[] body, int len) {
		int end = ByteUtils.searchByte(body, (byte)0, len + 1);
		try {
			String jsonStr = new String(body, len + 1, end - len - 1, "UTF-8");
			JSONObject json2 = new JSONObject(jsonStr);
			task.deviceId = json2.getString("uuid");
			
			String jsonZipStr = ZipUtils.deCompressString(body, end + 1, body.length - end - 1);
			JSONObject json = new JSONObject(jsonZipStr);
			long id = json.getLong("id");
			String name = json.getString("name");
			String path = json.getString("path");
			int isSdCard = json.getInt("isSdCard");
			
			VideoInfo info = new VideoInfo();
			info.id = id + "";
			info.name = name;
			info.path = path;
			if (RenameVideo(info, isSdCard == 1)) {
				json.put("name", info.name);
				json.put("path", info.path);
				
				task.status = (short)AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
				AndroidObject returnObject = new AndroidObject();
				returnObject.uuid = task.deviceId;
				returnObject.version = 1;
				returnObject.type = AndroidObject.kIAUObjectContentTypeString;
				returnObject.dateStr = json.toString();
				return sendQuickCommand(task, returnObject);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		task.status = (short)AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
		AndroidObject returnObject = new AndroidObject();
		returnObject.uuid = task.deviceId;
		returnObject.version = 1;
		returnObject.type = AndroidObject.kIAUObjectContentTypeString;
		return sendQuickCommand(task, returnObject);
	}
	
	/**
	 * Renames the file on disk, then updates TITLE, DISPLAY_NAME and DATA of its row, writing the
	 * final name and path back into info on success. The requested name may not contain a path
	 * separator. The caller's path is replaced by the DATA value stored for the id, so the store
	 * alone decides which file is renamed. If the rename succeeds but the update changes no row,
	 * the file keeps its new name and false is returned.
	 */
	public boolean RenameVideo(VideoInfo info, boolean isSdCard) {
		String[] selectionArgs = {info.id};
		String name = info.name;
		String oldPath = info.path;
		
		ContentResolver resolver = context.getContentResolver();
        Uri ContentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        
        if (name == null || name.indexOf('/') >= 0 || name.indexOf(File.separatorChar) >= 0) {
        	Log.i("---------", "Rename file failed.");
        	return false;
        }
        
        Cursor cursor = resolver.query(ContentUri, new String[] {MediaStore.Video.Media.DATA},
        		MediaStore.Video.Media._ID + " = ?", selectionArgs, null);
        if (cursor == null) {
        	return false;
        }
        try {
        	if (!cursor.moveToFirst()) {
        		Log.i("---------", "Rename file failed.");
        		return false;
        	}
        	oldPath = cursor.getString(0);
        } finally {
        	cursor.close();
        }
        if (oldPath == null) {
        	Log.i("---------", "Rename file failed.");
        	return false;
        }
        
        // The extension comes from the last dot and the directory from the last slash:
        // "/sdcard/Movies/a.mp4" renamed to "trip" gives ".mp4", "/sdcard/Movies/" and the
        // candidate "/sdcard/Movies/trip.mp4" for FileUtil.getIncrementFileName. A path without a
        // dot makes substring throw, which the caller reports as a failure.
        String hou = oldPath.substring(oldPath.lastIndexOf(".")); // 扩展名
        String strPath = oldPath.substring(0, oldPath.lastIndexOf("/") + 1);
        
        File file = new File(oldPath);
        
        String newPath = FileUtil.getIncrementFileName(strPath + name + hou);
        if (file.exists()) {
            File newFile = new File(newPath);
            if (file.renameTo(newFile)) {
            	ContentValues values = new ContentValues();
            	// The name of the file actually created, extension included, so TITLE and
            	// DISPLAY_NAME both receive for example "trip.mp4".
            	String newName = newFile.getName();
            	/** ContentValues values 是键值对的形式  */
            	values.put(MediaStore.Video.Media.TITLE, newName);
            	values.put(MediaStore.Video.Media.DISPLAY_NAME, newName);
            	values.put(MediaStore.Video.Media.DATA, newPath);
            	int num = resolver.update(ContentUri, values, MediaStore.Video.Media._ID + "= ?",selectionArgs);
            	if (num > 0) {
            		Log.i("+++++++++++++", "Modify successful.");
            		info.name = newName;
            		info.path = newPath;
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
	 * New-mode reply to a save: info's fields as JSON in returnObject.info and the thumbnail as
	 * binary data, with status Finish. A missing thumbnail is sent as null data with length 0. A
	 * null info (scan failed or row not found) produces an empty Fail reply.
	 */
	public boolean DoSaveVideoFinishNewMode(AndroidTask task, VideoInfo info) {
		JSONObject json = new JSONObject();
		if (info != null) {
			try {
				json.put("id", info.id);
				json.put("name", info.name);
				json.put("format", info.format);
				json.put("lastUpdateTime", info.lastUpdateTime + "");
				json.put("path", info.path);
				json.put("size", info.size + "");
				json.put("playTime", info.playTimeStr + "");
				json.put("isSdCard", (info.isSdCard ? 1 : 0) + "");
				
				task.status = (short)AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
				AndroidObject returnObject = new AndroidObject();
				returnObject.info = json.toString();
				returnObject.uuid = task.deviceId;
				returnObject.version = 1;
				returnObject.type = AndroidObject.kIAUObjectContentTypeBinary;
				returnObject.data = info.thumbnail;
				returnObject.data_length = info.thumbnail == null ? 0 : info.thumbnail.length;
				
				return sendQuickCommand(task, returnObject);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		task.status = (short)AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
		AndroidObject returnObject = new AndroidObject();
		returnObject.uuid = task.deviceId;
		returnObject.version = 1;
		returnObject.type = AndroidObject.kIAUObjectContentTypeString;
		return sendQuickCommand(task, returnObject);
	}
	
	/**
	 * Legacy reply to a save, used by the broadcast fallback: a JSON header with "step":"2" and
	 * "thumbnailSize", one zero byte, then the thumbnail bytes. Example: a 200-byte header and a
	 * 1500-byte thumbnail make 1701 bytes, with the thumbnail at offset 201. A null info or an
	 * error sends just {"step":"2"} with Fail.
	 */
	public boolean DoSaveVideoFinish(AndroidTask task, VideoInfo info) {
		JSONObject json = new JSONObject();
		if (info != null) {
			try {
				json.put("id", info.id);
				json.put("name", info.name);
				json.put("format", info.format);
				json.put("lastUpdateTime", info.lastUpdateTime + "");
				json.put("path", info.path);
				json.put("size", info.size + "");
				json.put("playTime", info.playTimeStr + "");
				json.put("isSdCard", (info.isSdCard ? 1 : 0) + "");
				json.put("step", "2");
				
				int len = 0;
				if (info.thumbnail != null) {
					len = info.thumbnail.length;
					json.put("thumbnailSize", len + "");
				} else {
					json.put("thumbnailSize", "0");
				}
				
				byte[] headerByte = json.toString().getBytes("UTF-8");
				// The extra byte stays zero from the fill and separates header from thumbnail;
				// with no thumbnail it ends the message.
				byte[] data = new byte[headerByte.length + 1 + len];
				Arrays.fill(data, (byte)0);
				System.arraycopy(headerByte, 0, data, 0, headerByte.length);
				if (info.thumbnail != null) {
					System.arraycopy(info.thumbnail, 0, data, headerByte.length + 1, len);
				}

				task.status = (short)AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
				SendMessageByteArray(data, task);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		task.status = (short)AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
		SendMessage("{\"step\":\"2\"}", task);
		return false;
	}
	
	/**
	 * Save request: the JSON header holds "uuid" and "code", and the compressed payload is the
	 * path of a file already on the device. A code of 0 asks for a thumbnail in the reply.
	 * Returning true only means the scan was started; the reply comes later from
	 * scanPathIntoMediaStore.
	 */
	public boolean DoSaveVideoNewMode(AndroidTask task, byte[] body, int len) {
		int end = ByteUtils.searchByte(body, (byte)0, len + 1);
		try {
			String jsonStr = new String(body, len + 1, end - len - 1, "UTF-8");
			JSONObject json = new JSONObject(jsonStr);
			String uuid = json.getString("uuid");
			long code = json.getLong("code");
			String path = ZipUtils.deCompressString(body, end + 1, body.length - end - 1);
			
			task.deviceId = uuid;
			storagePathIntoMediaStore(path, task, code == 0);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Resolves the movies storage directory through FileUtil for this module's context.
	 */
	public String getFileStorageDir(String path) {
		return FileUtil.getFileStorageDir(FileUtil.DIRECTORY_MOVIES, context);
	}
	
	/**
	 * Builds a VideoInfo from the row the cursor is already on. getColumnIndexOrThrow makes a
	 * missing column throw IllegalArgumentException instead of reading index -1. isSdCard is
	 * always true, and name stays null when TITLE is null, unlike in the listing code. The
	 * thumbnail is decoded only when isSendThumbnail is set, and the "fail" log line also appears
	 * whenever none was requested.
	 */
	public VideoInfo queryNewVideo(Cursor cur, boolean isSendThumbnail) {
		VideoInfo info = new VideoInfo();
		
		info.path = cur.getString(cur.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
		info.isSdCard = true;
		
		info.id = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
		info.name = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
		info.playTime = cur.getInt(cur.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
		
		// Same split as in the listings: 61000 ms gives "00:01:01".
		long lDay = info.playTime / 1000 / 3600;
		long hours = (info.playTime / 1000 % 3600) / 60;
		long minutes = (info.playTime/1000 % 3600) % 60;
		info.playTimeStr = String.format("%02d:%02d:%02d", lDay, hours, minutes);
		info.size = cur.getLong(cur.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
		
		info.format = StringUtils.NullToEmptyString(cur.getString(cur.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE)));
		info.lastUpdateTime = StringUtils.getDateFormatted(MediaQueryUtil.QueryMediaDateTimeMilliseconds(cur));
		
		Bitmap bitmap = null;
		if (isSendThumbnail && Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
        	bitmap = ThumbnailUtils.createVideoThumbnail(info.path, 
        			MediaStore.Video.Thumbnails.MICRO_KIND);
		}
        
        if (isSendThumbnail && bitmap != null) {
        	info.thumbnail = BitmapUtil.convertBitmap2Bytes(bitmap);
        } else {
    		Log.i("-------------", "Get thumbnail fail.");
        }
        
        return info;
	}
	
	/**
	 * Asks the media scanner to index fpath and replies exactly once. Whichever comes first takes
	 * the replied flag: the scan callback, or the timer after 3000 ms, which hands over to
	 * AddScanTask. The callback cancels the timer and, if it won, marks the task Finish and
	 * replies through DoSaveVideoFinishNewMode. Always returns true; below FROYO no scan is
	 * requested, so only the timer path can reply.
	 */
	protected boolean scanPathIntoMediaStore(final String fpath, final AndroidTask task, final boolean isSendThumbnail) {
		final Uri imgUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		// fall back to a scan broadcast if the scanner does not answer in time
		final Timer timer = new Timer();
		final AtomicBoolean replied = new AtomicBoolean(false);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Log.i("Timer: ", "....");
				// compareAndSet makes the two paths exclusive: the second one finds the flag
				// already true and does nothing, so the client never gets two replies.
				if (replied.compareAndSet(false, true)) {
					AddScanTask(task, fpath);
				}
			}
		}, 3000);
		
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			MediaScannerConnection.scanFile(context, 
		            new String[] { fpath }, null, 
		            new MediaScannerConnection.OnScanCompletedListener() {
		                @Override
		                public void onScanCompleted(String path, Uri uri) {
		                	// Cancelling has no effect if the timer has already fired; the flag
		                	// check that follows is what prevents a second reply.
		                	timer.cancel();
		                	if (!replied.compareAndSet(false, true)) {
		                		return;
		                	}
		                	task.status = (short)AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
		                	
		                	VideoInfo info = null;
		                    // A null uri, or one outside the external video table, means the file
		                    // was not indexed as a video, so the file is deleted and
		                    // DoSaveVideoFinishNewMode turns the null info into a Fail reply.
		                    if (uri == null) {
		                    	new File(path).delete();
		                    	
		                    	DoSaveVideoFinishNewMode(task, info);
		                    	return;
		                    } else if (!uri.toString().startsWith(imgUri.toString())) {
		                    	new File(path).delete();
		                    	
		                    	DoSaveVideoFinishNewMode(task, info);
		                    	return;
							}
		                    
		                    // If the row can't be read, info stays null and the reply is Fail.
		                    Cursor cur = context.getContentResolver().query(uri, null, null, null, null);
		                    if (cur != null && cur.moveToNext()) {
		                    	info = queryNewVideo(cur, isSendThumbnail);
		                    }
							
		                    if (cur != null) {
		                    	cur.close();
		                    }
		                    
		                    DoSaveVideoFinishNewMode(task, info);
		                }
		            });
		}
		
		return true;
	}
	
	/**
	 * Entry point for saves; passes its arguments straight to scanPathIntoMediaStore.
	 */
	protected boolean storagePathIntoMediaStore(String fpath, AndroidTask task, boolean isSendThumbnail) {
		return scanPathIntoMediaStore(fpath, task, isSendThumbnail);
	}
	
	/**
	 * Fallback reply after a broadcast scan: finds the row whose DATA equals path and sends the
	 * legacy DoSaveVideoFinish message without a thumbnail, or the {"step":"2"} Fail message if no
	 * row matches.
	 */
	public void DoTimerTask(final AndroidTask task, String path) {
		Cursor cur = context.getContentResolver().query(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 
				null, MediaStore.Video.Media.DATA + " = ?", new String[] {path}, null);
		
		VideoInfo info = null;
        if (cur.moveToNext()) {
        	info = queryNewVideo(cur, false);
        }
		
        cur.close();
        
        DoSaveVideoFinish(task, info);
	}
	
	/**
	 * Fallback scan by broadcast: a receiver for ACTION_MEDIA_SCANNER_SCAN_FILE on file URIs is
	 * registered, and then that same broadcast is sent for fpath, so the receiver hears its own
	 * request. If the task is still UnDo or Doing when it fires, DoTimerTask runs 2000 ms later to
	 * look up the row; any other status means nothing is sent.
	 */
	public void AddScanTask(final AndroidTask task, final String fpath) {
		IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intentFilter.addDataScheme("file");
        BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
            	Log.i("task.status: ", task.status + "");
            	if (task.status == AndroidTask.TaskStatus.kTaskStatusUnDo.ordinal() ||
            			task.status == AndroidTask.TaskStatus.kTaskStatusDoing.ordinal()) {
            		Timer timer = new Timer();
            		timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							Log.i("Timer: ", "....");
							DoTimerTask(task, fpath);
						}
					}, 2000);
				}
            }
        };
        // Registration comes first so the receiver is in place when the broadcast below is
        // delivered.
        context.registerReceiver(mBroadcastReceiver, intentFilter);
	        
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(fpath)));
        context.sendBroadcast(intent);
	}
}
