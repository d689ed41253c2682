/*
 * Serves image commands from a remote peer by reading and changing the Android media store.
 * RecvCommand picks a handler by command type; most newer commands carry a decimal version text, a
 * zero byte, a JSON header holding "uuid" and ended by another zero byte, then a compressed body
 * that ZipUtils unpacks. Each handler copies the uuid into task.deviceId, sets task.status and
 * replies through sendQuickCommand, SendMessage or SendMessageByteArray. Saves go through
 * MediaScannerConnection, and the scan callback hands the new record to finishExport or
 * refreshImageDB, which read it back and send the final reply. Width, height and thumbnail
 * creation come from protected methods that give 0 or null in this class.
 */
package com.alsaren.module.image;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import protocol.CommandType;
import com.alsaren.AndroidObject;
import com.alsaren.AndroidTask;
import com.alsaren.common.TypeIdCallbackListener;
import com.alsaren.module.DhModule;
import com.alsaren.module.DhModuleManager;
import com.alsaren.module.DhModuleMessage;
import com.alsaren.util.BitmapUtil;
import com.alsaren.util.ByteUtils;
import com.alsaren.util.CursorUtil;
import com.alsaren.util.StringUtils;
import com.alsaren.util.ZipUtils;

import app.util.FileUtils;
import media.delete.MediaDeleter;

import java.beans.PropertyChangeEvent;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends DhModule, from which the handlers take context, sendQuickCommand, SendMessage,
 * SendMessageByteArray and NotifyObserver to reach the device and the peer.
 */
public class ModuleImageManager extends DhModule {
    /**
     * Same size as the offset at which SendImageList starts writing entry bytes after its length
     * array.
     */
    final int kHeaderLength = 512;
    static public final int moduleVersion_ = 9;
    /**
     * Deleter used by deleteImagesNewMode; setController has to run before a
     * kCommandTypeDoImageDeleteNewMode request arrives, because that handler calls it with no null
     * check and a null here ends in its catch, returning false with no reply.
     */
    protected MediaDeleter controller;

    public void setController(MediaDeleter controller) {
        this.controller = controller;
    }

    // Replies to a batch delete once the user has answered the delete request (-1: deleted).
    public static class ImageListListener implements TypeIdCallbackListener {
        /**
         * Ids given by setModifyIds; they are sent back as a JSON array in the reply whether the
         * delete succeeded or not, e.g. [1000001518].
         */
        private ArrayList<Long> imageIds;
        /**
         * Used to look the task up again in DhModuleManager when the callback fires; if the
         * manager no longer holds that task, no reply is sent at all.
         */
        private long taskId;

        public void setTaskId(long taskId) {
            this.taskId = taskId;
        }

        /**
         * Runs when the delete request has been answered; the event's new value is the activity
         * result code.
         */
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            AndroidTask task = DhModuleManager.getInstance().getAndroidTask(taskId);
            if (task != null) {
                // The reply goes out through whichever module the manager has registered for
                // kCommandTypeGetImageCountAndSize, not through a reference to this instance.
                DhModule handler = DhModuleManager.getInstance().getModule(CommandType.kCommandTypeGetImageCountAndSize);
                // The new value is cast to Integer, so the event source has to put a boxed int
                // there; any other type throws a ClassCastException out of this method.
                int resultCode = (Integer) evt.getNewValue();
                // RESULT_OK (-1) maps to Finish and every other code, such as RESULT_CANCELED (0),
                // maps to Fail; the enum ordinal is narrowed to short to fit the status field.
                task.status = (short) (resultCode == Activity.RESULT_OK ? AndroidTask.TaskStatus.kTaskStatusFinish : AndroidTask.TaskStatus.kTaskStatusFail).ordinal();
                AndroidObject response = new AndroidObject();
                response.uuid = task.deviceId;
                response.version = 1;
                response.type = AndroidObject.kIAUObjectContentTypeString;
                response.dateStr = new JSONArray(imageIds).toString();
                handler.sendQuickCommand(task, response);
            }
        }

