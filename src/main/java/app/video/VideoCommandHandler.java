/*
 * Handles video commands from a connected peer by querying and changing the MediaStore video
 * table, then replying through the inherited DhModule send methods. RecvCommand routes each task
 * by command code. The version-prefixed handlers read a JSON header holding the peer's uuid and,
 * for most of them, a compressed body, then reply with AndroidObject packets through
 * sendQuickCommand. The other handlers reply with SendMessage or SendMessageByteArray. Deletions
 * go to the MediaDeleter, which answers later through a VideoListListener, and saves answer from a
 * media-scan callback or a timer. The task's status field is shared state: handlers set it before
 * each send, and loops stop once it reads aborted.
 */
package app.video;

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
import android.provider.MediaStore;
import android.provider.MediaStore.Video;
import android.util.Log;
import android.util.Pair;

import com.alsaren.AndroidTask;
import com.alsaren.AndroidTask.TaskStatus;
import protocol.CommandType;
import com.alsaren.AndroidObject;
import com.alsaren.common.TypeIdCallbackListener;
import com.alsaren.module.DhModule;
import com.alsaren.module.DhModuleManager;
import media.delete.MediaDeleter;
import com.alsaren.util.ZipUtils;
import com.alsaren.util.BitmapUtil;
import com.alsaren.util.ByteUtils;
import com.alsaren.util.CursorUtil;
import app.util.FileUtils;
import com.alsaren.util.StringUtils;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The context field used throughout is inherited, since it is not declared here. The responder
 * field stays null until setResponder runs, so it must be set before any delete command arrives.
 */
public class VideoCommandHandler extends DhModule {

    /**
     * Returns false for every task, because all video commands are served from RecvCommand.
     */
    @Override
    public boolean DoCommand(AndroidTask task) {
        return false;
    }

    /**
     * Number of videos per legacy list batch. sendCursorVideos sends a batch whenever its running
     * count is a multiple of this value.
     */
    final int pageSize = 20;
    /**
     * Bytes reserved at the head of each legacy batch buffer for the JSON array of sizes. Item
     * data starts at this offset, so the size list has to fit within it.
     */
    final int bufferSize = 512;
    /**
     * Does the actual deletions. The delete handlers call it directly, so while it is null the
     * resulting exception is caught and reported as a false result.
     */
    protected MediaDeleter responder = null;

