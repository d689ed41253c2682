/*
 * Copies a file into the shared documents collection through the MediaStore content resolver, then
 * passes the path the media library reports to the base class's save-finish step.
 * scanPathIntoMediaStore inserts a row describing the file, streams the file's bytes into that
 * row, and queries the row back for its data path. When that query returns a row, the method
 * returns the result of DoSaveBookFinishNewMode. Every other outcome marks the task failed and
 * replies through sendQuickCommand with a string-typed object carrying the task's device id. The
 * source file is deleted in the finally block unless its path equals the reported path.
 */
package com.alsaren.module.ebook.q;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.alsaren.AndroidObject;
import com.alsaren.AndroidTask;
import com.alsaren.module.ebook.ModuleBookManager;
import com.alsaren.util.FileUtil;
import com.alsaren.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ModuleBookManagerQ extends ModuleBookManager {
	
	/**
	 * Literal 29 is the value of Build.VERSION_CODES.Q, whereas the KitKat subclass uses the named
	 * constant.
	 */
	static public final int moduleVersion_ = 29;

	@Override
	protected boolean scanPathIntoMediaStore(AndroidTask task,String path) {
        //扫描上传路径
        InputStream is = null;
        OutputStream os = null;

        File file = new File(path);
        // Kept so the finally block can compare the source path against the path reported by the
        // media library.
        String path_source = path;

        String name = file.getName();
        // Suffix is the text after the last dot: "book.epub" gives "epub", "a.tar.gz" gives "gz",
        // and a name with no dot keeps "txt".
        String suffix = "txt";
        int id = name.lastIndexOf(".");
        if(id!=-1){
            suffix = name.substring(id+1);
        }

        boolean ret = true;
        Cursor c = null ;
        // Stays empty unless the query succeeds, so in the finally block any other outcome,
        // including a null insert, deletes the source file.
        String filePath = "";
        try {
            // 添加到系统媒体库
            long now = StringUtils.getNowDateMilliSecond();
            ContentResolver mediaContentResolver = this.context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, name); // 文件名
            values.put(MediaStore.MediaColumns.SIZE, file.length());
            // MediaStore date columns are in seconds, so the millisecond time is divided by 1000.
            values.put(MediaStore.MediaColumns.DATE_ADDED, now/1000);
            values.put(MediaStore.MediaColumns.DATE_MODIFIED, now/1000);
            values.put(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_NONE);
            // MIME type is built from the suffix, for example "document/epub".
            values.put(MediaStore.MediaColumns.MIME_TYPE, "document/" + suffix);
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, FileUtil.DIRECTORY_DOCUMENTS);
            // A null uri means no row was created, so the method replies with a failure before any
            // bytes are copied.
            Uri uri = mediaContentResolver.insert(MediaStore.Files.getContentUri("external"), values);
            if (uri == null) {
                task.status = (short) AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
                AndroidObject o = new AndroidObject();
                o.uuid = task.deviceId;
                o.version = 1;
                o.type = AndroidObject.kIAUObjectContentTypeString;
                return this.sendQuickCommand(task, o);
            }

            os = mediaContentResolver.openOutputStream(uri);
            is = new FileInputStream(file);


            byte[] buf = new byte[1024];
            int len = 0;
            // Copies in 1024-byte chunks until read returns -1 at end of stream.
            while((len = is.read(buf, 0, buf.length)) != -1) {
                os.write(buf, 0, len);
            }

            // Both streams are closed before the row is queried and set to null so the finally
            // block does not close them again.
            os.close();
            os = null;

            is.close();
            is = null;

            //检查文件是否存在于多媒体库
            c = context.getContentResolver().query(uri, null, null, null, null);
            // Only the first row is used; an empty or null cursor falls through to the failure
            // reply after the finally block.
            if (c != null && c.moveToNext()) {
                filePath = c.getString(c.getColumnIndex(MediaStore.MediaColumns.DATA));

                ret = this.DoSaveBookFinishNewMode(task, filePath);

                return ret;
            }else {
                // 空数据
            }
        } catch (FileNotFoundException e) {
            // Both exception types are only logged, and control continues to the failure reply
            // below.
            Log.e("openOutputStream:",e.getMessage()+":");
        } catch (IOException e) {
            Log.e("FileInputStream:",e.getMessage()+":"+path);
        }finally {
            if(os!=null)
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if(is!=null)
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if(c!=null)c.close();

            // The comparison ignores case, and a match leaves the file in place because it is the
            // stored copy itself.
            if(path_source.compareToIgnoreCase(filePath)!=0) file.delete();
        }

        // Reached after an exception or when the query returns no row.
        task.status = (short)AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
        AndroidObject o = new AndroidObject();
        o.uuid = task.deviceId;
        o.version = 1;
        o.type = AndroidObject.kIAUObjectContentTypeString;
        return this.sendQuickCommand(task, o);
    }
}
