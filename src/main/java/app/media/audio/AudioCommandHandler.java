/*
 * Serves audio commands from a remote task: RecvCommand maps the task's command code to one
 * handler, which reads or changes MediaStore audio rows and playlists through a ContentResolver
 * and replies with SendMessage or sendQuickCommand. Song rows become SongInfo in readSongInfo and
 * are streamed in batches of 100, while playlists go out in groups of 10, each list ending with a
 * "1" message. Deleting many songs is passed to the MediaDeleter given by setController, and the
 * result arrives later in AsyncResultListener, which finds the task again by its id. Uploaded
 * files are indexed asynchronously by the media scanner, and the scan callback sends the reply.
 * Clients choose a MediaStore table by a uriType index into contentUris.
 */
package app.media.audio;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.util.Pair;

import media.delete.MediaDeleter;
import com.alsaren.util.ZipUtils;
import com.alsaren.util.ByteUtils;
import com.alsaren.util.CursorUtil;
import app.util.FileUtils;
import com.alsaren.util.StringUtils;

import com.alsaren.AndroidTask;
import protocol.CommandType;
import com.alsaren.AndroidObject;
import com.alsaren.common.TypeIdCallbackListener;
import com.alsaren.module.DhModule;
import com.alsaren.module.DhModuleManager;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A DhModule whose work starts in RecvCommand; the task's data field carries the request bytes,
 * and its status field is updated before each reply so the caller can tell success, failure or
 * abort.
 */
public class AudioCommandHandler extends DhModule {
    /**
     * Stays null until setController is called; deleteAudio, deleteAllMusic and deleteMusicNewMode
     * use it inside try blocks that turn any exception into a false result.
     */
    protected MediaDeleter controller;
    /**
     * Number of rows per song message in sendSongBatches; for example, 250 rows go out as three
     * messages of 100, 100 and 50 entries.
     */
    final int batchSize = 100;

    public AudioCommandHandler() {
        this.controller = null;
        // Index 0 is the internal audio table and index 1 is whatever audioContentUri returns, so
        // a client uriType of 0 or 1 picks between them.
        this.contentUris = new Uri[]{MediaStore.Audio.Media.INTERNAL_CONTENT_URI, audioContentUri()};
    }

    /**
     * Indexed directly by client-supplied uriType in deleteMusicCmd, updateMusicNewMode and
     * scanNewFile; an index other than 0 or 1 throws, and each of those paths runs inside a
     * caller's try block, which turns it into a failure.
     */
    public Uri[] contentUris;

    /**
     * Callback handed to MediaDeleter.deleteItems; it holds only the task id and looks the task up
     * again when the change event fires, so a task that is gone by then is ignored.
     */
    public static class AsyncResultListener implements TypeIdCallbackListener {
        private long taskId;
        /**
         * Ids reported by the deleter through setModifyIds; propertyChange loops over them, so
         * they must be set before the change event is delivered.
         */
        private ArrayList<Long> modifyIds;

        public void setTaskId(long taskId) {
            this.taskId = taskId;
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            Log.d("hello", "");
            // A null lookup means the manager no longer knows the task, and the event is then
            // dropped without any reply.
            AndroidTask task = DhModuleManager.getInstance().getAndroidTask(this.taskId);

            if (task != null) {
                // The event's new value is read as an Integer result code; -1 marks the task
                // Finish and any other value marks it Fail, yet the id list is sent in both cases.
                Integer resultCode = (Integer) evt.getNewValue();
                Log.d("Async-call-result", "" + resultCode);

                // The reply goes through the module registered for the music-list command, not
                // through this handler instance.
                DhModule handler = DhModuleManager.getInstance().getModule(CommandType.kCommandTypeGetMusicList);
                task.status = (short) (resultCode.intValue() == -1 ?
                        AndroidTask.TaskStatus.kTaskStatusFinish :
                        AndroidTask.TaskStatus.kTaskStatusFail).ordinal();

                AndroidObject quickCommand = new AndroidObject();
                quickCommand.uuid = task.deviceId;
                quickCommand.version = 1;
                quickCommand.type = AndroidObject.kIAUObjectContentTypeString;
                // The ids are serialized as a JSON array string into dateStr, for example ids 12
                // and 15 become [12,15].
                JSONArray list = new JSONArray();

                for (Long id : modifyIds) {
                    list.put(id);
                }

                quickCommand.dateStr = list.toString();
                Log.d("music list: ", quickCommand.dateStr);
                handler.sendQuickCommand(task, quickCommand);
            }
        }

        @Override
        public void setModifyIds(ArrayList<Long> ids) {
            modifyIds = ids;
        }
    }

    /**
     * Reads rows one at a time into the caller's output list, sends and clears it every batchSize
     * rows, and stops early once the task is marked Abort; a null cursor sends nothing. With 230
     * rows it sends 100, 100 and then 30 entries.
     */
    public void sendSongBatches(AndroidTask task, Cursor cursor, ArrayList<SongInfo> output, int uriType) {
        if (cursor == null) return;

        int index = 0;
        // Abort is checked before each row, so a status change made elsewhere while the loop runs
        // stops it at the next row.
        while (cursor.moveToNext() && task.status != AndroidTask.TaskStatus.kTaskStatusAbort.ordinal()) {
            ++index;
            SongInfo song = readSongInfo(cursor, uriType);
            output.add(song);
            if (index % batchSize == 0) {
                sendSongList(task, output);
                output.clear();
            }
        }

        // The remainder test avoids an empty trailing message: with exactly 200 rows index % 100
        // is 0 and only the two full batches are sent.
        if (task.status != AndroidTask.TaskStatus.kTaskStatusAbort.ordinal() && index % batchSize > 0) {
            sendSongList(task, output);
            output.clear();
        }
    }