        /**
         * Keeps the list reference itself, so changes the caller makes to it later show up in the
         * reply.
         */
        @Override
        public void setModifyIds(ArrayList<Long> ids) {
            imageIds = ids;
        }
    }

    // kCommandTypeDoImageDeleteNewMode: the body is the compressed JSON id array, e.g. [1000001518]
    public boolean deleteImagesNewMode(AndroidTask task, byte[] data, int startPos) {
        try {
            // Searching from startPos + 1 skips the separator itself; for "1\0{...}\0..."
            // RecvCommand passes startPos 1, so the search starts at index 2.
            int jsonEndPos = ByteUtils.searchByte(data, (byte)0, startPos + 1);
            // Header length is jsonEndPos - startPos - 1; with startPos 1 and the header's zero
            // byte at 40, bytes 2 to 39 (38 bytes) are decoded.
            JSONObject header = new JSONObject(new String(data, startPos + 1, jsonEndPos - startPos - 1, "UTF-8"));
            task.deviceId = header.getString("uuid");
            // Everything after the header's zero byte is the compressed body, so its length is
            // data.length - jsonEndPos - 1.
            JSONArray ids = new JSONArray(ZipUtils.deCompressString(data, jsonEndPos + 1, data.length - jsonEndPos - 1));
            ImageListListener listener = new ImageListListener();
            listener.setTaskId(task.taskId);
            // getMediaUri tells the deleter which media table the ids belong to.
            return controller.deleteItems(task, ids, getMediaUri(), listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Plain holder filled from a media store row or a file read, then serialised by SendImageList,
     * DoSaveImageFinish or DoSaveImageFinishNewMode.
     */
    public static class ImageInfo {
        public String title = null;
        public String path = null;
        public long width = 0;
        public long height = 0;
        public long sourceSize = 0;

        /**
         * UTF-8 JSON of one entry, built in SendImageList's first pass so the second pass can copy
         * the same bytes at offsets it has already counted.
         */
        public byte[] infoByte = null;

        public String bucketName = null;
        public String bucketId = null;
        public String displayName = null;

        /**
         * Held as text so it can be looked up directly in the thumbnail map of getImageThumbnails,
         * whose keys are read with Cursor.getString, e.g. "1324".
         */
        public String imageId = null;


        public String dateTaken = null;
        /**
         * Set together with thumbnail_length by readFileAsThumbnail; SendImageList copies the
         * bytes only when this is non-null and thumbnail_length is non-zero, while
         * DoSaveImageFinish uses the array's own length.
         */
        public byte[] thumbnail = null;
        public int thumbnail_length = 0;
    }

    /**
     * The result depends only on FileUtils.picturesDir and the context, so every file name maps to
     * the same directory; DoImageSave hands that directory to the file-create observers.
     */
    public String getFileStorageDir(String fileName){
        return FileUtils.getStorageDir(FileUtils.picturesDir, context);
    }

    /**
     * Writes the bitmap to <storage dir>/subdir/fileName and passes the new file to saveFile,
     * which replies later from the scan callback. An existing file of that name, or a subdir path
     * that already exists as a plain file, gets an immediate fail reply instead.
     */
    protected boolean saveBitmap(AndroidTask task, AndroidObject response,
                                                  Bitmap bmp, String fileName, String mimeType, String subdir)
    {
        // The base is what FileUtils returns for an empty name; with subdir "Pictures/Test 1" the
        // directory becomes that base plus "/Pictures/Test 1".
        String fileFullPath = FileUtils.getStorageDir("", context)
                + File.separator + subdir;
        File filePath= new File(fileFullPath);

        // Goes on unless the path exists and is not a directory: a missing path gives true (then
        // mkdirs), an existing directory gives true, and an existing plain file gives false and
        // the fail reply.
        if(!(filePath.exists()==true && filePath.isDirectory()==false)){
            // The mkdirs result is not checked; if the directory cannot be made, the
            // FileOutputStream below throws, the IOException branch logs it, and the fail reply at
            // the end is sent.
            filePath.mkdirs();
            fileFullPath =fileFullPath + File.separator + fileName;

            File file = new File(fileFullPath);

            // An existing file is never overwritten, so making the same album twice fails here
            // because logo.png is already there.
            if(file.exists() == false) {
                BufferedOutputStream bos = null;
                boolean isSuccess = false;
                try{
                    bos = new
                            BufferedOutputStream(
                            new FileOutputStream(file));

                    // The suffix after the last dot picks the compress format, e.g. "logo.png"
                    // gives "png"; a name with no dot falls back to "jpg".
                    String bitmapSuffix = "jpg";
                    int dotPos = fileName.lastIndexOf(".");
                    if(dotPos != -1){
                        bitmapSuffix = fileName.substring(dotPos+1);
                    }


                    // Quality 100 is the highest setting; formats that ignore quality, such as
                    // PNG, are unaffected.
                    isSuccess = bmp.compress(BitmapUtil.getCompressFormat(bitmapSuffix), 100, bos);
                    // Closing before saveFile flushes the buffer, so the scanner reads the
                    // complete file rather than a partly written one.
                    bos.close();

                    if(isSuccess){
                        // Returns true as soon as the scan is requested; the peer hears the
                        // outcome from finishExport through DoSaveImageFinishNewMode, or from
                        // DoSaveImageFinish with the step-2 error when the scan gives no uri.
                        return saveFile(fileFullPath, true,fileFullPath, subdir, task, true);
                    }
                }

                catch (IOException e) {
                    Log.e("storageBitmapIntoMS", e.getMessage());
                }
                finally{
                    if(null != bos)
                    {
                        try {
                            bos.close();

                        } catch (IOException e) {

                            e.printStackTrace();
                        }
                    }
                }
            }
            else{

                task.status = (short)AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
                return sendQuickCommand(task, response);
            }

        }
        else{

            task.status = (short)AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
            return sendQuickCommand(task, response);
        }

        // Reached when compress returns false or an IOException was caught; the reply carries no
        // payload.
        task.status = (short)AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
        response.dateStr = null;
        return sendQuickCommand(task, response);
    }

    /*
    {
        "albumName":"Test 1"
    }
    */
    public boolean createOneAlbum(AndroidTask task, byte[] data, int startPos)
    {
        // Creates an album by saving the app icon as logo.png under Pictures/<albumName>; the
        // album then shows up as the bucket of that folder once the scanner has indexed the file.
        // Body example: {"albumName":"Test 1"}.
        int jsonEndPos = ByteUtils.searchByte(data, (byte)0, startPos + 1);
        String strHeader;

        AndroidObject response = new AndroidObject();
        response.version = 1;
        response.type = AndroidObject.kIAUObjectContentTypeString;

        try {

            strHeader = new String(data, startPos + 1, jsonEndPos - startPos - 1, "UTF-8");
            JSONObject header = new JSONObject(strHeader);
            task.deviceId = header.getString("uuid");
            response.uuid = task.deviceId;

            // The compressed body after the header's zero byte holds the album JSON.
            String strImageDetail = ZipUtils.deCompressString(data, jsonEndPos + 1, data.length - jsonEndPos - 1);

            JSONObject imageDetail = new JSONObject(strImageDetail);
            String albumName = imageDetail.getString("albumName");

            // The icon drawable is turned into a bitmap because saveBitmap writes through
            // Bitmap.compress.
            Bitmap bmp = BitmapUtil.drawableToBitmap(context.getPackageManager().getApplicationIcon(context.getPackageName()));
            // Finish is set before saving; each failure path in saveBitmap overwrites it with Fail
            // before replying.
            task.status = (short)AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
            return saveBitmap(task, response, bmp, "logo.png", "image/png", FileUtils.picturesDir +
                    File.separator + albumName);
        }
        catch(Exception ex){

            Log.e("createOneAlbum error: ", ex.getMessage());

            // Covers a missing uuid or albumName, bad compression and icon lookup errors; if the
            // header failed to parse, response.uuid is still unset when the reply goes out.
            task.status = (short)AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
            response.dateStr = null;
            return sendQuickCommand(task, response);
        }
    }

    /*
    * [
    *  {
    *    "bucketName": album name,
    *    "bucketId": album id,
    *    "count": number of images in the album,
    *  }
    *  ]
    * */
    public boolean getImageAlbumList(AndroidTask task, byte[] data, int startPos) {

        // Replies with one JSON array of albums and their image counts, built from a single
        // grouped query, e.g. [{"bucketName":"Camera","bucketId":"-1739773001","count":42}].
        int jsonEndPos = ByteUtils.searchByte(data, (byte)0, startPos + 1);
        String strHeader;

        AndroidObject response = new AndroidObject();
        response.version = 1;
        response.type = AndroidObject.kIAUObjectContentTypeString;

        try {
            strHeader = new String(data, startPos + 1, jsonEndPos - startPos - 1, "UTF-8");
            JSONObject header = new JSONObject(strHeader);
            task.deviceId = header.getString("uuid");
            response.uuid = task.deviceId;

            ContentResolver cr = context.getContentResolver();
            JSONArray jsonAllAlbumNameList = new JSONArray();
            Cursor cursor = null;

            try {
                // The "DISTINCT " prefix and the "count(1)" column only work because the provider
                // pastes projection names into its SQL as written; the count is read back by
                // position 2.
                String[] projections = {"DISTINCT " + MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.BUCKET_ID, "count(1)"};
                // The clause closes the parenthesis the provider puts around the selection and
                // opens one for the group, so the SQL ends as WHERE (bucket_display_name is not
                // null) group by (bucket_id). If the provider refuses this text, the query throws
                // and the inner catch sends a fail reply.
                String whereClause = MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " is not null) group by (" + MediaStore.Images.Media.BUCKET_ID;
                cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projections, whereClause, null, null);

                // An abort stops the loop, but the rows read so far are still sent and the status
                // is then overwritten with Finish.
                while (cursor.moveToNext() && task.status != AndroidTask.TaskStatus.kTaskStatusAbort.ordinal()) {
                    JSONObject nameObj = new JSONObject();
                    String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
                    String bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                    long count = cursor.getLong(2);
                    nameObj.put("bucketName", bucketName);
                    nameObj.put("bucketId", bucketId);
                    nameObj.put("count", count);
                    jsonAllAlbumNameList.put(nameObj);
                }
                cursor.close();

                task.status = (short)AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
                response.dateStr = jsonAllAlbumNameList.toString();
                return sendQuickCommand(task, response);
            } catch (Exception ex) {
                ex.printStackTrace();
                if (cursor != null) {
                    cursor.close();
                }
                // Query or cursor errors reply with Fail and return false; the outer catch below
                // handles only header parsing errors.
                task.status = (short)AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
                response.dateStr = null;
                sendQuickCommand(task, response);
                return false;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch(Exception ex){

            ex.printStackTrace();
            task.status = (short)AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
            response.dateStr = null;
            sendQuickCommand(task, response);
            return false;
        }

    }


    /**
     * Turns each cursor row into an image JSON and streams the list in batches: full batches of
     * 1000 with status Doing while reading, then the remainder after the loop. The caller sends
     * the closing Finish reply. The cursor has to carry DATA, _ID, SIZE, TITLE and the bucket
     * columns, which is why callers query with a null projection. JSON errors propagate to the
     * caller.
     */
    public boolean queryImageList(AndroidTask task, Cursor cursor) throws JSONException{


        JSONArray imageList = new JSONArray();

        while(cursor.moveToNext() && task.status != AndroidTask.TaskStatus.kTaskStatusAbort.ordinal()){
            // image path
            String imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            // Rows whose file has been removed from disk are skipped, so they are not counted
            // toward a batch either.
            if(new File(imagePath).exists() == false){
                continue;
            }

            JSONObject singleImage = new JSONObject();
            // image id in system database
            long imageId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));

            // image width
            long imageWidth = readWidth(cursor);

            // image height
            long imageHeight = readHeight(cursor);

            // image size
            long imageSize = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));

            // image title
            String imageTitle = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.TITLE));

            // date of creating image
            long dateTakenMilliseconds = CursorUtil.queryMediaDateTimeMilliseconds(cursor);

            String dateTaken = StringUtils.getDateFormatted(dateTakenMilliseconds);
            // Images with no bucket are sent with "" rather than null for bucketName and bucketId.
            String bucketName = StringUtils.NullToEmptyString(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)));
            String bucketId = StringUtils.NullToEmptyString(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID)));


            singleImage.put("imageId", imageId);
            singleImage.put("title", imageTitle);
            singleImage.put("path", imagePath);
            singleImage.put("width", imageWidth);
            singleImage.put("height", imageHeight);
            singleImage.put("sourceSize", imageSize);
            singleImage.put("dateTakenInt", dateTakenMilliseconds);
            singleImage.put("dateTaken", dateTaken);
            singleImage.put("bucketName", bucketName);
            singleImage.put("bucketId", bucketId);

            imageList.put(singleImage);


            // send the list in batches of 1000 images
            int count = imageList.length();
            // The test comes right after an append, so the count is at least 1 and never 0 here;
            // 2500 rows send batches at the 1000th and 2000th entry, then 500 after the loop.
            if(count % 1000 == 0 ) {

                task.status = (short)AndroidTask.TaskStatus.kTaskStatusDoing.ordinal();

                AndroidObject response = new AndroidObject();
                response.uuid = task.deviceId;
                response.version = 1;
                response.type = AndroidObject.kIAUObjectContentTypeString;
                response.dateStr = imageList.toString();
                sendQuickCommand(task, response);

                // A fresh array starts each batch, so no image is sent twice.
                imageList = new JSONArray();
            }

        }

        AndroidObject response = new AndroidObject();
        response.uuid = task.deviceId;
        response.version = 1;
        response.type = AndroidObject.kIAUObjectContentTypeString;

        // Nothing is sent here when no images matched or when the total was an exact multiple of
        // 1000; the caller's Finish reply still closes the list.
        if(imageList.length() > 0) {

            task.status = (short) AndroidTask.TaskStatus.kTaskStatusDoing.ordinal();

            response.dateStr = imageList.toString();
            sendQuickCommand(task,response);
        }

        // The result is true whether or not the task was aborted; callers use their own Finish
        // reply to mark the end.
        return true;
    }

    /*
    Lists the images of the camera album, sent in batches by queryImageList:
    [
    {
        "imageId":1324,
        "title":this photo name,
        "path":		photo path,
        "width":4096,
        "height":2448,
        "sourceSize":5099522,
        "dateTakenInt": time in milliseconds,
        "dateTaken": formatted time,
        "bucketName":"",
        "bucketId":"",
    }
    ]
    */
    public boolean getCameraImageList(AndroidTask task, byte[] data, int startPos)
    {
        // Header errors return false without any reply to the peer.
        int jsonEndPos = ByteUtils.searchByte(data, (byte)0, startPos + 1);
        String strHeader;

        try {
            strHeader = new String(data, startPos + 1, jsonEndPos - startPos - 1, "UTF-8");
            JSONObject header = new JSONObject(strHeader);
            task.deviceId = header.getString("uuid");

        }catch(Exception ex){
            ex.printStackTrace();
            return false;
        }

        Cursor cursor = null;
        try {
            ContentResolver cr = context.getContentResolver();
            // Only rows in the bucket named FileUtils.cameraDir are listed, newest DATE_TAKEN
            // first; the null projection returns all columns, which queryImageList needs.
            cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                    MediaStore.Images.Media._ID + " != 0 and " + MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + "=?", new String[]{FileUtils.cameraDir}, MediaStore.Images.Media.DATE_TAKEN+" desc");
            // A null cursor returns false without replying.
            if (null == cursor) {
                if (cursor != null) {
                    cursor.close();
                }
                return false;
            }

            // Image batches are sent inside queryImageList; the empty Finish reply below tells the
            // peer the list is complete.
            queryImageList(task, cursor);
            cursor.close();

            // no error
            AndroidObject response = new AndroidObject();
            response.uuid = task.deviceId;
            response.version = 1;
            response.type = AndroidObject.kIAUObjectContentTypeString;


            // Finish is set here even if the task was aborted during queryImageList.
            task.status = (short)AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();

            response.dateStr = null;
            return sendQuickCommand(task, response);

        }catch(Exception ex){

            ex.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
            return false;
        }
        finally{
            if (cursor != null) {
                cursor.close();
            }
        }

    }
    /*
    * Lists all images, sent in batches by queryImageList:
        [
        {
            "imageId":1324,
            "title":this photo name,
            "path":		photo path,
            "width":4096,
            "height":2448,
            "sourceSize":5099522,
            "dateTakenInt": time in milliseconds,
            "dateTaken": formatted time,
            "bucketName":"",
            "bucketId":"",
        }
        ]
    * */
    public boolean getImageListNewMode(AndroidTask task, byte[] data, int startPos) {

        // Same flow as getCameraImageList but over every image with a non-zero _ID, with no bucket
        // filter; the batches come from queryImageList and an empty Finish reply ends the list.
        int jsonEndPos = ByteUtils.searchByte(data, (byte)0, startPos + 1);
        String strHeader;

        try {
            strHeader = new String(data, startPos + 1, jsonEndPos - startPos - 1, "UTF-8");
            JSONObject header = new JSONObject(strHeader);
            task.deviceId = header.getString("uuid");

        }catch(Exception ex){
            ex.printStackTrace();
            return false;
        }

        Cursor cursor = null;
        try {
            ContentResolver cr = context.getContentResolver();
            // Newest first by DATE_TAKEN, matching the camera list order.
            cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                    MediaStore.Images.Media._ID + " != 0", null, MediaStore.Images.Media.DATE_TAKEN+" desc");
            if (null == cursor) {
                if (cursor != null) {
                    cursor.close();
                }
                return false;
            }

            queryImageList(task, cursor);
            cursor.close();

            // no error
            AndroidObject response = new AndroidObject();
            response.uuid = task.deviceId;
            response.version = 1;
            response.type = AndroidObject.kIAUObjectContentTypeString;


            task.status = (short)AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();

            response.dateStr = null;
            return sendQuickCommand(task, response);

        }catch(Exception ex){

            ex.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
            return false;
        }
        finally{
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /*
    kCommandTypeDoMoveImagesToAlbum
     and
    kCommandTypeDoCopyImagesToAlbum

    {
        "imageId":1324,
        "imagePath":"",
        "albumId": "",
        "albumName": "",
        "albumDir: "DCIM/Share"
    }
    */
    public boolean copyImageToAlbum(AndroidTask task, byte[] data, int startPos, boolean move) {
        // Copies or moves one image to an album, e.g.
        // {"imageId":1324,"imagePath":"/sdcard/DCIM/Camera/a.jpg","albumId":"...","albumName":"Share","albumDir":""}.
        // A copy writes the file and scans it, replying from the scan callback; a move renames the
        // file, updates its media store row and replies at once with the request JSON carrying the
        // new imagePath. Every other outcome reaches the shared fail reply at the end.
        int jsonEndPos = ByteUtils.searchByte(data, (byte)0, startPos + 1);
        String strHeader;
        try {
            strHeader = new String(data, startPos + 1, jsonEndPos - startPos - 1, "UTF-8");
            JSONObject header = new JSONObject(strHeader);
            task.deviceId = header.getString("uuid");

            String strImageDetail = ZipUtils.deCompressString(data, jsonEndPos + 1, data.length - jsonEndPos - 1);

            JSONObject imageDetail = new JSONObject(strImageDetail);

            long imageId = imageDetail.getLong("imageId");
            String imagePath = imageDetail.getString("imagePath");
            String albumId = imageDetail.getString("albumId");
            String albumName = imageDetail.getString("albumName");
            // getString throws for a missing key, so every one of these five fields must be
            // present, even when empty.
            String albumDir = imageDetail.getString("albumDir");

            File fileRead = new File(imagePath);
            ContentResolver resolver;

            // Goes on when the source exists or is readable; otherwise control falls to the fail
            // reply.
            if ((fileRead.exists() || fileRead.canRead()) == true) {
                String fileName = fileRead.getName();
                StringBuffer sb = new StringBuffer();


                // With no albumDir, the target is DCIM/<albumName> when albumName equals
                // FileUtils.cameraDir (ignoring case), else Pictures/<albumName>; e.g. "Share" and
                // "a.jpg" give <public Pictures dir>/Share/a.jpg.
                if ((null == albumDir || albumDir.length() == 0)) {
                    if (albumName.compareToIgnoreCase(FileUtils.cameraDir) == 0) {
                        sb.append(Environment.getExternalStoragePublicDirectory(FileUtils.dcimDir).getPath());
                    } else {
                        sb.append(Environment.getExternalStoragePublicDirectory(FileUtils.picturesDir).getPath());
                    }

                    sb.append(File.separator);
                    sb.append(albumName);
                    sb.append(File.separator);
                    sb.append(fileName);
                } else {
                    // A non-empty albumDir is used exactly as sent, so "DCIM/Share" yields
                    // "DCIM/Share/a.jpg" with no public directory in front.
                    sb.append(albumDir);
                    sb.append(File.separator);
                    sb.append(fileName);
                }

                // Both modes use this result as the destination path, which also becomes the path
                // reported back.
                String saveImagePath = FileUtils.makeUniquePath(sb.toString());

                if (move == false) {
                    // Copy mode: the original stays, the copy is scanned, and the reply comes from
                    // the scan callback with the new record's data and a micro thumbnail.
                    return saveFileToMediaStore(imagePath, false, saveImagePath, albumName, task, true);
                } else {
                    // File.renameTo returns false rather than throwing, for example across file
                    // systems, and that leads to the fail reply.
                    if (fileRead.renameTo(new File(saveImagePath))) {

                        // Now update the record in MediaStore (bucket id, album name and file path)
                        resolver = context.getContentResolver();
                        ContentValues cv = new ContentValues();
                        // The row is found by _ID and given the new bucket id, album name and
                        // path, so it points at the renamed file without a fresh scan.
                        cv.put(MediaStore.Images.Media.BUCKET_ID, albumId);
                        cv.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, albumName);
                        cv.put(MediaStore.MediaColumns.DATA, saveImagePath);
                        int nRet = resolver.update(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv, MediaStore.Images.ImageColumns._ID + " =?", new String[]{imageId + ""});
                        // Only exactly one changed row counts as success; otherwise the fail reply
                        // is sent even though the file has already been renamed on disk.
                        if (nRet == 1) {
                            imageDetail.put("imagePath", saveImagePath);
                            AndroidObject response = new AndroidObject();
                            response.uuid = task.deviceId;
                            response.version = 1;
                            response.type = AndroidObject.kIAUObjectContentTypeString;
                            task.status = (short)AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
                            response.dateStr = imageDetail.toString();

                            return sendQuickCommand(task, response);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Shared fail reply for exceptions, a missing source, a failed rename or an update that
        // did not hit one row.
        task.status = (short)AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
        AndroidObject response = new AndroidObject();
        response.uuid = task.deviceId;
        response.version = 1;
        response.type = AndroidObject.kIAUObjectContentTypeString;
        return sendQuickCommand(task, response);


    }

    /*
    kCommandTypeGetImageListInAlbum
    {
        "albumId": "",
    }
    The images of the album are sent in batches by queryImageList.
    */
    public boolean getImageListInAlbum(AndroidTask task, byte[] data, int startPos)
    {
        // Lists the images whose BUCKET_ID matches the body's "albumId", newest first, sending
        // them in queryImageList batches and ending with a Finish reply whose info is the request
        // JSON.
        String albumId = null;
        int jsonEndPos = ByteUtils.searchByte(data, (byte)0, startPos + 1);
        String strHeader;

        Cursor cursor = null;

        try {
            strHeader = new String(data, startPos + 1, jsonEndPos - startPos - 1, "UTF-8");
            JSONObject header = new JSONObject(strHeader);
            task.deviceId = header.getString("uuid");

            String strImageDetail = ZipUtils.deCompressString(data, jsonEndPos + 1, data.length - jsonEndPos - 1);

            JSONObject imageDetail = new JSONObject(strImageDetail);
            albumId = imageDetail.getString("albumId");
            ContentResolver cr= getContext().getContentResolver();
            cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                    MediaStore.Images.ImageColumns.BUCKET_ID + "=?", new String[]{albumId}, MediaStore.Images.Media.DATE_TAKEN + " desc");
            // A null cursor returns false with no reply.
            if (null == cursor) {
                if (cursor != null) {
                    cursor.close();
                }
                return false;
            }
            queryImageList(task, cursor);
            cursor.close();

            task.status = (short)AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
            AndroidObject response = new AndroidObject();
            // The request JSON goes back in info, so the closing reply names the album it belongs
            // to.
            response.info = imageDetail.toString();
            response.uuid = task.deviceId;
            response.version = 1;
            response.type = AndroidObject.kIAUObjectContentTypeString;
            response.dateStr = null;
            return sendQuickCommand(task, response);

        } catch (Exception ex) {
            // Any error, including a missing albumId, sends a Fail reply with no info.
            ex.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
            task.status = (short)AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
            AndroidObject response = new AndroidObject();
            response.uuid = task.deviceId;
            response.version = 1;
            response.type = AndroidObject.kIAUObjectContentTypeString;
            return sendQuickCommand(task, response);

        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

    }

    /*
    kCommandTypeGetImageThumbnailNewMode:
    {
        "id":"",
        "path": "",
    }
    The request is echoed back as info, with the thumbnail bytes as data.
    */

    public boolean getImageThumbnailNewMode(AndroidTask task, byte[] data, int startPos) {
        // Picks where the thumbnail bytes come from: the file of a thumbnails-table row for the
        // image when there is one, else the original file itself when it is under 16 KiB, else
        // createThumbnail. For example, a 12000-byte image with no thumbnail row is sent whole,
        // while a 5 MB one goes to createThumbnail.
        int jsonEndPos = ByteUtils.searchByte(data, (byte)0, startPos + 1);
        String strHeader;
        try {
            strHeader = new String(data, startPos + 1, jsonEndPos - startPos - 1, "UTF-8");
            JSONObject header = new JSONObject(strHeader);
            task.deviceId = header.getString("uuid");

            String strImageDetail = ZipUtils.deCompressString(data, jsonEndPos + 1, data.length - jsonEndPos - 1);

            JSONObject imageDetail = new JSONObject(strImageDetail);
            long imageId = imageDetail.getLong("id");
            String path = imageDetail.getString("path");


            String thumbnailImagePath = null;
            long sourceSize = 0;

            ContentResolver cr = getContext().getContentResolver();

            // Only the first thumbnail row is used; column 1 is the thumbnail file's DATA path.
            Cursor thumbnailCursor = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Thumbnails.IMAGE_ID,
                            MediaStore.Images.Thumbnails.DATA},
                    MediaStore.Images.Thumbnails.IMAGE_ID + " =?",
                    new String[]{imageId + ""}, null);

            if(thumbnailCursor != null) {
                if (thumbnailCursor.moveToNext()) {
                    thumbnailImagePath = thumbnailCursor.getString(1);
                }
                thumbnailCursor.close();
            }

            ImageInfo imageInfo = new ImageInfo();
            // File.length gives 0 for a missing file, so a missing original with no thumbnail row
            // takes the small-file branch, where readFileAsThumbnail returns without reading.
            sourceSize = (new File(path)).length();
            imageInfo.sourceSize = sourceSize;

            imageInfo.imageId = "" + imageId;
            imageInfo.path = path;

            if(thumbnailImagePath != null){
                // The path is switched to the thumbnail file so readFileAsThumbnail reads that
                // file and not the original.
                imageInfo.path = thumbnailImagePath;

                readFileAsThumbnail(imageInfo,null);
                if (imageInfo.thumbnail == null) {
                    imageInfo.thumbnail = createThumbnail(Long.parseLong(imageInfo.imageId), imageInfo.path);
                    imageInfo.thumbnail_length = imageInfo.thumbnail.length;
                }
            }
            else if(sourceSize < 16*1024) {
                // small images are sent as they are
                readFileAsThumbnail(imageInfo,null);

                if(imageInfo.thumbnail == null) {
                    imageInfo.thumbnail = createThumbnail(Long.parseLong(imageInfo.imageId), imageInfo.path);
                    imageInfo.thumbnail_length = imageInfo.thumbnail.length;
                }
            }
            else{
                imageInfo.thumbnail = createThumbnail(imageId,path);
                imageInfo.thumbnail_length = imageInfo.thumbnail.length;
            }

            // No bytes from any source means a Fail reply with no data.
            if(imageInfo.thumbnail == null){

                task.status = (short) AndroidTask.TaskStatus.kTaskStatusFail.ordinal();

                AndroidObject response = new AndroidObject();
                response.uuid = task.deviceId;
                response.version = 1;
                response.type = AndroidObject.kIAUObjectContentTypeString;
                return sendQuickCommand(task, response);
            }

            task.status = (short)AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
            AndroidObject response = new AndroidObject();
            // The reply is binary: the request JSON in info, and the chosen bytes with their
            // length as data.
            response.info = imageDetail.toString();
            response.uuid = task.deviceId;
            response.version = 1;
            response.type = AndroidObject.kIAUObjectContentTypeBinary;
            response.data = imageInfo.thumbnail;
            response.data_length = imageInfo.thumbnail_length;
            return sendQuickCommand(task, response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        task.status = (short)AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
        AndroidObject response = new AndroidObject();
        response.uuid = task.deviceId;
        response.version = 1;
        response.type = AndroidObject.kIAUObjectContentTypeString;
        return sendQuickCommand(task,response);
    }


    /*
    kCommandTypeDoImageSaveNewMode
    {
        uuid: "",
        code: 0
    }
    ....compressed file path
    */

    public boolean DoImageSaveNewMode(AndroidTask task, byte[] data, int startPos) {
        // Saves a file already on the device: the header gives uuid and code, and the compressed
        // body is the file path as text. saveFile scans that path and the reply comes from the
        // scan callback; code 0 asks for a micro thumbnail in the reply, any other code sends
        // none. Parse errors return false with no reply.
        int jsonEndPos = ByteUtils.searchByte(data, (byte)0, startPos + 1);
        String strHeader;


        try {
            strHeader = new String(data, startPos + 1, jsonEndPos - startPos - 1, "UTF-8");
            JSONObject header = new JSONObject(strHeader);
            String uuid = header.getString("uuid");
            long code = header.getLong("code");
            String filePath = ZipUtils.deCompressString(data, jsonEndPos + 1, data.length - jsonEndPos - 1);

            task.deviceId = uuid;

            // The path is passed as both old and new path, so the file is scanned where it is.
            return saveFile(filePath, true, filePath, null, task, code == 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Legacy save, driven by the "step" field of a JSON header that ends at the first zero byte:
     * "0" creates the file, "1" writes a chunk, "2" completes. The file work happens in observers
     * reached through NotifyObserver; this method only acknowledges each step. An unknown step
     * sends nothing and still returns true.
     */
    public boolean DoImageSave(AndroidTask task) {
        byte[] data = (byte[]) task.data;
        // No start offset here: the legacy payload begins directly with the JSON header, without a
        // version prefix.
        int jsonEndPos = ByteUtils.searchByte(data, (byte)0);
        JSONObject content;
        String step;

        String strFileName = null;
        String filePath = null;
        try {
            String strHeader;
            strHeader = new String(data, 0, jsonEndPos, "UTF-8");

            content = new JSONObject(strHeader);
            strFileName = content.getString("fileName");
            step = content.getString("step");
        } catch (Exception e) {
            e.printStackTrace();
            // A bad header gets the step-2 error reply, the same one a failed save produces.
            DoSaveImageFinish(task, null);
            return false;
        }


        switch (step) {
            case "0":
                // task.data is replaced with [file name, directory] for the create observers, so
                // the raw bytes are no longer reachable through the task after this step.
                String[] fileInfo = new String[2];
                fileInfo[0] = strFileName;
                filePath = getFileStorageDir(strFileName);
                fileInfo[1] = filePath;
                task.data = fileInfo;
                NotifyObserver(task, DhModuleMessage.kModuleMessageFileCreate);
                SendMessage("{\"step\":\"0\"}", task);
                break;
            case "1":
                // dataLength is set to the offset just past the header's zero byte, e.g. 31 for a
                // 30-byte header, before the write observers read the task.
                task.dataLength = jsonEndPos + 1;
                NotifyObserver(task, DhModuleMessage.kModuleMessageFileWrite);
                SendMessage("{\"step\":\"1\"}", task);

                break;
            case "2":
                // The completion observers either set status Fail or leave the saved file's path
                // as a String in task.data, which the cast below relies on.
                NotifyObserver(task, DhModuleMessage.kModuleMessageFileComplete);
                if (task.status == AndroidTask.TaskStatus.kTaskStatusFail.ordinal()) {
                    DoSaveImageFinish(task, null);
                } else {
                    filePath = (String) task.data;
                    // Scanning the saved file leads to DoSaveImageFinish with the new record, or
                    // its error reply.
                    refreshImageDB(filePath,task);
                }
                break;
        }
        return true;
    }

    /**
     * Copies imagePath to newFilePath, then passes the copy to saveFile for scanning; the copy's
     * result is not checked, so a failed copy shows up as a scan with no uri.
     */
    protected boolean saveFileToMediaStore(String imagePath, boolean deleteOldPath, String newFilePath,String albumName,
                                             AndroidTask task, boolean thumbnailSizeOptimize){

        FileUtils.copyFile(imagePath, newFilePath);

        return saveFile(imagePath, deleteOldPath, newFilePath,albumName, task, thumbnailSizeOptimize);
    }

    /**
     * Asks the media scanner to index newFilePath and returns true at once; the outcome reaches
     * the peer only through the callback below.
     */
    protected boolean saveFile(String imagePath, boolean deleteOldPath, String newFilePath, String albumName,
                                                AndroidTask task, boolean thumbnailSizeOptimize){
        /*****************************************************************************
         Add the image to the system gallery, so that it's accessible to the user
         via the "Gallery" app.
         *****************************************************************************/
        MediaScannerConnection.scanFile(context,
                new String[] { newFilePath }, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        if(uri == null){
                            // only a file in the storage folder is removed when it can't be indexed
                            if (FileUtils.isInStorageDir(newFilePath, context))
                                (new File(newFilePath)).delete();
                            // The step-2 error frame tells the peer the scan produced no media
                            // record.
                            DoSaveImageFinish(task, null);
                        }
                        else{
                            // A uri means the file is indexed; finishExport reads that row and
                            // sends the new-mode reply.
                            finishExport(uri,task, thumbnailSizeOptimize);
                        }
                    }

                });

        return true;

    }

    /**
     * Reads the single media row at uri into an ImageInfo, adds a micro thumbnail when
     * thumbnailSizeOptimize is set, sends it through DoSaveImageFinishNewMode and returns it. A
     * null cursor or any exception returns null without sending a reply.
     */
    protected ImageInfo finishExport(Uri uri, AndroidTask task,boolean thumbnailSizeOptimize){

        ContentResolver cr= context.getContentResolver();
        Cursor cursor = cr.query(uri, null, null, null, null);
        if(cursor == null){
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }

        ImageInfo singleImage = null;
        try {
            {
                // The moveToNext result is not checked; an empty cursor makes the first read
                // throw, which ends in the catch with no reply.
                cursor.moveToNext();
                ImageInfo imageInfo = new ImageInfo();
                singleImage = imageInfo;
                // image id in system database
                long imageId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));

                singleImage.imageId = "" + imageId;
                // image path
                singleImage.path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));

                // image width
                singleImage.width = readWidth(cursor);

                singleImage.bucketName = StringUtils.NullToEmptyString(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)));
                singleImage.bucketId = StringUtils.NullToEmptyString(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID)));


                // image height
                singleImage.height = readHeight(cursor);

                // image size
                singleImage.sourceSize = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));

                // image title
                singleImage.title = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.TITLE));

                singleImage.displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));


                // date of creating image
                long dateTakenMilliseconds = CursorUtil.queryMediaDateTimeMilliseconds(cursor);
                singleImage.dateTaken = StringUtils.getDateFormatted(dateTakenMilliseconds);

                // Only when asked for is the platform's MICRO_KIND thumbnail fetched and turned
                // into bytes; otherwise the reply carries no thumbnail.
                if(thumbnailSizeOptimize) {
                    Bitmap thumbnailBitmap = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(),
                            imageId, MediaStore.Images.Thumbnails.MICRO_KIND, null);
                    if (thumbnailBitmap != null) {
                        singleImage.thumbnail = BitmapUtil.convertBitmap2Bytes(thumbnailBitmap);
                    }
                }

                DoSaveImageFinishNewMode(task, singleImage);
            }
        }
        catch(Exception ex){
            Log.i("queryImageUri", ex.getMessage());
            return null;
        }
        finally{
            if (cursor != null) {
                cursor.close();
            }
        }
        return singleImage;
    }

    /*
        no error
        {
            "imageId":"24",
            "title": "this photo name",
            "path":		photo path,
            "width":4096,
            "height":2448,
            "sourceSize":5099522,
            "dateTaken": formatted time,
            "bucketId":"",
            "bucketName":"",
        }
        "imageData" . . . . . . . .
        */

    public boolean DoSaveImageFinishNewMode(AndroidTask task,ImageInfo info){
        // Sends the saved image as a binary reply: the JSON in info and the thumbnail in data,
        // with data_length 0 when there is none. Width, height and size are sent as text, e.g.
        // "4096". A null info throws on the first field, which sends the Fail reply below.
        JSONObject saveData = new JSONObject();
        try {
            saveData.put("imageId", info.imageId);
            saveData.put("title", info.title);
            saveData.put("path", info.path);
            saveData.put("width", "" + info.width);
            saveData.put("height", "" + info.height);
            saveData.put("sourceSize", "" + info.sourceSize);
            saveData.put("dateTaken", info.dateTaken);
            saveData.put("bucketId", info.bucketId);
            saveData.put("bucketName", info.bucketName);

            task.status = (short)AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
            AndroidObject response = new AndroidObject();
            response.info = saveData.toString();
            response.uuid = task.deviceId;
            response.version = 1;
            response.type = AndroidObject.kIAUObjectContentTypeBinary;
            response.data = info.thumbnail;
            response.data_length = info.thumbnail != null?info.thumbnail.length:0;
            return sendQuickCommand(task, response);


        } catch (Exception e) {
            e.printStackTrace();
        }

        task.status = (short)AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
        AndroidObject response = new AndroidObject();
        response.uuid = task.deviceId;
        response.version = 1;
        response.type = AndroidObject.kIAUObjectContentTypeString;
        return sendQuickCommand(task, response);

    }

    /*
        DoSaveImageFinish
            {
                "step": "2"
                "imageId":1324,
                "title":this photo name,
                "width":4096,
                "height":2448,
                "sourceSize":5099522,
                "path":		photo path,
                "dateTaken": formatted time,
                "thumbnailSize": "4500",
            }
            "imageThumbnail" . . . . . . . .
        if error
            {
                "step": "2"
            }
        */
    public void refreshImageDB(final String filePath, AndroidTask task) {
        // Legacy scan-and-report for DoImageSave step 2: a scan with no uri, or one whose uri is
        // outside the external images table, deletes the file and sends the step-2 error;
        // otherwise the new row and its micro thumbnail go to DoSaveImageFinish.
        Uri external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        MediaScannerConnection.scanFile(context,
                new String[] { filePath }, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        // Unlike saveFile, the file is deleted here wherever it is stored.
                        if(uri == null){
                            (new File(path)).delete();
                            DoSaveImageFinish(task, null);
                        }
                        else if(!uri.toString().startsWith(external.toString())){
                            (new File(path)).delete();
                            DoSaveImageFinish(task, null);
                        }
                        else{
                            Log.i("ExternalStorage", "Scanned " + path + ":");
                            Log.i("ExternalStorage", "-> uri=" + uri);

                            ContentResolver cr= context.getContentResolver();
                            Cursor cursor = cr.query(uri, null, null, null, null);
                            // The moveToNext result is not checked; the row at a freshly scanned
                            // uri is expected to exist.
                            cursor.moveToNext();
                            {
                                ImageInfo singleImage = new ImageInfo();
                                // image id in system database
                                long imageId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));

                                singleImage.imageId = "" + imageId;
                                // image path
                                singleImage.path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));

                                // image width
                                singleImage.width = readWidth(cursor);

                                // image height
                                singleImage.height = readHeight(cursor);

                                // image size
                                singleImage.sourceSize = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));

                                // image title
                                singleImage.title = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.TITLE));

                                // date of creating image
                                long dateTakenMilliseconds = CursorUtil.queryMediaDateTimeMilliseconds(cursor);
                                singleImage.dateTaken = StringUtils.getDateFormatted(dateTakenMilliseconds);

                                // The cursor is closed before the thumbnail request, which opens
                                // its own query.
                                cursor.close();

                                Bitmap thumbnailBitmap = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(),
                                        imageId, MediaStore.Images.Thumbnails.MICRO_KIND, null);
                                if (thumbnailBitmap != null) {
                                    singleImage.thumbnail = BitmapUtil.convertBitmap2Bytes(thumbnailBitmap);
                                }

                                DoSaveImageFinish(task, singleImage);
                            }

                        }
                    }

                });

    }

    /**
     * Builds the legacy step-2 frame: UTF-8 JSON, one zero byte, then the thumbnail bytes. With
     * 200 bytes of JSON and a 4500-byte thumbnail, the array is 4701 bytes, the zero sits at index
     * 200 and the thumbnail starts at 201. A null info, an exception or an aborted task sends only
     * {"step":"2"} with status Fail.
     */
    public boolean DoSaveImageFinish(AndroidTask task,ImageInfo info){
        byte[] bt = null;
        JSONObject saveData = new JSONObject();
        if(info != null) {
            try {
                saveData.put("imageId", info.imageId);
                saveData.put("title", info.title);
                saveData.put("path", info.path);
                saveData.put("width", "" + info.width);
                saveData.put("height", "" + info.height);
                saveData.put("sourceSize", "" + info.sourceSize);
                saveData.put("dateTaken", info.dateTaken);
                saveData.put("step", "2");

                // thumbnailSize tells the peer how many bytes follow the zero byte, "0" when there
                // is no thumbnail.
                if(info.thumbnail != null) {
                    saveData.put("thumbnailSize", "" + info.thumbnail.length);
                }
                else{
                    saveData.put("thumbnailSize", "0");
                }
                byte[] bytes = saveData.toString().getBytes("UTF-8");
                int thumbnailLength = info.thumbnail != null?info.thumbnail.length:0;
                bt = new byte[bytes.length + 1 + thumbnailLength];
                Arrays.fill(bt, (byte)0);
                System.arraycopy(bytes, 0, bt, 0, bytes.length);

                if(info.thumbnail != null) {
                    System.arraycopy(info.thumbnail, 0, bt, bytes.length + 1, thumbnailLength);
                }

                // An aborted task gets no data; it falls through to the error frame and its Abort
                // status is replaced by Fail.
                if( task.status != AndroidTask.TaskStatus.kTaskStatusAbort.ordinal() ) {
                    task.status = (short) AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
                    SendMessageByteArray(bt, task);
                    return true;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        task.status = (short)AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
        SendMessage("{\"step\":\"2\"}",task);
        return false;
    }

    // Deletes every image record from the media store; stops early when the task is aborted.
    public boolean deleteAllPhotos(AndroidTask task, byte[] data, int startPos) {
        Cursor cursor = null;
        try {

            // Fail is set first, so a null cursor or any exception below still replies with Fail.
            task.status = (short)AndroidTask.TaskStatus.kTaskStatusFail.ordinal();

            int jsonEndPos = ByteUtils.searchByte(data, (byte)0, startPos + 1);
            String strHeader;

            strHeader = new String(data, startPos + 1, jsonEndPos - startPos - 1, "UTF-8");
            JSONObject header = new JSONObject(strHeader);
            task.deviceId = header.getString("uuid");

            ContentResolver cr = context.getContentResolver();
            cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.ImageColumns._ID}, null, null, null);

            if (null != cursor) {
                // All ids are read before deleting, so the loop never deletes rows from under the
                // cursor it is still reading.
                List<Long> list = new ArrayList<>();
                while(cursor.moveToNext()){
                    list.add( cursor.getLong(0) );
                }

                ContentResolver contentResolver = context.getContentResolver();
                for( Long id: list) {
                    // The abort check runs before each delete, so at most the current id's delete
                    // finishes after an abort.
                    if(task.status == AndroidTask.TaskStatus.kTaskStatusAbort.ordinal()){
                        break;
                    }

                    // The id comes from the provider as a long, so joining it into the selection
                    // text gives a plain numeric test, e.g. _id=1324.
                    String selection = MediaStore.Images.Media._ID + "=" + id;
                    contentResolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection, null);
                }

                // After an abort the status stays Abort in the reply below; only a full pass sets
                // Finish.
                if(task.status != AndroidTask.TaskStatus.kTaskStatusAbort.ordinal()){
                    cursor.close();

                    task.status = (short)AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        AndroidObject response = new AndroidObject();
        response.uuid = task.deviceId;
        response.version = 1;
        response.type = AndroidObject.kIAUObjectContentTypeString;
        return sendQuickCommand(task, response);
    }

    /**
     * Renames an image: task.data is raw UTF-8 JSON {"id":"...","title":"..."} with no version or
     * uuid header. If parsing fails, id stays null and String.valueOf turns it into the text
     * "null", which matches no row, so the update changes 0 rows and status becomes Fail. The body
     * "1" is sent either way; only the status carries the result.
     */
    public boolean updateImage(AndroidTask task){
        Object data = task.data;
        String strImageDetail;
        String imageTitle = null;
        String id =null;
        try {
            strImageDetail = new String((byte[]) data, "UTF-8");
            JSONObject imageDetail = new JSONObject(strImageDetail);
            id = imageDetail.getString("id");
            imageTitle = imageDetail.getString("title");
        }catch(Exception ex){
            ex.printStackTrace();
        }


        ContentResolver cr = context.getContentResolver();
        ContentValues values = new ContentValues();


        values.put(MediaStore.Images.Media.TITLE, imageTitle);
        int result = cr.update(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values, MediaStore.Images.Media._ID + "=?",
                new String[]{String.valueOf(id)});

        // Exactly one changed row counts as success.
        boolean bRet = result == 1;

        if(bRet)
        {
            task.status = (short)AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
        }
        else
        {
            task.status = (short)AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
        }

        SendMessage("1", task);

        return result == 1;
    }

    /**
     * Deletes one image row by id, parsed from raw UTF-8 JSON {"id":"..."} in task.data. A parse
     * failure makes the id the text "null", which deletes nothing and gives status Fail. The body
     * "1" is sent either way; the status carries the result.
     */
    public boolean deleteImage(AndroidTask task) {
        Object data = task.data;

        String id = null;
        try {


            String strImageDetail;
            strImageDetail = new String((byte[]) data, "UTF-8");
            JSONObject imageDetail = new JSONObject(strImageDetail);
            id = imageDetail.getString("id");

        }catch(Exception ex){
            ex.printStackTrace();
        }

        ContentResolver cr = context.getContentResolver();
        int result = cr.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Images.Media._ID + "=?", new String[]{String.valueOf(id)});

        boolean bRet = result == 1;

        if(bRet)
        {
            task.status = (short)AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
        }
        else
        {
            task.status = (short)AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
        }

        SendMessage("1", task);

        return result == 1;
    }

    protected byte[] createThumbnail(long imageId,String path) {
        return null;
    }

    /*
    kCommandTypeGetImageList
    Each image is sent on its own by SendImageList:
    {
        "imageId":1324,
        "title":this photo name,
        "path":		photo path,
        "width":4096,
        "height":2448,
        "sourceSize":5099522,
        "dateTaken": formatted time
    }
    followed by the thumbnail bytes
    */
    public boolean getImageThumbnails(AndroidTask task) {

        // Legacy list: collects every image whose file exists, newest first, then sends each one
        // in its own SendImageList frame with thumbnail bytes, and ends with the message "1". The
        // bytes of each image are dropped right after its frame is sent, so only one thumbnail is
        // held at a time.
        ContentResolver cr = context.getContentResolver();
        Cursor imagecursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Images.Media._ID + " != 0", null, MediaStore.Images.Media.DATE_TAKEN + " desc");
        List<ImageInfo> imageList = new ArrayList<ImageInfo>();

        if (imagecursor != null){

            if(imagecursor.moveToFirst()) {
                do {

                    // The abort check runs once per row, before that row is read.
                    if(task.status == AndroidTask.TaskStatus.kTaskStatusAbort.ordinal()){
                        break;
                    }

                    int idx = imagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    String file = imagecursor.getString(idx);
                    File fTmp = new File(file);
                    if(fTmp.exists() == false){
                        // In a do-while, continue jumps to the moveToNext condition, so a missing
                        // file only skips its own row.
                        continue;
                    }
                    ImageInfo imageInfo = new ImageInfo();
                    imageInfo.imageId = "" + imagecursor.getLong(imagecursor.getColumnIndex(MediaStore.Images.Media._ID));
                    imageInfo.path = imagecursor.getString(idx);

                    imageInfo.width = readWidth(imagecursor);
                    imageInfo.height = readHeight(imagecursor);
                    imageInfo.sourceSize = imagecursor.getLong(imagecursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                    imageInfo.title = imagecursor.getString(imagecursor.getColumnIndex(MediaStore.Images.Media.TITLE));
                    long dateTakenMilliseconds = CursorUtil.queryMediaDateTimeMilliseconds(imagecursor);
                    imageInfo.dateTaken = StringUtils.getDateFormatted(dateTakenMilliseconds);

                    imageList.add(imageInfo);

                } while(imagecursor.moveToNext());
            }

            imagecursor.close();

            // After an abort the thumbnail phase is skipped, so none of the collected entries are
            // sent.
            if(task.status != AndroidTask.TaskStatus.kTaskStatusAbort.ordinal()){
                Map<String,String> thumbnailMap = new HashMap<String,String>();

                // One query loads every thumbnail row into a map from image id text to thumbnail
                // file path, rather than a query per image.
                Cursor thumbnailCursor = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Thumbnails.IMAGE_ID,
                                MediaStore.Images.Thumbnails.DATA},
                        null,
                        null, null);

                if(thumbnailCursor != null) {
                    while (thumbnailCursor.moveToNext()) {
                        thumbnailMap.put(thumbnailCursor.getString(0), thumbnailCursor.getString(1));
                    }

                    thumbnailCursor.close();
                }

                for (int i = 0; i < imageList.size(); ++i) {
                    ImageInfo imageInfo = imageList.get(i);
                    // Same three sources as getImageThumbnailNewMode but with a 1 MiB limit
                    // (1048576 bytes) on sending the original: a stored thumbnail file first, else
                    // the original when under 1 MiB, else createThumbnail.
                    if (thumbnailMap.containsKey(imageInfo.imageId)) {
                        String tmpPath = imageInfo.path;
                        imageInfo.path = thumbnailMap.get(""+imageInfo.imageId);
                        readFileAsThumbnail(imageInfo,null);
                        // The original path is restored after reading, so the frame reports the
                        // image's path rather than the thumbnail's.
                        imageInfo.path = tmpPath;
                        if(imageInfo.thumbnail == null) {
                            imageInfo.thumbnail = createThumbnail(Long.parseLong(imageInfo.imageId), imageInfo.path);
                            imageInfo.thumbnail_length = imageInfo.thumbnail.length;
                        }
                    }
                    else if(imageInfo.sourceSize < 1024 * 1024) {
                        readFileAsThumbnail(imageInfo,null);
                        if(imageInfo.thumbnail == null) {
                            imageInfo.thumbnail = createThumbnail(Long.parseLong(imageInfo.imageId), imageInfo.path);
                            imageInfo.thumbnail_length = imageInfo.thumbnail.length;
                        }
                    }
                    else{
                        imageInfo.thumbnail = createThumbnail(Long.parseLong(imageInfo.imageId),imageInfo.path);
                        imageInfo.thumbnail_length = imageInfo.thumbnail.length;
                    }

                    // start and end are both i, so each frame holds one entry and its length array
                    // stays small.
                    SendImageList(task, imageList, i, i);
                    imageInfo.thumbnail = null;

                }
            }
        }

        // Finish is set only when not aborted; the closing "1" goes out in both cases.
        if(task.status != AndroidTask.TaskStatus.kTaskStatusAbort.ordinal()) {
            task.status = (short)AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
        }

        imageList.clear();

        SendMessage("1" , task);

        return true;
    }

    /**
     * Reads the whole file at imageInfo.path into bt, reusing bt only when it is large enough, and
     * sets thumbnail and thumbnail_length. A missing file or an exception leaves both fields
     * unchanged, so callers test thumbnail for null afterwards. The callers shown here pass null,
     * so a new array is made each time.
     */
    private void readFileAsThumbnail(ImageInfo imageInfo,byte[] bt) {
        try {
            File ftmp = new File(imageInfo.path);
            if(!ftmp.exists()){
                return;
            }
            FileInputStream inputFile = new FileInputStream(ftmp);
            // The long length is narrowed to int, which also sets the array size.
            int fileLength = (int) ftmp.length();
            if(bt == null){
                bt = new byte[fileLength];
            }
            else if(bt.length < fileLength){
                bt = new byte[fileLength];
            }

            inputFile.read(bt,0, fileLength);
            imageInfo.thumbnail = bt;
            imageInfo.thumbnail_length = fileLength;
            inputFile.close();
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Logs the DATA path of every image row; nothing is sent to the peer.
     */
    public void getImagesPath(){
        android.content.ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,null,MediaStore.Images.Media._ID + " != 0", null,null);
        if(cursor != null){
            if(cursor.moveToFirst()){
                do{
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    Log.i("Image path ", path + "");
                }
                while(cursor.moveToNext());
            }
            cursor.close();
        }
    }

    /**
     * Replies with {"count":n,"size":bytes} for the camera bucket; the header is parsed only for
     * its uuid, and header errors return false with no reply.
     */
    private boolean DoGetCameraImageCount(AndroidTask task, byte[] data, int startPos){

        int jsonEndPos = ByteUtils.searchByte(data, (byte)0, startPos + 1);
        String strHeader;
        try {
            strHeader = new String(data, startPos + 1, jsonEndPos - startPos - 1, "UTF-8");
            JSONObject header = new JSONObject(strHeader);

            task.deviceId = header.getString("uuid");
        }
        catch(Exception ex){
            ex.printStackTrace();
            return false;
        }

        // Index 0 is the row count and index 1 is the summed size in bytes.
        long [] count_size = getCameraImageCountAndSize();
        JSONObject myObj = new JSONObject();

        try {
            myObj.put("count", count_size[0]);
            myObj.put("size", count_size[1]);


            task.status = (short)AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
            AndroidObject response = new AndroidObject();
            response.dateStr = myObj.toString();
            response.uuid = task.deviceId;
            response.version = 1;
            response.type = AndroidObject.kIAUObjectContentTypeString;
            return sendQuickCommand(task, response);


        }
        catch(Exception ex) {

            ex.printStackTrace();
            return  false;
        }

    }
    /**
     * Legacy count reply: task.data is not read, and the JSON {"count":n,"size":bytes} goes out
     * through SendMessage rather than sendQuickCommand.
     */
    private boolean DoGetImageCount(AndroidTask task) {

        long [] count_size = getImageCountAndSize();

        JSONObject myObj = new JSONObject();
        try {
            myObj.put("count", count_size[0]);
            // A JSON error is only printed, and the reply then carries whatever fields were added.
            myObj.put("size", count_size[1]);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String result = myObj.toString();

        task.status = (short)AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
        return SendMessage(result, task);
    }


    /**
     * Does nothing here; requests reach this module through RecvCommand.
     */
    @Override
    public boolean DoCommand(AndroidTask task) {
        return false;
    }


    /**
     * Sends each command type to its handler. Versioned commands start with decimal text up to the
     * first zero byte that must parse to 1; for "1\0{...}\0..." jsonEndPos is 1, and the handler
     * reads its header from index 2. Any other version returns false with no reply, and text that
     * does not parse, e.g. "2a", is caught and also returns false. Legacy types get task.data
     * unparsed, and unknown types return false.
     */
    @Override
    public boolean RecvCommand(AndroidTask task) {
        CommandType  msg = CommandType.fromCode(task.commandType);

        boolean ret = false;
        switch(msg){
            case kCommandTypeGetImageCountAndSize:
                ret = DoGetImageCount(task);
                break;
            case kCommandTypeDoDeleteAllImages:
                try{
                    byte[] data = (byte[])task.data;
                    int jsonEndPos = ByteUtils.searchByte(data, (byte)0);
                    String strHeader = new String(data, 0, jsonEndPos, "UTF-8");
                    // The version text must be a whole number; whitespace or a missing zero byte
                    // makes parseInt throw, which the catch below turns into false.
                    int version = Integer.parseInt(strHeader);
                    if(version == 1){
                        ret = deleteAllPhotos(task, data, jsonEndPos);
                    }
                    else{
                        ret = false;
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;

            case kCommandTypeGetCameraImageCountAndSize:
                try{
                    byte[] data = (byte[])task.data;
                    int jsonEndPos = ByteUtils.searchByte(data, (byte)0);
                    String strHeader = new String(data, 0, jsonEndPos, "UTF-8");
                    int version = Integer.parseInt(strHeader);
                    if(version == 1){
                        ret = DoGetCameraImageCount(task,data, jsonEndPos);
                    }
                    else{
                        ret = false;
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;


            case kCommandTypeGetImageList:
                try {
                    ret = getImageThumbnails(task);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            case kCommandTypeDoImageDelete:
                ret = deleteImage(task);
                break;
            case kCommandTypeDoImageUpdate:
                ret = updateImage(task);
                break;
            case kCommandTypeDoImageSave:
                ret = DoImageSave(task);
                break;

            case kCommandTypeDoImageSaveNewMode:
                try {
                    byte[] data = (byte[]) task.data;

                    int jsonEndPos = ByteUtils.searchByte(data, (byte)0);
                    String strHeader = new String(data, 0, jsonEndPos, "UTF-8");
                    int version = Integer.parseInt(strHeader);
                    if(version == 1){
                        ret = DoImageSaveNewMode(task, data, jsonEndPos);
                    }
                    else{
                        ret = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case kCommandTypeDoMoveImagesToAlbum:
                try{
                    byte[] data = (byte[]) task.data;

                    int jsonEndPos = ByteUtils.searchByte(data, (byte)0);
                    String strHeader = new String(data, 0, jsonEndPos, "UTF-8");
                    int version = Integer.parseInt(strHeader);
                    if(version == 1){
                        ret = copyImageToAlbum(task, data, jsonEndPos, true);
                    }
                    else{
                        ret = false;
                    }
                }catch(Exception ex){
                    ex.printStackTrace();
                }
                break;
            case kCommandTypeDoCopyImagesToAlbum:
                try{
                    byte[] data = (byte[]) task.data;

                    int jsonEndPos = ByteUtils.searchByte(data, (byte)0);
                    String strHeader = new String(data, 0, jsonEndPos, "UTF-8");
                    int version = Integer.parseInt(strHeader);
                    if(version == 1){
                        ret = copyImageToAlbum(task, data, jsonEndPos, false);
                    }
                    else{
                        ret = false;
                    }
                }catch(Exception ex){
                    ex.printStackTrace();
                }
                break;

            case kCommandTypeGetImageListInAlbum:
                try{
                    byte[] data = (byte[]) task.data;

                    int jsonEndPos = ByteUtils.searchByte(data, (byte)0);
                    String strHeader = new String(data, 0, jsonEndPos, "UTF-8");
                    int version = Integer.parseInt(strHeader);
                    if(version == 1){
                        ret = getImageListInAlbum(task, data, jsonEndPos);
                    }
                    else{
                        ret = false;
                    }
                }catch(Exception ex){
                    ex.printStackTrace();
                }
                break;
            case kCommandTypeDoCreatePhotoAlbum:
                try{
                    byte[] data = (byte[]) task.data;

                    int jsonEndPos = ByteUtils.searchByte(data, (byte)0);
                    String strHeader = new String(data, 0, jsonEndPos, "UTF-8");
                    int version = Integer.parseInt(strHeader);
                    if(version == 1){
                        ret = createOneAlbum(task, data, jsonEndPos);
                    }
                    else{
                        ret = false;
                    }
                }catch(Exception ex){
                    ex.printStackTrace();
                }
                break;
            case kCommandTypeGetImageAlbumList:
                try{
                    byte[] data = (byte[]) task.data;

                    int jsonEndPos = ByteUtils.searchByte(data, (byte)0);
                    String strHeader = new String(data, 0, jsonEndPos, "UTF-8");
                    int version = Integer.parseInt(strHeader);
                    if(version == 1){
                        ret = getImageAlbumList(task, data, jsonEndPos);
                    }
                    else{
                        ret = false;
                    }
                }catch(Exception ex){
                    ex.printStackTrace();
                }
                break;
            case kCommandTypeGetCameraImageList:
                try{
                    byte[] data = (byte[]) task.data;

                    int jsonEndPos = ByteUtils.searchByte(data, (byte)0);
                    String strHeader = new String(data, 0, jsonEndPos, "UTF-8");
                    int version = Integer.parseInt(strHeader);
                    if(version == 1){
                        ret = getCameraImageList(task, data, jsonEndPos);
                    }
                    else{
                        ret = false;
                    }
                }catch(Exception ex){
                    ex.printStackTrace();
                }
                break;
            case kCommandTypeGetImageListNewMode:
                try{
                    byte[] data = (byte[]) task.data;

                    int jsonEndPos = ByteUtils.searchByte(data, (byte)0);
                    String strHeader = new String(data, 0, jsonEndPos, "UTF-8");
                    int version = Integer.parseInt(strHeader);
                    if(version == 1){
                        ret = getImageListNewMode(task, data, jsonEndPos);
                    }
                    else{
                        ret = false;
                    }
                }catch(Exception ex){
                    ex.printStackTrace();
                }
                break;
            case kCommandTypeGetImageThumbnailNewMode:
                try{
                    byte[] data = (byte[]) task.data;

                    int jsonEndPos = ByteUtils.searchByte(data, (byte)0);
                    String strHeader = new String(data, 0, jsonEndPos, "UTF-8");
                    int version = Integer.parseInt(strHeader);
                    if(version == 1){
                        ret = getImageThumbnailNewMode(task, data, jsonEndPos);
                    }
                    else{
                        ret = false;
                    }
                }catch(Exception ex){
                    ex.printStackTrace();
                }
                break;
            case kCommandTypeDoImageDeleteNewMode:
                try{
                    byte[] data = (byte[]) task.data;

                    int jsonEndPos = ByteUtils.searchByte(data, (byte)0);
                    String strHeader = new String(data, 0, jsonEndPos, "UTF-8");
                    int version = Integer.parseInt(strHeader);
                    if(version == 1){
                        ret = deleteImagesNewMode(task, data, jsonEndPos);
                    }
                    else{
                        ret = false;
                    }
                }catch(Exception ex){
                    ex.printStackTrace();
                }
                break;

            default:
                break;
        }
        return ret;
    }


    // Layout: JSON array of lengths at offset 0, entries start at offset 512
    void SendImageList(AndroidTask task, List<ImageInfo> imageList, int start, int end) {

        JSONArray array = new JSONArray();

        // rtn is the write offset for the second pass, starting where entry bytes begin.
        int rtn = 512;
        byte[] bt = null;
        // The frame size starts at 512 for the header area and grows by each entry's info and
        // thumbnail lengths.
        int imageLength = rtn;
        int idx = start;

        try {
            for (; idx <= end; ++idx) {
                ImageInfo image = imageList.get(idx);

                JSONObject singleImage = new JSONObject();

                singleImage.put("imageId", image.imageId);
                singleImage.put("title", image.title);
                singleImage.put("path", image.path);
                singleImage.put("width", "" + image.width);
                singleImage.put("height", "" + image.height);
                singleImage.put("sourceSize", "" + image.sourceSize);
                singleImage.put("dateTaken", image.dateTaken);


                image.infoByte = singleImage.toString().getBytes("UTF-8");

                array.put("" + image.infoByte.length);

                imageLength += image.infoByte.length;

                long thumbnailLen = 0;
                // The same test decides both the length written here and whether bytes are copied
                // in the second pass, which keeps the offsets in line with the lengths.
                if (image.thumbnail != null && image.thumbnail_length != 0) {
                    thumbnailLen = image.thumbnail_length;
                }
                array.put("" + thumbnailLen);

                imageLength += thumbnailLen;

            }

            bt = new byte[imageLength];
            // Zero-filling leaves the unused part of the 512-byte header area as zero bytes after
            // the JSON length array.
            Arrays.fill(bt, (byte)0);

            byte[] bytes = array.toString().getBytes("UTF-8");
            System.arraycopy(bytes, 0, bt, 0, bytes.length);

            for (idx = start; idx <= end; ++idx) {
                ImageInfo image = imageList.get(idx);
                System.arraycopy(image.infoByte, 0, bt, rtn, image.infoByte.length);
                rtn += image.infoByte.length;
                if (image.thumbnail != null && image.thumbnail_length != 0) {
                    System.arraycopy(image.thumbnail, 0, bt, rtn, image.thumbnail_length);
                    rtn += image.thumbnail_length;
                }
            }
            SendMessageByteArray(bt, task);
            return;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return;
    }

    /**
     * Gets the total image count and byte size from one aggregate query; the raw "count(0)" and
     * "sum(...)" columns only work where the provider passes projection text into SQL, and if the
     * query throws, the row-by-row getImageCountAndSize2 gives the answer instead. A null or empty
     * cursor leaves {0, 0}.
     */
    public long [] getImageCountAndSize(){
        Cursor cursor = null;
        long[] countAndSize = new long[]{0L,0L};
        try {
            ContentResolver cr = context.getContentResolver();
            cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{"count(0)", "sum(" + MediaStore.Images.Media.SIZE + ")"}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                {
                    // The count is read with getInt and widened to long for the array.
                    long count = cursor.getInt(0);
                    long size = cursor.getLong(1);
                    countAndSize[0] = count;
                    countAndSize[1] = size;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            countAndSize = getImageCountAndSize2();
            return countAndSize;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return countAndSize;
    }


    /**
     * Fallback that walks every image row, adding 1 to the count and the SIZE column to the total;
     * an exception keeps the totals reached so far.
     */
    public long [] getImageCountAndSize2(){

        Cursor cursor = null;
        long count = 0;
        long size = 0;
        try {
            ContentResolver cr = context.getContentResolver();
            cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.SIZE}, null, null,null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    size += cursor.getLong(0);
                    ++count;
                }while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return new long[]{count, size};
    }

    /**
     * Same walk as getImageCountAndSize2, limited to rows in the FileUtils.cameraDir bucket.
     */
    public long [] getCameraImageCountAndSize2(){
        Cursor cursor = null;
        long count = 0;
        long size = 0;
        try {
            ContentResolver cr = context.getContentResolver();
            cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.SIZE},
                    MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + "=?", new String[]{FileUtils.cameraDir}, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    size += cursor.getLong(0);
                    ++count;
                }while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return new long[]{count, size};
    }


    /**
     * Camera-bucket version of getImageCountAndSize: one aggregate query with the bucket filter,
     * falling back to getCameraImageCountAndSize2 when the aggregate query throws.
     */
    public long [] getCameraImageCountAndSize(){
        Cursor cursor = null;
        long[] countAndSize = new long[]{0L,0L};
        try {
            ContentResolver cr = context.getContentResolver();
            cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{"count(0)", "sum("+MediaStore.Images.Media.SIZE+")"},
                    MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + "=?", new String[]{FileUtils.cameraDir}, null);
            if (cursor != null && cursor.moveToFirst()) {
                {
                    long count = cursor.getInt(0);
                    long size = cursor.getLong(1);
                    countAndSize[0] = count;
                    countAndSize[1] = size;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            countAndSize = getCameraImageCountAndSize2();
            return countAndSize;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return countAndSize;
    }


    // get width
    protected long readWidth(Cursor cursor){
        // In this class the result is 0, which is the width every list and save reply here
        // reports.
        return 0;
    }

    // get height
    protected long readHeight(Cursor cursor){
        // In this class the result is 0, which is the height every list and save reply here
        // reports.
        return 0;
    }

    protected void AddWidthAndHeight(ContentValues values,long width, long height){}

    // the media store tables written by the export hooks
    protected Uri getMediaUri() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    protected Uri getThumbnailUri() {
        return MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
    }
}
