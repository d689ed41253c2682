package com.alsaren.test.video;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import protocol.CommandType;
import com.alsaren.AndroidObject;
import com.alsaren.AndroidTask;
import com.alsaren.module.DhModule;
import com.alsaren.module.DhModuleManager;
import com.alsaren.module.file.ModuleFileManager;
import com.alsaren.test.TestUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tests for the video module, plus direct MediaStore and media-scanner checks that use the module
 * only to reach its Context.
 */
public class ModuleVideoManagerTest {

	public void testdeleteAllVideos(){
		DhModule module = DhModuleManager.getInstance().getModule(CommandType.kCommandTypeDoDeleteAllVideos);
		AndroidTask task = new AndroidTask();
		task.commandType = CommandType.kCommandTypeDoDeleteAllVideos.code;
		task.taskId = 1;
		task.status = (short)AndroidTask.TaskStatus.kTaskStatusDoing.ordinal();
		AndroidObject ao = new AndroidObject();
		ao.dateStr = null;
		ao.uuid = "asdfasdfasd";
		ao.stage = ModuleFileManager.FileOperateStage.kFileOperateStageReady.getIndex();
		ao.code = 536870912L;
		ao.version = 1;
		ao.type = AndroidObject.kIAUObjectContentTypeString;
		TestUtils.addNewModeMessage(task, ao);
		module.RecvCommand(task);
    }

    /**
     * Thumbnail requests carry the video id and path as JSON in ao.dateStr.
     */
    public void testGetVideoThumbnailNewMode() throws JSONException {
        DhModule module = DhModuleManager.getInstance().getModule(CommandType.kCommandTypeGetVideoThumbnailNewMode);
        AndroidTask task = new AndroidTask();
        task.commandType = CommandType.kCommandTypeGetVideoThumbnailNewMode.code;
        JSONObject jsonObject = new JSONObject();
        // Here id is put as a number, unlike the string ids in the raw-data tests.
        jsonObject.put("id", 15310);
        jsonObject.put("path","/storage/emulated/0/Movies/Happy Mother_s Day - AOL Onmp4 320p(2).3gp");
        AndroidObject ao = new AndroidObject();
        ao.dateStr = jsonObject.toString();
        ao.uuid = "asdfasdfasd";
        ao.stage = ModuleFileManager.FileOperateStage.kFileOperateStageReady.getIndex();
        ao.code = 0L;
        ao.version = 1;
        ao.type = AndroidObject.kIAUObjectContentTypeString;
        TestUtils.addNewModeMessage(task, ao);
        module.RecvCommand(task);
    }
    public void testGetVideoCount(){
        DhModule module = DhModuleManager.getInstance().getModule(CommandType.kCommandTypeGetVideoCountAndSize);
        AndroidTask task = new AndroidTask();
        // Unlike the other tests, commandType here is taken from ordinal() rather than code.
        task.commandType =CommandType.kCommandTypeGetVideoCountAndSize.code;
        module.RecvCommand(task);
    }

	public void testQueryVideoNewMode(){

		DhModule module = DhModuleManager.getInstance().getModule(CommandType.kCommandTypeGetVideoListNewMode);

		AndroidTask task = new AndroidTask();
		task.commandType = CommandType.kCommandTypeGetVideoListNewMode.code;

		AndroidObject ao = new AndroidObject();
		ao.uuid = "asdfasdfasd";
		ao.stage = ModuleFileManager.FileOperateStage.kFileOperateStageReady.getIndex();
		ao.code = 0L;
		ao.version = 1;
		ao.type = AndroidObject.kIAUObjectContentTypeString;
		TestUtils.addNewModeMessage(task, ao);
		module.RecvCommand(task);
	}
	public void testQueryVideo(){
		DhModule module = DhModuleManager.getInstance().getModule(CommandType.kCommandTypeGetVideoCountAndSize);

        ContentResolver resolver = module.getContext().getContentResolver();
        Uri images = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // This looks up a single video by its absolute path through the DATA column, using a bound
        // argument so the path is never parsed as SQL.
        Cursor cursor = resolver.query(images, null, MediaStore.Video.Media.DATA + " = ?", new String[]{"/storage/emulated/0/Movies/1(1)11(1)(1)(6).mp4"}, null);

        // moveToNext returns false when no row matches, so the fields are read only if the file is
        // indexed.
        if (cursor.moveToNext()) {
            String videoName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
            String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
        }
	}

