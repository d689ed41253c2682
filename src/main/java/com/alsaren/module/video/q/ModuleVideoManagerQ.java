/*
 * Imports a video file into the device's shared video collection and reports the result for a
 * task. scanVideoFile first reads the duration and frame size with a MediaPlayer. It then inserts
 * a MediaStore row under FileUtils.moviesDir, copies the file's bytes into that row's stream,
 * reads the row back and sends it through buildVideoInfo and sendVideoInfoQuick. A failed insert
 * replies through SendMessage and returns false, while other failures fall through to a failure
 * reply sent with sendQuickCommand.
 */
package com.alsaren.module.video.q;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.alsaren.AndroidObject;
import com.alsaren.AndroidTask;
import app.util.FileUtils;
import app.video.VideoCommandHandler;
import com.alsaren.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

public class ModuleVideoManagerQ extends VideoCommandHandler {

    public final static  int moduleVersion_ = 29;

    @Override
    protected boolean scanVideoFile(String path,AndroidTask fTask, boolean bNewMode) {

        File inf = new File(path);


        String fileName = inf.getName();
        // Falls back to "mp4" when the name has no dot; otherwise the text after the last dot is
        // used, so "a.b.mkv" gives "mkv" and the MIME type becomes "video/mkv".
        String suffix = "mp4";
        int index = fileName.lastIndexOf(".");

        if (index != -1) {
            suffix = fileName.substring(index + 1);
        }


        MediaPlayer metadataRetriever = new MediaPlayer();
        try{

            metadataRetriever.setDataSource(path);
            // prepare() runs synchronously and must finish before duration and size can be read;
            // an IOException from here or from setDataSource skips the whole insert.
            metadataRetriever.prepare();
            int duration = metadataRetriever.getDuration();
            int w = metadataRetriever.getVideoWidth();
            int h = metadataRetriever.getVideoHeight();
            metadataRetriever.release();
            // Nulled after release so the outer finally block does not release the player a second
            // time.
            metadataRetriever = null;

            FileInputStream is = null;
            OutputStream os = null;

            Cursor rc = null;
            try {

                long recDate = StringUtils.getNowDateMilliSecond();
                ContentResolver cr = context.getContentResolver();
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                values.put(MediaStore.Video.Media.SIZE,  inf.length());
                // MediaStore date columns are in seconds, so the millisecond time is divided by
                // 1000; 12345 ms, for example, is stored as 12.
                values.put(MediaStore.Video.Media.DATE_ADDED,    (recDate / 1000));//second
                values.put(MediaStore.Video.Media.DATE_MODIFIED,    (recDate / 1000));//second
                values.put(MediaStore.Video.Media.WIDTH, w);
                values.put(MediaStore.Video.Media.HEIGHT, h);
                // Width 1920 and height 1080 give the string "1920x1080".
                values.put(MediaStore.Video.Media.RESOLUTION, Integer.toString(w)+'x'+Integer.toString(h));
                values.put(MediaStore.Video.Media.MIME_TYPE, "video/"+suffix);
                values.put(MediaStore.Video.Media.RELATIVE_PATH, FileUtils.moviesDir);
                values.put(MediaStore.Video.Media.DURATION,    duration);
                Uri uriInserted = cr.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                if(uriInserted == null){
                    fTask.status = (short) AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
                    this.SendMessage("", fTask);
                    return false;
                }
                // Create a file and write data
                os = cr.openOutputStream(uriInserted);
                is = new FileInputStream(inf);
                // Copies in 1024-byte chunks, so a 2500-byte file is written as 1024, 1024 and 452
                // bytes before read returns -1.
                byte data[] = new byte[1024];
                int length;
                while ((length = is.read(data, 0, data.length)) != -1) {
                    os.write(data, 0, length);
                }
                // Both streams are closed and nulled here so the finally block skips them, and the
                // output is closed before the row is read back.
                os.close();
                os = null;
                is.close();
                is = null;
                rc = context.getContentResolver().query(uriInserted, null, null, null, null);

                // Without a readable row the failure reply below is sent
                if(rc != null && rc.moveToNext()){
                    // buildVideoInfo turns the first cursor row into the reply, with bNewMode
                    // passed through.
                    VideoInfo videoInfo = buildVideoInfo(rc, bNewMode, true);
                    sendVideoInfoQuick(fTask, videoInfo);
                    return true;
                }
            }
            catch(FileNotFoundException foe)
            {
                // Raised by openOutputStream or by opening the source file; after logging, control
                // drops to the failure reply at the end of the method.
                Log.e("openOutputStream:", foe.getMessage()+":" );
            }
            catch(IOException inpe)
            {
                Log.e("FileInputStream:", inpe.getMessage()+":" + path);
            }
            finally {
                // Closes whatever is still open when an exception or an early return skipped the
                // explicit closes above.
                if(os != null)
                {
                    try {
                        os.close();
                    }
                    catch (IOException epos) {
                        epos.printStackTrace();
                    }
                }
                if(is != null)
                {
                    try {
                        is.close();
                    }
                    catch (IOException epis) {
                        epis.printStackTrace();
                    }
                }
                if(rc != null)
                {
                    rc.close();rc = null;
                }
            }
        }
        catch(FileNotFoundException foe)
        {
            // Only failures while reading the metadata reach this catch, so no MediaStore row has
            // been inserted yet.
            Log.e("openOutputStream:", foe.getMessage()+":" );
        }
        catch(IOException inpe)
        {
            Log.e("FileInputStream:", inpe.getMessage()+":" + path);
        }
        finally {
            // The source file is deleted whether the import succeeded or failed, so a failed
            // import leaves no copy behind; only an upload in the storage folder is.
            if(path.compareToIgnoreCase("") != 0 && FileUtils.isInStorageDir(path, context))
            {
                inf.delete();
            }
            if(metadataRetriever != null)
            {
                metadataRetriever.release();
            }
        }


        // Every path that has not returned ends here: the task is marked failed, a string-typed
        // object with version 1 and the task's device id is sent, and the send result becomes the
        // return value.
        fTask.status = (short) AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
        AndroidObject androidObject = new AndroidObject();
        androidObject.uuid = fTask.deviceId;
        androidObject.version = 1;
        androidObject.type = AndroidObject.kIAUObjectContentTypeString;
        return this.sendQuickCommand(fTask,androidObject);
    }
}