    /**
     * The string id is parsed as a long; a non-numeric id or any failure in the deleter is caught
     * and returns false.
     */
    boolean deleteAudio(String mediaId, Uri contentUri) {
        boolean result = false;

        try {
            result = controller.deleteMedia(Long.parseLong(mediaId), contentUri);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Deletes the playlist row whose _ID matches; true when at least one row was removed.
     */
    public boolean deletePlaylist(String playlistId) {
        ContentResolver resolver = this.context.getContentResolver();
        int rows = resolver.delete(
                playlistsUri(),
                MediaStore.Audio.Playlists._ID + " = ?",
                new String[]{playlistId}
        );

        return rows > 0;
    }

    /**
     * Deletes every member row with the given audio id, so an audio that appears twice in the list
     * is removed twice; a non-numeric listId throws NumberFormatException to the caller.
     */
    public boolean removePlaylistMember(String listId, String audioId) {
        ContentResolver resolver = this.context.getContentResolver();
        long playlistId = Long.valueOf(listId).longValue();
        Uri playlistUri = playlistMembersUri(playlistId);
        int rows = resolver.delete(
                playlistUri,
                MediaStore.Audio.Playlists.Members.AUDIO_ID + " = ?",
                new String[]{audioId}
        );
        return rows > 0;
    }

    @Override
    public boolean DoCommand(AndroidTask task) {
        return false;
    }

    /**
     * Renames the file inside its own folder and keeps its old extension: path /music/a.mp3 with
     * name "b" becomes /music/b.mp3 before makeUniquePath adjusts it. On success TITLE,
     * DISPLAY_NAME and DATA are updated for the row and written back into the SongInfo.
     */
    public boolean renameFile(SongInfo audio, Uri uri) {
        ContentResolver resolver;
        resolver = this.context.getContentResolver();
        String selection = "_id= ?";
        String[] selectionArgs = new String[]{String.valueOf(audio.id)};
        boolean ret = false;
        String oldPath = audio.path;
        // A path with no dot makes lastIndexOf return -1 and substring throw, which reaches the
        // caller's catch.
        String fileExt = oldPath.substring(oldPath.lastIndexOf("."));
        String preName = oldPath.substring(0, oldPath.lastIndexOf("/") + 1);
        File file = new File(oldPath);

        String newPath = preName + audio.name + fileExt;
        newPath = FileUtils.makeUniquePath(newPath);

        // All three must hold before touching the disk: the source exists, the target resolves to
        // the same canonical folder, so a name holding "/" or ".." cannot move it elsewhere, and
        // the MediaStore row for this id points at this same file.
        if (file.exists()
                && isSameFolder(file, new File(newPath))
                && isIndexedPath(resolver, uri, selection, selectionArgs, file)) {
            File newFile = new File(newPath);

            // If renameTo fails, MediaStore is left untouched and false is returned.
            if (file.renameTo(newFile)) {
                ContentValues values = new ContentValues();
                String newName = newFile.getName();
                // Both TITLE and DISPLAY_NAME get the new file name with its extension, for
                // example "b.mp3", not the bare name the client sent.
                values.put(MediaStore.Audio.Media.TITLE, newName);
                values.put(MediaStore.Audio.Media.DISPLAY_NAME, newName);
                values.put(MediaStore.MediaColumns.DATA, newPath);
                int rows = resolver.update(uri, values, selection, selectionArgs);
                if (rows > 0) {
                    Log.i("+++++++++++++", "Modify successful.");
                    ret = true;
                    audio.name = newName;
                    audio.path = newPath;
                } else {
                    Log.i("------------", "Modify failed.");
                    ret = false;
                }
            } else {
                Log.i("----------", "Modify failed.");
            }
        } else {
            Log.i("---------", "Rename file failed.");
        }

        return ret;
    }

    /**
     * Compares canonical parent folders, so "." and ".." segments are resolved first; an
     * IOException or a file with no parent counts as a different folder.
     */
    private static boolean isSameFolder(File file, File newFile) {
        try {
            File parent = file.getCanonicalFile().getParentFile();
            File newParent = newFile.getCanonicalFile().getParentFile();
            return parent != null && parent.equals(newParent);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Reads the DATA column of the row chosen by selection and compares it with the file in
     * canonical form; no row, a null path or any exception returns false. The try-with-resources
     * closes the cursor on every path.
     */
    private static boolean isIndexedPath(ContentResolver resolver, Uri uri, String selection,
                                         String[] selectionArgs, File file) {
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA},
                selection, selectionArgs, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return false;
            }
            String indexed = cursor.getString(0);
            return indexed != null
                    && new File(indexed).getCanonicalFile().equals(file.getCanonicalFile());
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Sets the NAME column of the playlist whose _ID matches listId; true when a row changed.
     */
    public boolean renamePlaylist(String listId, String name) {
        ContentResolver resolver = this.context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Playlists.NAME, name);
        int rows = resolver.update(
                playlistsUri(),
                values,
                MediaStore.Audio.Playlists._ID + " = ?",
                new String[]{listId}
        );

        return rows > 0;
    }

    /**
     * Starts a media scan of one path and returns true at once; the real outcome is sent later
     * from the scan callback. The type picks both the base URI the scanned row must fall under and
     * the uriType stamped on the reported song.
     */
    protected boolean scanNewFile(String path, int type, int audioType, final AndroidTask task) {
        Uri base = contentUris[type];
        int uriType = type;
        MediaScannerConnection.scanFile(context, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                SongInfo outAudio = null;
                // an upload that can't be indexed is removed, but only from the storage folder
                boolean removable = FileUtils.isInStorageDir(path, context);
                if (uri != null) {
                    // The scanner's URI must start with the chosen base, so a file indexed under
                    // the other table is treated like a failed scan.
                    if (uri.toString().startsWith(base.toString())) {
                        Cursor cursor = AudioCommandHandler.this.context.getContentResolver().query(
                                uri, null, null, null, null);

                        // If the row cannot be read, outAudio stays null and sendSongInfoQuick
                        // takes its failure branch when it reads the null fields.
                        if (cursor != null) {
                            if (cursor.moveToNext()) {
                                outAudio = AudioCommandHandler.this.readSongInfo(cursor, uriType);
                            }

                            cursor.close();
                        }

                        AudioCommandHandler.this.sendSongInfoQuick(task, outAudio);
                    } else {
                        // The file is deleted only when it lies in the storage folder;
                        // sendSongInfo then receives null and sends the failure reply.
                        if (removable) new File(path).delete();
                        AudioCommandHandler.this.sendSongInfo(task, outAudio);
                    }
                } else {
                    if (removable) new File(path).delete();
                    AudioCommandHandler.this.sendSongInfo(task, outAudio);
                }

            }

        });
        return true;
    }