    /**
     * Returns the chosen handler's result. The result stays false for codes not listed, for a
     * version other than 1, and for any exception, such as a payload that is not a byte array or a
     * version that is not numeric.
     */
    @Override
    public boolean RecvCommand(AndroidTask task) {
        CommandType command = CommandType.fromCode(task.commandType);
        boolean result = false;
        // The payload of the "new mode" commands starts with a zero-terminated version string.
        switch (command) {
            case kCommandTypeGetVideoList:
                result = getVideoList(task);
                break;

            case kCommandTypeGetVideoCountAndSize:
                result = getVideoCountAndSize(task);
                break;

            case kCommandTypeDoVideoDelete:
                result = deleteVideo(task);
                break;

            case kCommandTypeDoDeleteAllVideos: {
                try {
                    byte[] bytes = (byte[]) task.data;
                    // str_len is the index of the first zero byte. For a payload starting
                    // "1\0{...}\0", str_len is 1 and the version is 1, so the JSON header starts
                    // at offset 2.
                    int str_len = ByteUtils.searchByte(bytes, (byte) 0);
                    String verString = new String(bytes, 0, str_len, StandardCharsets.UTF_8);
                    int ver = Integer.parseInt(verString);
                    switch (ver) {
                        case 1:
                            result = deleteAllVideos(task, bytes, str_len);
                            break;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            break;

            // Same version parse as above; version 1 renames a video.
            case kCommandTypeDoVideoUpdateNewMode: {
                try {
                    byte[] bytes = (byte[]) task.data;
                    int str_len = ByteUtils.searchByte(bytes, (byte) 0);
                    String verString = new String(bytes, 0, str_len, StandardCharsets.UTF_8);
                    int ver = Integer.parseInt(verString);
                    switch (ver) {
                        case 1:
                            result = updateVideoNewMode(task, bytes, str_len);
                            break;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            break;

            // Same version parse; version 1 indexes a newly written file.
            case kCommandTypeDoVideoSaveNewMode: {
                try {
                    byte[] bytes = (byte[]) task.data;
                    int str_len = ByteUtils.searchByte(bytes, (byte) 0);
                    String verString = new String(bytes, 0, str_len, StandardCharsets.UTF_8);
                    int ver = Integer.parseInt(verString);
                    switch (ver) {
                        case 1:
                            result = saveVideoNewMode(task, bytes, str_len);
                            break;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            break;

            // Same version parse; version 1 streams the list without thumbnails.
            case kCommandTypeGetVideoListNewMode: {
                try {
                    byte[] bytes = (byte[]) task.data;
                    int str_len = ByteUtils.searchByte(bytes, (byte) 0);
                    String verString = new String(bytes, 0, str_len, StandardCharsets.UTF_8);
                    int ver = Integer.parseInt(verString);
                    switch (ver) {
                        case 1:
                            result = getVideoListNewMode(task, bytes, str_len);
                            break;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            break;

            // Same version parse; version 1 returns one video's thumbnail.
            case kCommandTypeGetVideoThumbnailNewMode: {
                try {
                    byte[] bytes = (byte[]) task.data;
                    int str_len = ByteUtils.searchByte(bytes, (byte) 0);
                    String verString = new String(bytes, 0, str_len, StandardCharsets.UTF_8);
                    int ver = Integer.parseInt(verString);
                    switch (ver) {
                        case 1:
                            result = getVideoThumbnailNewMode(task, bytes, str_len);
                            break;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            break;

            // Same version parse; version 1 deletes the listed ids.
            case kCommandTypeDoVideoDeleteNewMode: {
                try {
                    byte[] bytes = (byte[]) task.data;
                    int str_len = ByteUtils.searchByte(bytes, (byte) 0);
                    String verString = new String(bytes, 0, str_len, StandardCharsets.UTF_8);
                    int ver = Integer.parseInt(verString);
                    switch (ver) {
                        case 1:
                            result = deleteVideoNewMode(task, bytes, str_len);
                            break;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            break;
        }

        return result;
    }

    /**
     * Used as the fallback when MediaScannerConnection does not answer in time. It registers a
     * ScanReceiver for file-scheme scan broadcasts before sending the scan broadcast, so the
     * receiver is already listening when the broadcast goes out.
     */
    public void scanMediaFile(AndroidTask task, String path) {
        IntentFilter scanFilter = new IntentFilter();
        scanFilter.addAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanFilter.addDataScheme("file");
        BroadcastReceiver receiver = new ScanReceiver(this, task, path);
        context.registerReceiver(receiver, scanFilter);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(path));
        intent.setData(uri);
        context.sendBroadcast(intent);
    }

    /**
     * Sends one buffer: the UTF-8 JSON metadata, one zero byte, then the raw thumbnail. For
     * example, 120 bytes of JSON and a 3000-byte thumbnail give a 3121-byte buffer with the
     * thumbnail starting at offset 121. A null info or a JSON error marks the task failed and
     * sends only the step marker.
     */
    public boolean sendVideoInfo(AndroidTask task, VideoInfo videoInfo) {
        JSONObject json = new JSONObject();
        if (videoInfo != null) {
            try {
                json.put("id", videoInfo.videoId);
                json.put("name", videoInfo.videoName);
                json.put("format", videoInfo.videoFormat);
                json.put("lastUpdateTime", videoInfo.lastUpdateTime + "");
                json.put("path", videoInfo.path);
                json.put("size", videoInfo.videoSize + "");
                json.put("playTime", videoInfo.playTimeText + "");
                json.put("isSdCard", (videoInfo.isSdCard ? 1 : 0) + "");
                // Success and failure replies both carry step 2.
                json.put("step", "2");

                int thumbnailSize = 0;
                if (videoInfo.thumbnail != null) {
                    thumbnailSize = videoInfo.thumbnail.length;
                    json.put("thumbnailSize", thumbnailSize + "");
                } else {
                    json.put("thumbnailSize", "0");
                }

                String infoString = json.toString();
                byte[] bytes = infoString.getBytes(StandardCharsets.UTF_8);
                byte[] buffer = new byte[bytes.length + 1 + thumbnailSize];
                // The byte at index bytes.length is never overwritten, so it stays zero and
                // separates the JSON from the thumbnail.
                Arrays.fill(buffer, (byte) 0);

                System.arraycopy(bytes, 0, buffer, 0, bytes.length);
                if (videoInfo.thumbnail != null) {
                    System.arraycopy(videoInfo.thumbnail, 0, buffer, bytes.length + 1, thumbnailSize);
                }

                task.status = (short) TaskStatus.kTaskStatusFinish.ordinal();
                SendMessageByteArray(buffer, task);
                return true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        task.status = (short) TaskStatus.kTaskStatusFail.ordinal();
        SendMessage("{\"step\":\"2\"}", task);
        return false;
    }

    /**
     * Carries the same metadata as sendVideoInfo but packs it into an AndroidObject: the JSON goes
     * in info and the thumbnail goes in data as binary. This version sends id as a string and
     * leaves out step and thumbnailSize. A null info or an error sends an empty string-typed
     * object with status failed.
     */
    public boolean sendVideoInfoQuick(AndroidTask task, VideoInfo videoInfo) {
        JSONObject json = new JSONObject();
        if (videoInfo != null) {
            try {
                json.put("id", videoInfo.videoId + "");
                json.put("name", videoInfo.videoName);
                json.put("format", videoInfo.videoFormat);
                json.put("lastUpdateTime", videoInfo.lastUpdateTime + "");
                json.put("path", videoInfo.path);
                json.put("size", videoInfo.videoSize + "");
                json.put("playTime", videoInfo.playTimeText + "");
                json.put("isSdCard", (videoInfo.isSdCard ? 1 : 0) + "");

                task.status = (short) TaskStatus.kTaskStatusFinish.ordinal();
                AndroidObject cmd = new AndroidObject();
                cmd.info = json.toString();
                cmd.uuid = task.deviceId;
                cmd.version = 1;
                cmd.type = AndroidObject.kIAUObjectContentTypeBinary;
                cmd.data = videoInfo.thumbnail;
                // With no thumbnail, data stays null and data_length is 0.
                cmd.data_length = cmd.data != null ? cmd.data.length : 0;
                return sendQuickCommand(task, cmd);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        task.status = (short) TaskStatus.kTaskStatusFail.ordinal();
        AndroidObject cmd = new AndroidObject();
        cmd.uuid = task.deviceId;
        cmd.version = 1;
        cmd.type = AndroidObject.kIAUObjectContentTypeString;
        return sendQuickCommand(task, cmd);
    }

    /**
     * Finds the row whose DATA column equals path exactly and sends it without a thumbnail. If no
     * row matches, info stays null and sendVideoInfo sends its failure reply.
     */
    public void sendVideoInfoByPath(AndroidTask task, String path) {
        String selection = MediaStore.Video.Media.DATA + " = ?";
        String[] selectionArgs = new String[]{path};
        VideoInfo info = null;

        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null,
                selection,
                selectionArgs,
                null);

        // Only the first matching row is read.
        while (cursor.moveToNext()) {
            info = buildVideoInfo(cursor, false, true);
            break;
        }

        cursor.close();
        sendVideoInfo(task, info);
    }

    /**
     * Builds one legacy batch. At offset 0 is a JSON array of string pairs, the info length then
     * the thumbnail length for each item, zero-padded up to bufferSize. After that come each
     * item's JSON and its thumbnail. For example, two 200-byte items with 1500- and 0-byte
     * thumbnails give ["200","1500","200","0"] and a buffer of 512+1900 = 2412 bytes, with the
     * second item starting at 2212.
     */
    public void sendVideoListBatch(AndroidTask task, List<VideoInfo> videoInfos) {
        JSONArray infoArray = new JSONArray();
        int mCount = videoInfos.size();
        int nOutBytes = bufferSize;

        try {
            for (int i = 0; i < mCount; i++) {
                VideoInfo info = videoInfos.get(i);
                JSONObject json = new JSONObject();
                json.put("id", info.videoId);
                json.put("name", info.videoName);
                json.put("format", info.videoFormat);
                json.put("lastUpdateTime", info.lastUpdateTime + "");
                json.put("path", info.path);
                json.put("playTime", info.playTimeText + "");
                json.put("size", info.videoSize + "");
                json.put("isSdCard", (info.isSdCard ? 1 : 0) + "");

                String infoString = json.toString();
                Log.d("video", infoString);
                // The encoded bytes are cached on the item, so the second loop copies exactly the
                // bytes whose length was recorded here.
                info.infoBytes = infoString.getBytes(StandardCharsets.UTF_8);
                infoArray.put(info.infoBytes.length + "");
                nOutBytes += info.infoBytes.length;

                int thumbnailSize = 0;
                if (info.thumbnail != null) {
                    thumbnailSize = info.thumbnail.length;
                }

                infoArray.put(thumbnailSize + "");
                nOutBytes += thumbnailSize;
            }

            // The size list goes at the start; item data and thumbnails follow from offset bufferSize.
            byte[] buffer = new byte[nOutBytes];
            Arrays.fill(buffer, (byte) 0);
            byte[] infoBuf = infoArray.toString().getBytes(StandardCharsets.UTF_8);
            System.arraycopy(infoBuf, 0, buffer, 0, infoBuf.length);

            int stInfo = bufferSize;
            for (int i = 0; i < mCount; i++) {
                VideoInfo info = videoInfos.get(i);
                System.arraycopy(info.infoBytes, 0, buffer, stInfo, info.infoBytes.length);
                stInfo += info.infoBytes.length;
                if (info.thumbnail != null) {
                    System.arraycopy(info.thumbnail, 0, buffer, stInfo, info.thumbnail.length);
                    stInfo += info.thumbnail.length;
                }
            }

            // Sent with whatever status the task already has, since this method never sets it.
            SendMessageByteArray(buffer, task);
        } catch (Exception ex) {
            // A JSON error skips this batch, and the caller clears the list anyway.
            ex.printStackTrace();
        }
    }

    /**
     * Collects every _ID in the video table and hands them to responder.deleteItems with a
     * listener keyed by task id. That listener sends the real reply later. The status starts as
     * failed so every early exit leaves it failed. A null cursor or an error returns false without
     * sending anything.
     */
    public boolean deleteAllVideos(AndroidTask task, byte[] bytes, int str_len) {
        Cursor cursor = null;

        task.status = (short) TaskStatus.kTaskStatusFail.ordinal();
        int start = str_len + 1;
        try {
            // The header runs from just past the version's terminator to the next zero byte. Only
            // its uuid is used, stored as deviceId, which every reply copies into its uuid.
            int end = ByteUtils.searchByte(bytes, (byte) 0, start);
            String string = new String(bytes, start, end - start, StandardCharsets.UTF_8);
            JSONObject jsonObject = new JSONObject(string);
            task.deviceId = jsonObject.getString("uuid");

            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(getVideoUri(), new String[]{MediaStore.MediaColumns._ID}, null, null, null);

            if (cursor != null) {
                JSONArray jArray = new JSONArray();
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(0);
                    jArray.put(id);
                }
                resolver = context.getContentResolver();
                VideoListListener listener = new VideoListListener();
                listener.setCommandId(task.taskId);
                // The cursor is still closed in finally after deleteItems returns.
                return responder.deleteItems(task, jArray, getVideoUri(), listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return false;
    }

    /**
     * Deletes the ids the peer sends. The ids are passed to the deleter as they are, and the
     * listener sends the final reply once the deleter reports back.
     */
    public boolean deleteVideoNewMode(AndroidTask task, byte[] bytes, int str_len) {
        int start = str_len + 1;
        try {
            int end = ByteUtils.searchByte(bytes, (byte) 0, start);
            String string = new String(bytes, start, end - start, StandardCharsets.UTF_8);
            JSONObject jsonObject = new JSONObject(string);
            task.deviceId = jsonObject.getString("uuid");

            // The compressed body starts at end + 1 and runs to the end of the payload, a length
            // of bytes.length - end - 1. It decompresses to a JSON array of ids.
            String idString = ZipUtils.deCompressString(bytes, end + 1, bytes.length - end - 1);
            JSONArray jsonArray = new JSONArray(idString);
            VideoListListener listener = new VideoListListener();
            listener.setCommandId(task.taskId);
            return responder.deleteItems(task, jsonArray, getVideoUri(), listener);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * Legacy single delete. The whole payload is JSON with string fields id and isSdCard. It
     * replies "1" when the deleter reports success and "0" otherwise, including for a missing
     * field or a non-numeric id.
     */
    public boolean deleteVideo(AndroidTask task) {
        Object obj = task.data;
        try {
            String videoInfoJsonString = new String((byte[]) obj, StandardCharsets.UTF_8);
            JSONObject js = new JSONObject(videoInfoJsonString);
            String videoId = js.getString("id");
            boolean bDelete = deleteVideoById(videoId, js.getString("isSdCard").equals("1"));
            if (bDelete) {
                task.status = (short) TaskStatus.kTaskStatusFinish.ordinal();
                SendMessage("1", task);
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        task.status = (short) TaskStatus.kTaskStatusFail.ordinal();
        SendMessage("0", task);
        return false;
    }

    /**
     * Adds nothing to DhModule's own initialisation.
     */
    @Override
    public void init(Context context) {
        super.init(context);
    }

    /**
     * The header carries uuid and a numeric code, and the body decompresses to the full path of
     * the file to index. A code of 0 becomes true, and scanAndNotify uses that flag to decide
     * whether the reply includes a thumbnail. Returning true only means the scan started; the
     * reply comes later from the scan callback or the timer.
     */
    public boolean saveVideoNewMode(AndroidTask task, byte[] bytes, int str_len) {
        int start = str_len + 1;
        int end = ByteUtils.searchByte(bytes, (byte) 0, start);

        try {
            String videoInfoJsonString = new String(bytes, start, end - start, StandardCharsets.UTF_8);
            JSONObject js = new JSONObject(videoInfoJsonString);
            String uuid = js.getString("uuid");
            long isSdCard = js.getLong("code");
            String scanFullPath = ZipUtils.deCompressString(bytes, end + 1, bytes.length - end - 1);
            task.deviceId = uuid;
            scanVideoFile(scanFullPath, task, isSdCard == 0);
            return true;

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * The body decompresses to JSON with id, name, path and isSdCard. On success the same JSON is
     * sent back in dateStr with the final name and path, which renameVideo may have changed.
     * Failure, including any parse error, sends an empty string-typed object with status failed.
     */
    public boolean updateVideoNewMode(AndroidTask task, byte[] bytes, int str_len) {
        int start = str_len + 1;
        int end = ByteUtils.searchByte(bytes, (byte) 0, start);

        try {
            String videoInfoJsonString = new String(bytes, start, end - start, StandardCharsets.UTF_8);
            JSONObject js = new JSONObject(videoInfoJsonString);
            task.deviceId = js.getString("uuid");
            String jsonString = ZipUtils.deCompressString(bytes, end + 1, bytes.length - end - 1);
            JSONObject json = new JSONObject(jsonString);

            long videoId = json.getLong("id");
            String videoName = json.getString("name");
            // The request's path is only echoed back; renameVideo looks up the current path from
            // MediaStore by id.
            String videoPath = json.getString("path");
            int isSdCard = json.getInt("isSdCard");

            VideoInfo info = new VideoInfo();
            info.videoId = videoId;
            info.videoName = videoName;
            info.path = videoPath;

            boolean bUpdate = renameVideo(info, isSdCard == 1);

            if (bUpdate) {
                json.put("name", info.videoName);
                json.put("path", info.path);

                task.status = (short) TaskStatus.kTaskStatusFinish.ordinal();
                AndroidObject cmd = new AndroidObject();
                cmd.uuid = task.deviceId;
                cmd.version = 1;
                cmd.type = AndroidObject.kIAUObjectContentTypeString;
                cmd.dateStr = json.toString();
                return sendQuickCommand(task, cmd);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        task.status = (short) TaskStatus.kTaskStatusFail.ordinal();
        AndroidObject cmd = new AndroidObject();
        cmd.uuid = task.deviceId;
        cmd.version = 1;
        cmd.type = AndroidObject.kIAUObjectContentTypeString;
        return sendQuickCommand(task, cmd);
    }

    /**
     * Replies with {"count":n,"size":bytes} as a string message. The query swallows its own
     * errors, so a failed query reports zeros rather than failing. Only a JSON error returns
     * false, and in that case nothing is sent.
     */
    public boolean getVideoCountAndSize(AndroidTask task) {
        Pair<Long, Long> result = queryVideoCountAndSize();

        JSONObject resultObject = new JSONObject();
        try {
            resultObject.put("count", result.first);
            resultObject.put("size", result.second);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        String resultString = resultObject.toString();
        task.status = (short) TaskStatus.kTaskStatusFinish.ordinal();
        return SendMessage(resultString, task);
    }

    /**
     * Counts rows and sums SIZE in one pass over a one-column query. A null cursor gives 0 and 0,
     * and an exception partway through keeps the totals gathered so far.
     */
    public Pair<Long, Long> queryVideoCountAndSize() {
        long count = 0;
        long totalSize = 0;
        Cursor cursor = null;

        try {
            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(getVideoUri(), new String[]{MediaStore.Video.Media.SIZE}, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    totalSize += cursor.getLong(0);
                    count++;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return new Pair<>(count, totalSize);
    }

    /**
     * Every query and delete here goes through this method. Because it is protected, a subclass
     * can override it to point them all at another table.
     */
    protected Uri getVideoUri() {
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        return uri;
    }

    /**
     * Legacy listing, sorted by title ignoring case. It sends thumbnail-bearing batches of
     * pageSize through sendCursorVideos, then a closing "1" message. The status becomes finished
     * unless an abort was seen, and the method returns true even when the query fails.
     */
    public boolean getVideoList(AndroidTask task) {
        Cursor cursor = null;
        ArrayList<VideoInfo> videoInfos = new ArrayList<>();

        try {
            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(
                    getVideoUri(),
                    null,
                    null,
                    null,
                    MediaStore.Video.Media.TITLE + " COLLATE NOCASE");
            sendCursorVideos(task, cursor, videoInfos, true);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (task.status != TaskStatus.kTaskStatusAbort.ordinal()) {
            task.status = (short) TaskStatus.kTaskStatusFinish.ordinal();
        }

        // Drops any items still held, since every batch has already been sent or skipped.
        videoInfos.clear();
        SendMessage("1", task);
        return true;
    }

    /**
     * Streams every video as JSON without thumbnails, in dateStr chunks sent with status doing,
     * then a finished packet with null dateStr. For example, 2500 rows send chunks of 1000, 1000
     * and 500, then the final packet. Exactly 2000 rows send two chunks, and the leftover array is
     * empty so no third chunk goes out before the final packet.
     */
    public boolean getVideoListNewMode(AndroidTask task, byte[] bytes, int str_len) {
        Cursor cursor = null;
        try {
            int start = str_len + 1;
            int end = ByteUtils.searchByte(bytes, (byte) 0, start);

            String string = new String(bytes, start, end - start, StandardCharsets.UTF_8);
            JSONObject jsonObject = new JSONObject(string);
            task.deviceId = jsonObject.getString("uuid");

            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(
                    getVideoUri(),
                    null,
                    null,
                    null,
                    MediaStore.Video.Media.TITLE + " COLLATE NOCASE");

            if (cursor != null) {
                JSONArray jsonArray = new JSONArray();

                while (cursor.moveToNext()) {
                    // After an abort, the rows already gathered are still sent, and the status is
                    // then overwritten with finished.
                    if (task.status == TaskStatus.kTaskStatusAbort.ordinal()) {
                        break;
                    }

                    CursorUtil.getStringValue(cursor, MediaStore.Video.Media.DATA);

                    JSONObject json = new JSONObject();
                    VideoInfo info = buildVideoInfo(cursor, false, true);
                    // Unlike the legacy batches, id is sent as a number.
                    json.put("id", info.videoId.longValue());
                    json.put("name", info.videoName);
                    json.put("format", info.videoFormat);
                    json.put("lastUpdateTime", info.lastUpdateTime);
                    json.put("path", info.path);
                    json.put("playTime", info.playTimeText);
                    json.put("size", info.videoSize + "");
                    json.put("isSdCard", info.isSdCard ? "1" : "0");
                    jsonArray.put(json);

                    // Send the list in chunks of 1000 entries.
                    if (jsonArray.length() % 1000 == 0) {
                        task.status = (short) TaskStatus.kTaskStatusDoing.ordinal();
                        AndroidObject cmd = new AndroidObject();
                        cmd.uuid = task.deviceId;
                        cmd.version = 1;
                        cmd.type = AndroidObject.kIAUObjectContentTypeString;
                        cmd.dateStr = jsonArray.toString();
                        sendQuickCommand(task, cmd);
                        jsonArray = new JSONArray();
                    }
                }

                AndroidObject cmd = new AndroidObject();
                cmd.uuid = task.deviceId;
                cmd.version = 1;
                cmd.type = AndroidObject.kIAUObjectContentTypeString;

                if (jsonArray.length() > 0) {
                    task.status = (short) TaskStatus.kTaskStatusDoing.ordinal();
                    cmd.dateStr = jsonArray.toString();
                    sendQuickCommand(task, cmd);
                }

                task.status = (short) TaskStatus.kTaskStatusFinish.ordinal();
                // The command object is reused, so dateStr is cleared to make the closing packet
                // carry no list.
                cmd.dateStr = null;
                return sendQuickCommand(task, cmd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return false;
    }

    /**
     * First tries the MediaStore's stored micro thumbnail for the id. If there is none, it decodes
     * one from the file at the requested path. The request JSON is echoed in info and the encoded
     * image goes in data. A missing bitmap or a failed encode sends the failure packet.
     */
    public boolean getVideoThumbnailNewMode(AndroidTask task, byte[] bytes, int str_len) {
        int start = str_len + 1;
        int end = ByteUtils.searchByte(bytes, (byte) 0, start);
        try {
            String videoInfoJsonString = new String(bytes, start, end - start, StandardCharsets.UTF_8);
            JSONObject js = new JSONObject(videoInfoJsonString);
            task.deviceId = js.getString("uuid");
            String jsonString = ZipUtils.deCompressString(bytes, end + 1, bytes.length - end - 1);
            JSONObject json = new JSONObject(jsonString);

            long videoId = json.getLong("id");
            String path = json.getString("path");

            Bitmap bitmap = Video.Thumbnails.getThumbnail(getContext().getContentResolver(), videoId, Video.Thumbnails.MICRO_KIND, null);
            if (null == bitmap) {
                bitmap = ThumbnailUtils.createVideoThumbnail(path, Video.Thumbnails.MICRO_KIND);
            }

            byte[] thumb = null;
            if (null != bitmap) {
                thumb = BitmapUtil.convertBitmap2Bytes(bitmap);
            }

            if (null != thumb) {
                task.status = (short) TaskStatus.kTaskStatusFinish.ordinal();
                AndroidObject cmd = new AndroidObject();
                cmd.info = json.toString();
                cmd.uuid = task.deviceId;
                cmd.version = 1;
                cmd.type = AndroidObject.kIAUObjectContentTypeBinary;
                cmd.data = thumb;
                cmd.data_length = thumb.length;
                return sendQuickCommand(task, cmd);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        task.status = (short) TaskStatus.kTaskStatusFail.ordinal();
        AndroidObject cmd = new AndroidObject();
        cmd.uuid = task.deviceId;
        cmd.version = 1;
        cmd.type = AndroidObject.kIAUObjectContentTypeString;
        return sendQuickCommand(task, cmd);
    }

    /**
     * Reads the current cursor row by column name; every caller here queries with a null
     * projection, so all columns are there. Duration is in milliseconds and is divided by 1000
     * before formatting, so 95500 ms becomes 95 seconds. The SD-card flag comes from the argument,
     * not the row, and the file is decoded for a thumbnail only when asked.
     */
    public VideoInfo buildVideoInfo(Cursor cursor, boolean withThumbnail, boolean isSdcard) {
        VideoInfo info = new VideoInfo();
        info.videoId = CursorUtil.getLongValue(cursor, MediaStore.Video.Media._ID).first;
        info.videoName = CursorUtil.getStringValue(cursor, MediaStore.Video.Media.TITLE).first;
        info.displayName = CursorUtil.getStringValue(cursor, MediaStore.Video.Media.DISPLAY_NAME).first;
        info.playTime = CursorUtil.getLongValue(cursor, MediaStore.Video.Media.DURATION).first;
        info.playTimeText = StringUtils.formatDuration(info.playTime / 1000);
        info.videoSize = CursorUtil.getLongValue(cursor, MediaStore.Video.Media.SIZE).first;
        info.videoFormat = CursorUtil.getStringValue(cursor, MediaStore.Video.Media.MIME_TYPE).first;
        info.lastUpdateTime = StringUtils.getDateFormatted(CursorUtil.queryMediaDateTimeMilliseconds(cursor));
        info.path = CursorUtil.getStringValue(cursor, MediaStore.Video.Media.DATA).first;
        info.isSdCard = isSdcard;

        if (withThumbnail) {
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(info.path, Video.Thumbnails.MICRO_KIND);
            if (bitmap != null) {
                info.thumbnail = BitmapUtil.convertBitmap2Bytes(bitmap);
            }
        }

        return info;
    }

    /**
     * Walks the cursor, building each row with a thumbnail. It sends the list through
     * sendVideoListBatch each time the count reaches a multiple of pageSize, then sends a final
     * partial batch unless the task was aborted. For example, 45 rows send batches of 20, 20 and
     * 5.
     */
    public void sendCursorVideos(AndroidTask task, Cursor cursor, ArrayList<VideoInfo> videoInfos, boolean isSdCard) {
        if (cursor == null) {
            return;
        }

        int mCount = 0;
        while (cursor.moveToNext()) {
            if (task.status == TaskStatus.kTaskStatusAbort.ordinal()) {
                break;
            }

            VideoInfo info = buildVideoInfo(cursor, true, isSdCard);
            if (info != null) {
                mCount++;
                videoInfos.add(info);
            }

            // buildVideoInfo always returns an object, so mCount goes up on every row and this
            // test fires every pageSize rows.
            if (mCount % pageSize == 0) {
                sendVideoListBatch(task, videoInfos);
                videoInfos.clear();
            }
        }

        // A remainder of 0 means the last full batch has already gone out, so nothing more is
        // sent.
        if (task.status != TaskStatus.kTaskStatusAbort.ordinal() && mCount % pageSize > 0) {
            sendVideoListBatch(task, videoInfos);
            videoInfos.clear();
        }
    }

    /**
     * Parses the id and asks the deleter to remove that one row from the video table. A
     * non-numeric id or an exception during deletion returns false.
     */
    public boolean deleteVideoById(String id, boolean isSdCard) {
        ContentResolver resolver = context.getContentResolver();
        boolean bDelete = false;

        try {
            long videoId = Long.parseLong(id);
            bDelete = responder.deleteMedia(videoId, getVideoUri());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return bDelete;
    }

    /**
     * Renames the file on disk, then updates its MediaStore row. The directory and extension stay
     * the same: /sdcard/Movies/a.mp4 with name trip becomes /sdcard/Movies/trip.mp4, before
     * makeUniquePath is applied. Names containing a separator are refused, so a rename cannot move
     * the file to another directory. On success TITLE and DISPLAY_NAME become the file name with
     * its extension, and videoInfo is updated in place for the caller to echo back.
     */
    public boolean renameVideo(VideoInfo videoInfo, boolean isSdCard) {
        int numFile = 0;
        String whereClause = MediaStore.Images.Media._ID + "= ?";
        String[] args = new String[]{String.valueOf(videoInfo.videoId)};
        String newName = videoInfo.videoName;

        ContentResolver resolver = context.getContentResolver();
        Uri uri = getVideoUri();
        String oldPath = queryVideoPath(resolver, uri, whereClause, args);
        if (oldPath == null || newName == null || newName.indexOf('/') >= 0 || newName.indexOf(File.separatorChar) >= 0) {
            Log.i("---------", "Rename file failed.");
            return false;
        }
        // An old path with no dot makes substring throw, and updateVideoNewMode catches that as a
        // failure.
        String ext = oldPath.substring(oldPath.lastIndexOf("."));
        String path = oldPath.substring(0, oldPath.lastIndexOf("/") + 1);
        File oldFile = new File(oldPath);
        String newPath = FileUtils.makeUniquePath(path + newName + ext);

        if (oldFile.exists()) {
            File newFile = new File(newPath);
            if (oldFile.renameTo(newFile)) {
                ContentValues values = new ContentValues();
                newName = newFile.getName();
                values.put(MediaStore.Video.VideoColumns.TITLE, newName);
                values.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, newName);
                values.put(MediaStore.Video.VideoColumns.DATA, newPath);
                // Uses the same id selection as the path lookup, so only the renamed row changes.
                numFile = resolver.update(uri, values, whereClause, args);

                if (numFile > 0) {
                    Log.i("+++++++++++++", "Modify successful.");
                    videoInfo.videoName = newName;
                    videoInfo.path = newPath;
                    return true;
                } else {
                    Log.i("------------", "Modify failed.");
                }
            } else {
                Log.i("----------", "Modify failed.");
            }
        } else {
            Log.i("---------", "Rename file failed.");
        }

        return false;
    }

    /**
     * Returns the DATA column of the first matching row, or null when there is no cursor or no
     * row. The cursor is closed on every path out.
     */
    private String queryVideoPath(ContentResolver resolver, Uri uri, String whereClause, String[] args) {
        Cursor cursor = resolver.query(uri, new String[]{MediaStore.Video.VideoColumns.DATA}, whereClause, args, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Given to MediaDeleter with the ids to report. It keeps only the task id and looks up the
     * live task when the result arrives, so a task the manager no longer holds gets no reply.
     */
    public static class VideoListListener implements TypeIdCallbackListener {
        private ArrayList<Long> videoIds;
        private long commandId;

        public void setCommandId(long commandid) {
            commandId = commandid;
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            AndroidTask task = DhModuleManager.getInstance().getAndroidTask(commandId);

            if (task != null) {
                // As a static class it has no handler of its own, so it sends through the module
                // registered for the count-and-size command.
                DhModule handler = DhModuleManager.getInstance().getModule(CommandType.kCommandTypeGetVideoCountAndSize);
                // The event's new value must be an Integer; any other type throws here.
                int num = (Integer) evt.getNewValue();
                Log.d("Async-call-result", num + "");

                // A result of -1 reports a successful deletion.
                task.status = (short) (num == -1 ? TaskStatus.kTaskStatusFinish : TaskStatus.kTaskStatusFail).ordinal();

                AndroidObject cmd = new AndroidObject();
                cmd.uuid = task.deviceId;
                cmd.version = 1;
                cmd.type = AndroidObject.kIAUObjectContentTypeString;

                JSONArray idArray = new JSONArray();
                // setModifyIds must have run first. The reply's dateStr lists exactly the ids it
                // was given.
                for (Long id : videoIds) {
                    idArray.put(id);
                }
                String idString = idArray.toString();
                Log.d("video-list: ", idString);
                cmd.dateStr = idString;
                handler.sendQuickCommand(task, cmd);
            }
        }

        @Override
        public void setModifyIds(ArrayList<Long> modIds) {
            videoIds = modIds;
        }
    }

    /**
     * Must be called before any delete command, because responder starts as null.
     */
    public void setResponder(MediaDeleter responder) {
        this.responder = responder;
    }

    /**
     * Overridable entry point for saves. The flag it receives is passed to scanAndNotify as
     * withThumbnail.
     */
    protected boolean scanVideoFile(String path, AndroidTask task, boolean isSdCard) {
        return scanAndNotify(path, task, isSdCard);
    }

    /**
     * Asks MediaScannerConnection to index the path and replies with the new row's info. The
     * AtomicBoolean lets only one of the scan callback and the timer act: whichever sets it first
     * goes ahead, and the other returns. The method always returns true, and the reply is sent
     * later and asynchronously.
     */
    protected boolean scanAndNotify(final String path, final AndroidTask task, final boolean withThumbnail) {
        final Uri scanUri = Video.Media.EXTERNAL_CONTENT_URI;
        // Falls back to a broadcast scan unless the media scanner answers within 3 seconds.
        Timer timer = new Timer();
        final AtomicBoolean replied = new AtomicBoolean(false);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.i("Timer: ", "....");
                if (replied.compareAndSet(false, true)) {
                    scanMediaFile(task, path);
                }
            }
        }, 3000);

        // FROYO is API level 8. Below it no scan request is made, and only the timer fallback
        // runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            MediaScannerConnection.scanFile(context, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    // Cancelling first stops the fallback timer from firing after this result.
                    timer.cancel();
                    if (!replied.compareAndSet(false, true)) {
                        return;
                    }
                    task.status = (short) TaskStatus.kTaskStatusFinish.ordinal();
                    VideoInfo info = null;

                    File file = null;
                    // an upload that can't be indexed is removed, but only from the storage folder
                    boolean removable = FileUtils.isInStorageDir(path, context);
                    // A null uri means the scanner could not index the file.
                    if (uri == null) {
                        file = new File(path);
                        if (removable) file.delete();
                    } else {
                        String newPath = uri.toString();
                        String prefix = scanUri.toString();
                        // A uri from a table other than the external video table is handled the
                        // same as an unindexed file.
                        if (newPath.startsWith(prefix)) {
                            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
                            if (cursor != null && cursor.moveToNext()) {
                                info = buildVideoInfo(cursor, withThumbnail, true);
                            }

                            if (cursor != null) {
                                cursor.close();
                            }
                        } else {
                            file = new File(path);
                            if (removable) file.delete();
                        }
                    }

                    // A null info here sends the empty failure packet.
                    sendVideoInfoQuick(task, info);
                }
            });
        }

        return true;
    }

    /**
     * Holds one video row. infoBytes is scratch space filled by sendVideoListBatch, and thumbnail
     * holds encoded image bytes or null.
     */
    public static class VideoInfo {
        public Long videoId;
        public String videoName;
        public String displayName;
        public long playTime;
        public String playTimeText;
        public long videoSize;
        public String videoFormat;
        public String lastUpdateTime;
        public byte[] thumbnail;
        public byte[] infoBytes;
        public boolean isSdCard;
        public String path;

        @Override
        public String toString() {
            // BitmapByte prints the array's identity, not its contents.
            String result = "_id:" + this.videoId + " videoName:" + this.videoName + " videoPlayTime:" + this.playTime +
                    " playTimeStr:" + this.playTimeText + " videoSize:" + this.videoSize + " videoFormat:" + this.videoFormat +
                    " lastUpdateTime:" + this.lastUpdateTime + " BitmapByte:" + this.thumbnail + " IsSdCard:" + this.isSdCard +
                    " path:" + this.path;
            return result;
        }
    }
}
