/*
 * Adds an audio file to the shared media store's music collection. It measures the file's duration
 * with a MediaPlayer, inserts a row describing the file under FileUtils.musicDir, streams the
 * file's bytes to the new Uri, then queries that row back and sends its song info for the task. A
 * caught I/O failure or an empty query result sets the task to failed and sends a string-typed
 * reply.
 */
package com.alsaren.module.music.q;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.alsaren.AndroidObject;
import com.alsaren.AndroidTask;
import app.media.audio.AudioCommandHandler;
import app.util.FileUtils;
import com.alsaren.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

public class ModuleMusicManagerQ extends AudioCommandHandler{
    public static final int moduleVersion_ = 29;

    @Override
    protected boolean addAudioFile(String filePath, int musicId, int playlistId, AndroidTask task){
        File f = new File(filePath);
        String audioName = f.getName();
        String title = audioName;
        // Title and extension split at the last dot: "My Song.flac" gives title "My Song" and MIME
        // "audio/flac", while a name with no dot is kept whole as the title with "mp3".
        int dotPos = audioName.lastIndexOf(".");
        String ext = "mp3";
        if(dotPos!=-1){
            ext = audioName.substring(dotPos + 1);
            title = audioName.substring(0,dotPos);
        }
        OutputStream os = null;
        FileInputStream fis = null;
        Cursor cursor = null;
        try {
            // The player only measures the duration in milliseconds; an unreadable file makes
            // prepare throw an IOException, which reaches the failure reply before any row is
            // inserted.
            MediaPlayer mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
            int duration = mediaPlayer.getDuration();
            mediaPlayer.release();

            long nowDate = StringUtils.getNowDateMilliSecond();
            ContentResolver resolver = context.getContentResolver();
            ContentValues audioValues = new ContentValues();
            audioValues.put(MediaStore.Audio.AudioColumns.DISPLAY_NAME, audioName);
            audioValues.put(MediaStore.Audio.AudioColumns.TITLE, title);
            audioValues.put(MediaStore.Audio.AudioColumns.SIZE, f.length());
            // Both dates hold the same current time in seconds, the unit these media store columns
            // use.
            audioValues.put(MediaStore.Audio.AudioColumns.DATE_ADDED, nowDate/1000);
            audioValues.put(MediaStore.Audio.AudioColumns.DATE_MODIFIED, nowDate/1000);
            audioValues.put(MediaStore.Audio.AudioColumns.DURATION, duration);
            audioValues.put(MediaStore.Audio.AudioColumns.IS_MUSIC, 1);
            audioValues.put(MediaStore.Audio.AudioColumns.MIME_TYPE, "audio/" + ext);
            // The row is filed under FileUtils.musicDir wherever the source file lives.
            audioValues.put(MediaStore.MediaColumns.RELATIVE_PATH, FileUtils.musicDir);

            Uri mediaUri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audioValues);
            // A refused insert returns false after SendMessage, without the sendQuickCommand reply
            // used for other failures.
            if(mediaUri == null){
                task.status = (short) AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
                SendMessage("",task);
                return false;
            }
            os = resolver.openOutputStream(mediaUri);
            fis = new FileInputStream(f);
            // The copy runs in 1024-byte chunks, writing only the count read each time, so the
            // final partial chunk is exact.
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead =  fis.read(buffer, 0, 1024)) != -1) {
                os.write(buffer, 0, bytesRead);
            }
            // Streams are closed before the query so the new row reflects the whole file; nulling
            // them avoids closing twice in finally.
            os.close();
            os = null;
            fis.close();
            fis = null;
            cursor = context.getContentResolver().query(mediaUri, null, null, null, null);
            // Only the first row is read, tagged with musicId; if the query returns nothing, the
            // file stays stored yet the failure reply is sent.
            if (cursor != null && cursor.moveToNext()) {
                SongInfo audioInfo=  readSongInfo(cursor, musicId);
                sendSongInfoQuick(task, audioInfo);
                return true;
            }
        } catch (FileNotFoundException e) {
            Log.e("openOutputStream:",e.getMessage()+":");
        } catch (IOException e) {
            Log.e("FileInputStream:",e.getMessage()+":"+filePath);
        } finally {
            try {
                if(os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if(fis!= null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The source file is deleted on success and failure alike, so callers must treat it as
            // consumed; only an upload in the storage folder is.
            if(filePath.compareToIgnoreCase("")!=0 && FileUtils.isInStorageDir(filePath, context)) {
                f.delete();
            }
            // The cursor is closed here even after the return above, since finally runs on every
            // exit.
            if(cursor!= null) {
                cursor.close();
            }
        }

        // The failure reply is a fresh string-typed object addressed to the task's device id, with
        // version 1, and its send result is returned.
        task.status = (short) AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
        AndroidObject object = new AndroidObject();
        object.uuid = task.deviceId;
        object.version = (short) 1;
        object.type = AndroidObject.kIAUObjectContentTypeString;
        return sendQuickCommand(task,object);
    }
}