	public void testScanFile(){
		DhModule module = DhModuleManager.getInstance().getModule(CommandType.kCommandTypeGetVideoCountAndSize);

		// The scan completion callback is left empty; it runs asynchronously and is not awaited.
		MediaScannerConnection.scanFile(module.getContext(), new String[]{"/storage/emulated/0/Movies/都发生过哈.mp4"}, null,
				new MediaScannerConnection.OnScanCompletedListener() {

					public void onScanCompleted(String path, Uri uri) {

					}
				});
		// The thread id is logged here and again in the timer to show that the timer task runs on
		// a different thread.
		Log.i("scanFile: ","......" + Thread.currentThread().getId());
		Timer timer = new Timer();
		// After a 2000 ms delay, a receiver is registered and a scan broadcast is sent for the
		// same file.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Log.i("Timer: ","......" + Thread.currentThread().getId());
				IntentFilter filter = new IntentFilter();
				filter.addAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				// The filter only matches intents whose data uses the file scheme, which matches
				// the Uri.fromFile data set below.
				filter.addDataScheme("file");
				ScanReceuver receiver = new ScanReceuver();
				// The receiver must be registered before sendBroadcast, or it would miss this
				// intent.
				module.getContext().registerReceiver(receiver, filter);
				Intent intentBroadcast = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				String filePath = "/storage/emulated/0/Movies/都发生过哈.mp4";
				intentBroadcast.putExtra("filePath", filePath);
				Uri uri = Uri.fromFile(new File(filePath));
				intentBroadcast.setData(uri);
				module.getContext().sendBroadcast(intentBroadcast);
			}
		},2000);
	}

	/**
	 * This receiver reads the scanned file's id, title and duration from MediaStore, using the
	 * intent's path as the key.
	 */
	class ScanReceuver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String path = Environment.getExternalStorageDirectory().getPath();
			Uri uri = intent.getData();
			String fileName = uri.getPath();
			ContentResolver resolver = context.getContentResolver();
			Uri images = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			Cursor cursor = resolver.query(images, null, MediaStore.Video.Media.DATA + " = ?", new String[]{fileName}, null);
			// The return value of moveToNext is not checked, so reading columns assumes the path
			// is already indexed.
			cursor.moveToNext();
			String thumbId = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
			String videoName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
			int duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
			cursor.close();
		}
	}
	
	public void testGetVideoList(){
    	DhModule module = DhModuleManager.getInstance().getModule(CommandType.kCommandTypeGetVideoList);
		AndroidTask task = new AndroidTask();
		task.commandType = CommandType.kCommandTypeGetVideoList.code;
		module.RecvCommand(task);
    }

	public void testDoVideoUpdate(){
		DhModule module = DhModuleManager.getInstance().getModule(CommandType.kCommandTypeDoVideoUpdate);
		AndroidTask task = new AndroidTask();
		try {
			task.data = ("{\"name\":\"中文名\",\"id\":\"1\",\"isSdCard\":\"1\"}").getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		task.commandType = CommandType.kCommandTypeDoVideoUpdate.code;
		module.RecvCommand(task);

	}

    public void testDoVideoDelete() throws IOException {
        DhModule module = DhModuleManager.getInstance().getModule(CommandType.kCommandTypeDoVideoDelete);
        AndroidTask task = new AndroidTask();
        task.commandType = CommandType.kCommandTypeDoVideoDelete.code;
        try {
            // isSdCard selects the storage: 1 means the memory card and 0 means internal storage.
            task.data = ("{\"id\":\"7\",\"isSdCard\":\"1\"}").getBytes("UTF-8");//储存卡1，机身内存0
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        task.commandType = CommandType.kCommandTypeDoVideoDelete.code;
        module.RecvCommand(task);
    }

	/**
	 * This uses the same three-step save protocol as the music test: open, then 1 MiB chunks, then
	 * close, each header ending with a zero byte.
	 */
	public void testDoVideoSave() throws IOException {

		DhModule module = DhModuleManager.getInstance().getModule(CommandType.kCommandTypeDoVideoSave);
		AndroidTask task = new AndroidTask();

		task.commandType = CommandType.kCommandTypeDoVideoSave.code;
		byte length[];

		//json解析
		byte[] data = "{\"step\":\"0\",\"fileName\":\"test7.mp4\"}".getBytes("UTF-8");
		length = Arrays.copyOf(data, data.length + 1);
		task.data = length;
		task.dataLength = length.length;
		module.RecvCommand(task);
		//save data

		File file = new File("/storage/sdcard0/Movies/test7.mp4");
		FileInputStream fis = new FileInputStream(file);
		byte permission[] = new byte[1024*1024*1];

		int perlen = -1;
		data = "{\"step\":\"1\",\"fileName\":\"test7.mp4\"}".getBytes("UTF-8");
		length = Arrays.copyOf(data, data.length + 1);
		// A read returning -1 or 0 stops the loop, so only non-empty chunks are sent.
		while((perlen = fis.read(permission)) != -1 && perlen != 0){

			// Each buffer holds the step-1 header, its zero terminator, and then the bytes read.
			byte[] newbuf = new byte[length.length + perlen];
			System.arraycopy(length, 0, newbuf, 0, length.length);
			System.arraycopy(permission, 0, newbuf, length.length, perlen);
			task.data = newbuf;
			task.dataLength = newbuf.length;
			module.RecvCommand(task);
		}
		///end
		data = "{\"step\":\"2\",\"fileName\":\"test7.mp4\"}".getBytes("UTF-8");
		length = Arrays.copyOf(data, data.length + 1);
		task.data = length;
		task.dataLength = length.length;
		module.RecvCommand(task);
	}

	/**
	 * Formats a seconds count as hh:mm:ss. For 4181 seconds: 4181 / 3600 = 1, (4181 % 3600) / 60 =
	 * 581 / 60 = 9, and 4181 % 60 = 41, which gives "01:09:41".
	 */
	public static void main(String[] args){
		long secends = 4181;
		String thumbTimeLabel = String.format("%02d:%02d:%02d", secends / 3600, (secends % 3600) / 60, (secends % 60));
		System.out.println(thumbTimeLabel);
	}
}