    public void setController(MediaDeleter controller) {
        this.controller = controller;
    }

    /**
     * Saving a new audio file consists only of scanning it; the reply comes from the scan
     * callback.
     */
    protected boolean addAudioFile(String path, int type, int audioType, AndroidTask task) {
        return scanNewFile(path, type, audioType, task);
    }

    @Override
    public boolean RecvCommand(AndroidTask task) {
        CommandType cmd = CommandType.fromCode(task.commandType);
        switch (cmd) {
            case kCommandTypeGetMusicCountAndSize:
                return sendMusicCountAndSize(task);
            case kCommandTypeGetMusicList:
                return queryMusicList(task);
            case kCommandTypeDoMusicDelete:
                return deleteMusicCmd(task);
            case kCommandTypeGetPlayList:
                return queryPlaylists(task);
            case kCommandTypeDoRemoveMusicInPlayList:
                return removeFromPlaylistCmd(task);
            case kCommandTypeDoAddMusicToPlayList:
                return addMusicToPlaylistCmd(task);
            case kCommandTypeDoPlaylistSave:
                return savePlaylistCmd(task);
            case kCommandTypeDoPlaylistUpdate:
                return updatePlaylistCmd(task);
            case kCommandTypeDoPlaylistDelete:
                return deletePlaylistCmd(task);
            case kCommandTypeDoDeleteAllMusic:
                // 载荷以 0 字节分隔：标志位、JSON 头、数据
                try {
                    // The first field, up to the first zero byte at idx, is parsed as an integer;
                    // only 1 lets the handler run. For a payload "1\0{header}\0data" idx is 1, and
                    // the handler reads on from idx + 1.
                    byte[] payload = (byte[]) task.data;
                    int idx = ByteUtils.searchByte(payload, (byte) 0);
                    // A flag that is not a number throws NumberFormatException, which the catch
                    // below turns into false.
                    if (Integer.parseInt(new String(payload, 0, idx, StandardCharsets.UTF_8)) == 1) {
                        return deleteAllMusic(task, payload, idx);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            // The same three-field framing and flag test as the delete-all case; only the handler
            // called differs.
            case kCommandTypeDoMusicUpdateNewMode:
                try {
                    byte[] payload = (byte[]) task.data;
                    int idx = ByteUtils.searchByte(payload, (byte) 0);
                    if (Integer.parseInt(new String(payload, 0, idx, StandardCharsets.UTF_8)) == 1) {
                        return updateMusicNewMode(task, payload, idx);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            case kCommandTypeDoMusicSaveNewMode:
                try {
                    byte[] payload = (byte[]) task.data;
                    int idx = ByteUtils.searchByte(payload, (byte) 0);
                    if (Integer.parseInt(new String(payload, 0, idx, StandardCharsets.UTF_8)) == 1) {
                        return saveMusicNewMode(task, payload, idx);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            case kCommandTypeDoMusicDeleteNewMode:
                try {
                    byte[] payload = (byte[]) task.data;
                    int idx = ByteUtils.searchByte(payload, (byte) 0);
                    if (Integer.parseInt(new String(payload, 0, idx, StandardCharsets.UTF_8)) == 1) {
                        return deleteMusicNewMode(task, payload, idx);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            default:
                return false;
        }
    }

    /**
     * Sends the full song as JSON with step "2" and marks the task Finish, unless the task is
     * already aborted. A null song, a JSON error or an abort all end in Fail status and the bare
     * {"step":"2"} message, so an aborted task is reported as Fail here.
     */
    public boolean sendSongInfo(AndroidTask task, SongInfo audio) {
        JSONObject json = new JSONObject();

        if (audio != null) {
            try {
                json.put("album", audio.album);
                json.put("step", "2");
                json.put("artist", audio.artist);
                json.put("durationStr", audio.durationStr);
                json.put("format", audio.format);
                json.put("size", audio.size + "");
                json.put("lastUpdateTime", audio.lastUpdateTime);
                // The id goes in as a number here, while sendSongInfoQuick and sendSongList send
                // it as a string.
                json.put("id", audio.id);
                json.put("is_alarm", audio.isAlarm);
                json.put("is_music", audio.isMusic);
                json.put("is_notification", audio.isNotification);
                json.put("is_ringtone", audio.isRingtone);
                json.put("is_podcast", audio.isPodcast);
                json.put("name", audio.name);
                json.put("path", audio.path);
                json.put("uri_type", audio.uriType + "");

                if (task.status != AndroidTask.TaskStatus.kTaskStatusAbort.ordinal()) {
                    task.status = (short) AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
                    this.SendMessage(json.toString(), task);
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        task.status = (short) AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
        this.SendMessage("{\"step\":\"2\"}", task);
        return false;
    }

    /**
     * Sends the song through sendQuickCommand inside an AndroidObject, with no abort check; any
     * exception, including a null song, sets Fail and sends an empty message, and the method
     * returns false.
     */
    public boolean sendSongInfoQuick(AndroidTask task, SongInfo audio) {
        boolean ok = false;

        try {
            JSONObject json = new JSONObject();
            json.put("album", audio.album);
            json.put("step", "2");
            json.put("artist", audio.artist);
            json.put("durationStr", audio.durationStr);
            json.put("format", audio.format);
            json.put("size", audio.size + "");
            json.put("lastUpdateTime", audio.lastUpdateTime);
            json.put("id", audio.id + "");
            json.put("is_alarm", audio.isAlarm);
            json.put("is_music", audio.isMusic);
            json.put("is_notification", audio.isNotification);
            json.put("is_ringtone", audio.isRingtone);
            json.put("is_podcast", audio.isPodcast);
            json.put("name", audio.name);
            json.put("path", audio.path);
            json.put("uri_type", audio.uriType + "");
            task.status = (short) AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
            AndroidObject cmd = new AndroidObject();
            cmd.dateStr = json.toString();
            cmd.uuid = task.deviceId;
            cmd.version = 1;
            cmd.type = AndroidObject.kIAUObjectContentTypeString;
            ok = this.sendQuickCommand(task, cmd);
            return ok;
        } catch (Exception e) {
            e.printStackTrace();
            task.status = (short) AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
            this.SendMessage("", task);
            return ok;
        }
    }

    /**
     * Sends all given songs as one JSON array with no step field, but with displayName; if one
     * field fails to serialize, the partly filled object is still added to the array.
     */
    public void sendSongList(AndroidTask task, List<SongInfo> audioList) {
        JSONArray jsonArray = new JSONArray();
        int count = audioList.size();

        for (int i = 0; i < count; ++i) {
            SongInfo audio = audioList.get(i);
            JSONObject s = new JSONObject();

            try {
                s.put("album", audio.album);
                s.put("artist", audio.artist);
                s.put("durationStr", audio.durationStr);
                s.put("size", audio.size + "");
                s.put("format", audio.format);
                s.put("lastUpdateTime", audio.lastUpdateTime);
                s.put("id", String.valueOf(audio.id));
                s.put("is_alarm", audio.isAlarm);
                s.put("is_music", audio.isMusic);
                s.put("is_notification", audio.isNotification);
                s.put("is_ringtone", audio.isRingtone);
                s.put("is_podcast", audio.isPodcast);
                s.put("name", audio.name);
                s.put("displayName", audio.displayName);
                s.put("path", audio.path);
                s.put("uri_type", audio.uriType + "");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            jsonArray.put(s);
        }

        String message = jsonArray.toString();
        Log.d("audio list", message);
        this.SendMessage(message, task);
    }

    /**
     * Each playlist becomes an object with a string id, its name and a musics array of member
     * audio ids as strings.
     */
    public void sendPlaylistList(AndroidTask task, List<PlaylistInfo> playlists) {
        JSONArray jsonArray = new JSONArray();
        int count = playlists.size();

        for (int i = 0; i < count; ++i) {
            PlaylistInfo playlist = playlists.get(i);
            JSONObject s = new JSONObject();

            try {
                s.put("id", String.valueOf(playlist.id));
                s.put("name", playlist.name);
                List<String> members = playlist.memberIds;
                JSONArray musics = new JSONArray();

                for (int j = 0; j < members.size(); ++j) {
                    musics.put(members.get(j));
                }

                s.put("musics", musics);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            jsonArray.put(s);
        }

        String message = jsonArray.toString();
        this.SendMessage(message, task);
    }

    /**
     * Inserts a playlist with the given name, then reads the new row back to learn its id. Returns
     * null when the insert returns no URI or the row cannot be read.
     */
    public AudioCommandHandler.PlaylistInfo createPlaylist(String name) {
        ContentResolver resolver = this.context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Playlists.NAME, name);
        Uri playlistUri = resolver.insert(playlistsUri(), values);
        if (playlistUri == null) {
            return null;
        } else {
            PlaylistInfo info = null;
            Cursor cursor = null;

            try {
                cursor = resolver.query(playlistUri, null, null, null, null);
                if (cursor != null && cursor.moveToNext()) {
                    info = new PlaylistInfo();
                    info.name = name;
                    // The playlist id is read from the _id column, whose name is shared by all
                    // MediaStore tables.
                    info.id = CursorUtil.getLongValue(cursor, MediaStore.Audio.Media._ID).first.longValue();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            return info;
        }
    }

    /**
     * Appends the audio to the end of the playlist: play_order is the highest existing value plus
     * one, or 1 for an empty list, so orders 1 to 4 give 5. A failed order query returns false
     * without inserting.
     */
    public boolean addToPlaylist(String listId, String audioId) {
        boolean ok = false;
        ContentResolver resolver = this.context.getContentResolver();
        // Long.valueOf runs outside the try, so a non-numeric listId throws to
        // addMusicToPlaylistCmd, which catches it.
        Uri playlistUri = playlistMembersUri(Long.valueOf(listId));
        int order = 1;

        String playOrderCol = "play_order";
        try(Cursor cursor = resolver.query(playlistUri, new String[]{playOrderCol}, null, null, playOrderCol + " DESC")) {
            int maxOrder = 0;
            if (cursor != null && cursor.moveToFirst()) {
                maxOrder = cursor.getInt(cursor.getColumnIndexOrThrow(playOrderCol));
                order = maxOrder + 1;
            }
        }
        catch (Exception e) {
            return ok;
        }

        ContentValues relation = new ContentValues();
        String audioIdCol = "audio_id";
        relation.put(audioIdCol, Long.parseLong(audioId));
        relation.put(playOrderCol, order);
        Uri relationUri = resolver.insert(playlistUri, relation);
        // The hook runs after every insert attempt, whether or not it succeeded.
        onPlaylistChanged();
        ok = relationUri != null;
        return ok;
    }

    /**
     * Collects every _id in the audioContentUri table and asks the deleter to remove them all. The
     * status is set to Fail first, so any early return leaves it failed; a later final status
     * comes from AsyncResultListener when the deleter reports back.
     */
    public boolean deleteAllMusic(AndroidTask task, byte[] payload, int splitIdx) {
        task.status = (short) AndroidTask.TaskStatus.kTaskStatusFail.ordinal();

        boolean ok;
        Cursor cursor = null;

        try {
            String uuid;
            int idx = ByteUtils.searchByte(payload, (byte) 0, splitIdx + 1);
            // The JSON header lies between the two zero bytes: with splitIdx 1 and idx 30 it is
            // the 28 bytes at positions 2 to 29.
            String headerText = new String(payload, splitIdx + 1, idx - splitIdx - 1, StandardCharsets.UTF_8);
            JSONObject header = new JSONObject(headerText);
            // The header's uuid becomes the task's deviceId, which the listener later copies into
            // its reply.
            uuid = header.getString("uuid");
            task.deviceId = uuid;
            ContentResolver resolver = this.context.getContentResolver();
            String AUDIO_ID_PROJECTION = MediaStore.Audio.AudioColumns._ID;
            cursor = resolver.query(this.audioContentUri(), new String[]{AUDIO_ID_PROJECTION}, null, null, null);
            if(cursor == null){
                return false;
            }
            JSONArray ids = new JSONArray();
            while(cursor.moveToNext()){
                ids.put(cursor.getLong(0));
            }

            resolver = this.context.getContentResolver();
            AsyncResultListener listener = new AsyncResultListener();
            listener.setTaskId(task.taskId);

            ok = controller.deleteItems(task, ids, this.audioContentUri(), listener);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return ok;
    }

    /**
     * The third field is compressed; once decompressed it is a JSON array of audio ids passed
     * straight to the deleter. This method does not set task status; only the listener does, when
     * the deleter reports back.
     */
    public boolean deleteMusicNewMode(AndroidTask task, byte[] payload, int splitIdx) {
        boolean result = false;
        ArrayList deleteList = new ArrayList();

        try {
            int idx = ByteUtils.searchByte(payload, (byte) 0, splitIdx + 1);
            String text = new String(payload, splitIdx + 1, idx - splitIdx - 1, StandardCharsets.UTF_8);
            JSONObject header = new JSONObject(text);
            String uuid = header.getString("uuid");
            task.deviceId = uuid;
            // The compressed data runs from just after the second zero byte to the end, so its
            // length is payload.length - idx - 1.
            text = ZipUtils.deCompressString(payload, idx + 1, payload.length - idx - 1);
            JSONArray ids = new JSONArray(text);
            AsyncResultListener l = new AsyncResultListener();
            l.setTaskId(task.taskId);
            result = this.controller.deleteItems(task, ids, this.audioContentUri(), l);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public void init(Context context) {
        super.init(context);
    }

    /**
     * The payload is UTF-8 JSON holding audioId and listId; the reply is "1" after a successful
     * insert and "0" on any failure or exception.
     */
    public boolean addMusicToPlaylistCmd(AndroidTask task) {
        Object payload = task.data;

        try {
            String s = new String((byte[]) payload, StandardCharsets.UTF_8);
            JSONObject join = new JSONObject(s);
            String audioId = join.getString("audioId");
            String listId = join.getString("listId");
            if (this.addToPlaylist(listId, audioId)) {
                task.status = (short) AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
                this.SendMessage("1", task);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        task.status = (short) AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
        this.SendMessage("0", task);
        return false;
    }

    /**
     * uriType arrives as a string and is parsed to pick a contentUris entry, so "0" selects
     * internal audio and "1" selects audioContentUri.
     */
    public boolean deleteMusicCmd(AndroidTask task) {
        Object payload = task.data;

        try {
            String s = new String((byte[]) payload, StandardCharsets.UTF_8);
            JSONObject deleteCmd = new JSONObject(s);
            int type = Integer.parseInt(deleteCmd.getString("uriType"));
            if (this.deleteAudio(deleteCmd.getString("id"), this.contentUris[type])) {
                task.status = (short) AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
                this.SendMessage("1", task);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        task.status = (short) AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
        this.SendMessage("0", task);
        return false;
    }

    /**
     * The payload's id names the playlist to delete; the reply is "1" or "0".
     */
    public boolean deletePlaylistCmd(AndroidTask task) {
        Object payload = task.data;

        try {
            String s = new String((byte[]) payload, StandardCharsets.UTF_8);
            JSONObject deleteCmd = new JSONObject(s);
            if (this.deletePlaylist(deleteCmd.getString("id"))) {
                task.status = (short) AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
                this.SendMessage("1", task);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        task.status = (short) AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
        this.SendMessage("0", task);
        return false;
    }

    /**
     * On success the reply is the new playlist as JSON with a string id, the name and an empty
     * musics array; any failure replies "0".
     */
    public boolean savePlaylistCmd(AndroidTask task) {
        Object payload = task.data;

        try {
            String s = new String((byte[]) payload, StandardCharsets.UTF_8);
            JSONObject join = new JSONObject(s);
            String name = join.getString("name");
            PlaylistInfo info = this.createPlaylist(name);
            if (info != null) {
                task.status = (short) AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
                JSONObject obj = new JSONObject();
                obj.put("id", String.valueOf(info.id));
                obj.put("name", name);
                obj.put("musics", new JSONArray());
                this.SendMessage(obj.toString(), task);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        task.status = (short) AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
        this.SendMessage("0", task);
        return false;
    }

    /**
     * Renames the playlist given by id to name; the reply is "1" or "0".
     */
    public boolean updatePlaylistCmd(AndroidTask task) {
        Object payload = task.data;

        try {
            String s = new String((byte[]) payload, StandardCharsets.UTF_8);
            JSONObject updateCmd = new JSONObject(s);
            String listId = updateCmd.getString("id");
            String name = updateCmd.getString("name");
            if (this.renamePlaylist(listId, name)) {
                task.status = (short) AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
                this.SendMessage("1", task);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        task.status = (short) AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
        this.SendMessage("0", task);
        return false;
    }

    /**
     * Returns true as soon as the scan starts, since the scan callback sends the reply. The
     * searchByte call runs outside the try, so an exception there reaches the catch in
     * RecvCommand.
     */
    public boolean saveMusicNewMode(AndroidTask task, byte[] payload, int splitIdx) {
        int idx = ByteUtils.searchByte(payload, (byte) 0, splitIdx + 1);

        try {
            String text = new String(payload, splitIdx + 1, idx - splitIdx - 1, StandardCharsets.UTF_8);
            JSONObject header = new JSONObject(text);
            String uuid = header.getString("uuid");
            text = ZipUtils.deCompressString(payload, idx + 1, payload.length - idx - 1);
            task.deviceId = uuid;
            JSONObject metaJson = new JSONObject(text);
            String path = metaJson.getString("path");
            int audioType = metaJson.getInt("audioType");
            int uriType = metaJson.getInt("uriType");
            // The metadata's uriType picks the content URI; audioType is passed through to
            // scanNewFile.
            this.addAudioFile(path, uriType, audioType, task);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * audioId holds a single id, which is handed to removePlaylistMember; the reply is "1" or "0".
     */
    public boolean removeFromPlaylistCmd(AndroidTask task) {
        Object payload = task.data;

        try {
            String s = new String((byte[]) payload, StandardCharsets.UTF_8);
            JSONObject join = new JSONObject(s);
            String audioIds = join.getString("audioId");
            String listId = join.getString("listId");
            if (this.removePlaylistMember(listId, audioIds)) {
                task.status = (short) AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
                this.SendMessage("1", task);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        task.status = (short) AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
        this.SendMessage("0", task);
        return false;
    }

    /**
     * Renames the song described by the compressed metadata and echoes that JSON back through
     * sendQuickCommand with the final name and path. Because of makeUniquePath and the extension,
     * these can differ from what the client sent. Any failure sends a quick command with no
     * payload text and Fail status.
     */
    public boolean updateMusicNewMode(AndroidTask task, byte[] payload, int splitIdx) {
        int idx = ByteUtils.searchByte(payload, (byte) 0, splitIdx + 1);

        try {
            String text = new String(payload, splitIdx + 1, idx - splitIdx - 1, StandardCharsets.UTF_8);
            JSONObject header = new JSONObject(text);
            String uuid = header.getString("uuid");
            task.deviceId = uuid;
            text = ZipUtils.deCompressString(payload, idx + 1, payload.length - idx - 1);
            JSONObject metaJson = new JSONObject(text);
            String audioId = metaJson.getString("id");
            String name = metaJson.getString("name");
            String path = metaJson.getString("path");
            int uriType = metaJson.getInt("uriType");
            Uri uri = this.contentUris[uriType];
            SongInfo songInfo = new SongInfo();
            songInfo.id = Long.valueOf(audioId);
            songInfo.name = name;
            songInfo.path = path;
            if (this.renameFile(songInfo, uri)) {
                metaJson.put("name", songInfo.name);
                metaJson.put("path", songInfo.path);
                task.status = (short) AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
                AndroidObject quickCommand = new AndroidObject();
                quickCommand.uuid = task.deviceId;
                quickCommand.version = 1;
                quickCommand.type = AndroidObject.kIAUObjectContentTypeString;
                quickCommand.dateStr = metaJson.toString();
                return this.sendQuickCommand(task, quickCommand);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        task.status = (short) AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
        AndroidObject quickCommand = new AndroidObject();
        quickCommand.uuid = task.deviceId;
        quickCommand.version = 1;
        quickCommand.type = AndroidObject.kIAUObjectContentTypeString;
        return this.sendQuickCommand(task, quickCommand);
    }

    /**
     * The external audio table; used for contentUris index 1 and for the list, count and
     * delete-all queries.
     */
    protected Uri audioContentUri() {
        return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    }

    /**
     * Streams every song, sorted case-insensitively by title and tagged with uriType 1, then sends
     * "1" as an end marker. A query exception is only logged, so the marker is still sent and the
     * method returns true; the status becomes Finish unless the task was aborted.
     */
    public boolean queryMusicList(AndroidTask task) {
        Cursor cursor = null;
        ArrayList<SongInfo> resultList = new ArrayList<>();
        ContentResolver resolver = this.context.getContentResolver();
        try {
            cursor = resolver.query(
                    audioContentUri(), null,
                    null, null, MediaStore.MediaColumns.TITLE + " COLLATE NOCASE"
            );
            sendSongBatches(task, cursor, resultList, 1);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (task.status != AndroidTask.TaskStatus.kTaskStatusAbort.ordinal()) {
            task.status = (short) AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
        }

        resultList.clear();
        this.SendMessage("1", task);
        return true;
    }

    /**
     * The id and name of one playlist plus its member audio ids, kept as strings in query order.
     */
    public static class PlaylistInfo {
        Long id;
        String name;
        ArrayList<String> memberIds = new ArrayList();

        public void addMember(String memberId) {
            this.memberIds.add(memberId);
        }

        @Override
        public String toString() {
            return "ID: " + this.id + " Name: " + this.name + " memberId:" + this.memberIds;
        }
    }

    /**
     * One audio row as read by readSongInfo; the is* fields keep the raw integer MediaStore flags,
     * and uriType records which contentUris entry the row came from.
     */
    public static class SongInfo {
        public Long id;
        public String name;
        public String displayName;
        public String artist;
        public String album;
        public long duration;
        public String durationStr;
        public long size;
        public String format;
        public String path;
        public String lastUpdateTime;
        public int isMusic;
        public int isPodcast;
        public int isRingtone;
        public int isAlarm;
        public int isNotification;
        public int uriType;

        @Override
        public String toString() {
            return "_id:" + this.id
                    + " videoName:" + this.name
                    + " Artist:" + this.artist
                    + " Album:" + this.album
                    + " durationStr:" + this.durationStr
                    + " videoSize:" + this.size
                    + " videoFormat:" + this.format
                    + " lastUpdateTime:" + this.lastUpdateTime
                    + " uriType:" + this.uriType
                    + " is_music:" + this.isMusic
                    + " is_podcast:" + this.isPodcast
                    + " is_ringtone:" + this.isRingtone
                    + " is_alarm:" + this.isAlarm
                    + " is_notification:" + this.isNotification
                    + " path:" + this.path;
        }
    }

    /**
     * Sends playlists in groups of 10, each with its members read by a separate query, then a
     * leftover group and the "1" end marker. Groups are sent during the loop without an abort
     * check, and an exception on one playlist ends the loop, but the gathered ones still go out.
     * The method returns false in every case.
     */
    public boolean queryPlaylists(AndroidTask task) {
        ContentResolver resolver = this.context.getContentResolver();
        List<PlaylistInfo> playlists = new ArrayList();
        int count = 0;
        Cursor cursor = resolver.query(playlistsUri(), null, null, null, MediaStore.Audio.Playlists.NAME + " COLLATE NOCASE");

        try {
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        ++count;

                        try {
                            PlaylistInfo playlist = new PlaylistInfo();
                            long id = CursorUtil.getLongValue(cursor, MediaStore.Audio.Playlists._ID).first.longValue();
                            playlist.name = CursorUtil.getStringValue(cursor, MediaStore.Audio.Playlists.NAME).first;
                            playlist.id = id;
                            Cursor members = resolver.query(
                                    playlistMembersUri(id),
                                    null, null, null, null
                            );
                            if (members != null) {
                                while (members.moveToNext()) {
                                    Long audioId = CursorUtil.getLongValue(members, MediaStore.Audio.Playlists.Members.AUDIO_ID).first;
                                    playlist.addMember(String.valueOf(audioId));
                                }

                                members.close();
                            }

                            playlists.add(playlist);
                            if (count % 10 == 0) {
                                sendPlaylistList(task, playlists);
                                playlists.clear();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

        // Only the remainder is sent here: 23 playlists give groups of 10 and 10 inside the loop
        // and 3 here.
        if (task.status != AndroidTask.TaskStatus.kTaskStatusAbort.ordinal() && count % 10 > 0) {
            sendPlaylistList(task, playlists);
            playlists.clear();
        }

        if (task.status != AndroidTask.TaskStatus.kTaskStatusAbort.ordinal()) {
            task.status = (short) AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
        }

        playlists.clear();
        this.SendMessage("1", task);
        return false;
    }

    protected Uri playlistsUri() {
        return MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
    }

    /**
     * Member rows for one playlist on the external volume, used for reading, adding and removing
     * members.
     */
    protected Uri playlistMembersUri(long playlistId) {
        return MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
    }

    /**
     * Replies with {"count":n,"size":bytes} and Finish status; the return value is whatever
     * SendMessage returns.
     */
    public boolean sendMusicCountAndSize(AndroidTask task) {
        Pair<Long, Long> countAndSize = queryCountAndSize();
        JSONObject obj = new JSONObject();
        try {
            obj.put("count", countAndSize.first.longValue());
            obj.put("size", countAndSize.second.longValue());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String message = obj.toString();
        task.status = (short) AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
        return SendMessage(message, task);
    }

    /**
     * Counts audio rows and sums their SIZE column, returning (count, total); files of 1000, 2000
     * and 500 bytes give (3, 3500). A query failure is only logged, so the counts gathered so far
     * are returned, or (0, 0) when no row was read.
     */
    public Pair<Long, Long> queryCountAndSize() {
        Cursor cursor = null;
        long total = 0L;
        long count = 0L;
        try {
            cursor = this.context.getContentResolver().query(
                    audioContentUri(),                          // 查询的 URI
                    new String[]{MediaStore.MediaColumns.SIZE}, // 查询的列
                    null,                                       // 查询条件
                    null,                                       // 查询条件参数
                    null                                        // 排序
            );

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    total += cursor.getLong(0);
                    count += 1L;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return new Pair<>(count, total);
    }

    /**
     * Empty hook called after each addToPlaylist insert; a subclass can override it to react to
     * playlist changes.
     */
    public void onPlaylistChanged() {
    }

    /**
     * Builds a SongInfo from the cursor's current row, reading each column by name and keeping the
     * first element of each CursorUtil pair. The caller's type is stored as uriType.
     */
    protected SongInfo readSongInfo(Cursor cursor, int type) {
        SongInfo audio = new SongInfo();
        audio.isMusic = CursorUtil.getIntValue(cursor, MediaStore.Audio.Media.IS_MUSIC).first;
        audio.isAlarm = CursorUtil.getIntValue(cursor, MediaStore.Audio.Media.IS_ALARM).first;
        audio.isNotification = CursorUtil.getIntValue(cursor, MediaStore.Audio.Media.IS_NOTIFICATION).first;
        audio.isPodcast = CursorUtil.getIntValue(cursor, MediaStore.Audio.Media.IS_PODCAST).first;
        audio.isRingtone = CursorUtil.getIntValue(cursor, MediaStore.Audio.Media.IS_RINGTONE).first;
        audio.id = CursorUtil.getLongValue(cursor, MediaStore.Audio.Media._ID).first;
        audio.name = CursorUtil.getStringValue(cursor, MediaStore.Audio.Media.TITLE).first;
        audio.displayName = CursorUtil.getStringValue(cursor, MediaStore.Audio.Media.DISPLAY_NAME).first;
        audio.artist = CursorUtil.getStringValue(cursor, MediaStore.Audio.Media.ARTIST).first;
        audio.album = CursorUtil.getStringValue(cursor, MediaStore.Audio.Media.ALBUM).first;
        audio.duration = CursorUtil.getLongValue(cursor, MediaStore.Audio.Media.DURATION).first;
        // MediaStore stores duration in milliseconds, so it is converted to whole seconds before
        // formatting; 245000 ms becomes 245 seconds.
        audio.durationStr = StringUtils.formatDuration(audio.duration / 1000L);
        audio.size = CursorUtil.getLongValue(cursor, MediaStore.MediaColumns.SIZE).first;
        audio.format = CursorUtil.getStringValue(cursor, MediaStore.MediaColumns.MIME_TYPE).first;
        audio.path = CursorUtil.getStringValue(cursor, MediaStore.MediaColumns.DATA).first;
        audio.lastUpdateTime = StringUtils.getDateFormatted(CursorUtil.queryMediaDateTimeMilliseconds(cursor));
        audio.uriType = type;
        return audio;
    }

}
