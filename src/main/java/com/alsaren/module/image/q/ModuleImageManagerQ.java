/*
 * Writes images into the shared media store through a content resolver, either from a decoded
 * bitmap or by copying a file on disk. Each route builds a row of image columns, inserts it into
 * the external images collection, streams the bytes to the returned Uri and then calls
 * queryImageUri on that Uri. Failures set the task status to failed and send a reply through
 * sendQuickCommand or SendMessage. The copy and store entry points for files share one
 * implementation.
 */
package com.alsaren.module.image.q;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.alsaren.AndroidObject;
import com.alsaren.AndroidTask;
import com.alsaren.module.image.ModuleImageManager;
import com.alsaren.module.image.kitkat.ModuleImageManagerKitKat;
import com.alsaren.util.BitmapUtil;
import com.alsaren.util.FileUtil;
import com.alsaren.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

public class ModuleImageManagerQ extends ModuleImageManagerKitKat {
    public static final int moduleVersion_ = 29;
    @Override
    protected boolean storageBitmapIntoMediaStore(AndroidTask task, AndroidObject object, Bitmap decodedBitmap,String imageName,String type, String relativePath) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues imageValues = new ContentValues();
        imageValues.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, imageName);
        imageValues.put(MediaStore.Images.ImageColumns.MIME_TYPE, type);
        // SIZE is the in-memory pixel byte count, not the compressed length: a bitmap 400 rows
        // high with 1600 bytes per row records 640000.
        imageValues.put(MediaStore.Images.ImageColumns.SIZE, decodedBitmap.getRowBytes() * decodedBitmap.getHeight());
        imageValues.put(MediaStore.Images.ImageColumns.WIDTH, decodedBitmap.getWidth());
        imageValues.put(MediaStore.Images.ImageColumns.HEIGHT, decodedBitmap.getHeight());
        // The media store keeps DATE_ADDED in seconds, hence the division by 1000.
        imageValues.put(MediaStore.Images.ImageColumns.DATE_ADDED, StringUtils.getNowDateMilliSecond()/1000);
        // The caller chooses the folder, and it is set before the insert so the new item is filed
        // there.
        imageValues.put(MediaStore.MediaColumns.RELATIVE_PATH,relativePath);

        // A refused insert (null Uri) is treated as a failure and takes the fail path below.
        Uri mediaUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageValues);
        OutputStream os = null;

        try {
            if (mediaUri == null)
                throw new IOException("insert returned no Uri");
            os = resolver.openOutputStream(mediaUri);
            // The compression format follows the name's extension: "cover.png" gives "png", while
            // a name with no dot falls back to "jpg".
            int dotPos = imageName.lastIndexOf(".");
            String ext = "jpg";
            if(dotPos!=-1){
                ext = imageName.substring(dotPos + 1);
            }
            // Quality 100 is passed for every format; a false return from compress skips the
            // success branch and reaches the failure reply.
            boolean bSucc = decodedBitmap.compress(BitmapUtil.getCompressFormat(ext), 100, os);
            // Closing here, before the query, completes the written content; setting os to null
            // keeps the finally block from closing it a second time.
            os.close();
            os = null;
            if (bSucc)
            {
                // The image info this call returns is not used here; success is reported as soon
                // as compress succeeds.
                queryImageUri(mediaUri,task,true);
                return true;
            }
        } catch (IOException e) {
            Log.e("openOutputStream",e.getMessage());
        } finally {
            try {
                if(os != null)
                    os.close();
            } catch (IOException e) {
            }
        }
        // On failure the reply carries a failed status and no date, and the method returns
        // whatever sendQuickCommand returns rather than false.
        task.status = (short) AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
        object.dateStr = null;
        return sendQuickCommand(task,object);
    }
    @Override
    protected boolean copyPathIntoMediaStore(String filePath, boolean deleteFile, String originPath,String originRelativePath,AndroidTask task,boolean deleteAfter){
        return storagePathIntoMediaStore( filePath,deleteFile, originPath,originRelativePath,task,deleteAfter);
    }
    @Override
    protected boolean storagePathIntoMediaStore(String filePath, boolean deleteFile, String originPath,String originRelativePath,AndroidTask task,boolean deleteAfter) {

        File f = new File(filePath);
        String imageName = f.getName();
        int dotPos = imageName.lastIndexOf(".");
        String ext = "jpg";
        if(dotPos!=-1){
            ext = imageName.substring(dotPos + 1);
        }

        ContentResolver resolver = context.getContentResolver();
        ContentValues imageValues = new ContentValues();
        imageValues.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, imageName);
        // The MIME type is built from the extension, so "scan.png" gives "image/png" and a name
        // without a dot gives "image/jpg".
        imageValues.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/"+ext);
        imageValues.put(MediaStore.Images.ImageColumns.SIZE, f.length());
        imageValues.put(MediaStore.Images.ImageColumns.DATE_ADDED, StringUtils.getNowDateMilliSecond()/1000);
        // Two base directories are tried in turn, the app's storage folder from FileUtil and then
        // the root of external storage; the part of the source's parent folder after the first
        // base it contains becomes RELATIVE_PATH.
        File originFile = Environment.getExternalStoragePublicDirectory("");
        String privateRelativeStr = FileUtil.getFileStorageDir("",context);
        File originPathFile;
        // When originPath is given the folder comes from it, otherwise from filePath; in both
        // cases only the parent directory is kept.
        if(originPath!=null){
            originPathFile = new File(originPath);
            originPath = originPathFile.getParent();
        }else{
            originPathFile = new File(filePath);
            originPath = originPathFile.getParent();
        }
        int pos = originPath.indexOf(privateRelativeStr);
        if(pos!=-1){
            // Requiring more than one character past the base skips a parent that is the base
            // itself, which would leave nothing after the separator.
            if(originPath.length() > pos+privateRelativeStr.length()+1)
                imageValues.put(MediaStore.MediaColumns.RELATIVE_PATH, originPath.substring(pos+privateRelativeStr.length()+1));
        }else{
            // Example: a base of "/storage/emulated/0" (19 characters) and a parent of
            // "/storage/emulated/0/DCIM/Camera" give the substring from index 20, "DCIM/Camera".
            pos = originPath.indexOf(originFile.getPath());
            if(pos!=-1 && originPath.length() > pos+originFile.getPath().length()+1){
                imageValues.put(MediaStore.MediaColumns.RELATIVE_PATH, originPath.substring(pos+originFile.getPath().length()+1));
            }
        }
        // If neither base matched, the folder comes from originRelativePath: null gives
        // DIRECTORY_PICTURES, a bare name such as "Screenshots" is placed under
        // DIRECTORY_PICTURES, and a value already holding a separator, such as "DCIM/Camera", is
        // used unchanged.
        if(imageValues.get(MediaStore.MediaColumns.RELATIVE_PATH)==null){
            originRelativePath = originRelativePath!=null?(originRelativePath.indexOf(File.separator)!=-1?originRelativePath:FileUtil.DIRECTORY_PICTURES+File.separator+originRelativePath):FileUtil.DIRECTORY_PICTURES;
            imageValues.put(MediaStore.MediaColumns.RELATIVE_PATH,originRelativePath);
        }
        Uri mediaUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageValues);
        // A refused insert fails early through SendMessage and returns false, unlike later
        // failures, which return the sendQuickCommand result.
        if(mediaUri == null){
            task.status = (short) AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
            SendMessage("",task);
            return false;
        }
        OutputStream os = null;
        FileInputStream fis = null;
        // set once the image is stored, so the source file is only removed by the check below
        boolean stored = false;

        try {
            os = resolver.openOutputStream(mediaUri);
            fis = new FileInputStream(f);
            // Bytes are copied in 1024-byte chunks and only the count read is written, so a
            // 2500-byte file goes over as 1024, 1024 and 452 bytes.
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead =  fis.read(buffer, 0, 1024)) != -1) {
                os.write(buffer, 0, bytesRead);
            }
            // Both streams are closed before the query so the content is complete when read back;
            // nulling them prevents a second close in finally.
            os.close();
            os = null;
            fis.close();
            fis = null;
            // Success needs the query to return an image with a path; otherwise control falls
            // through to the failure reply although a row was inserted.
            ModuleImageManager.ImageInfo image = queryImageUri(mediaUri,task,deleteAfter);
            if(image != null && image.path!=null){
                stored = true;
                // The source is deleted only when it is not the stored file itself, compared
                // case-insensitively, so a copy that lands on the same path is kept.
                if(deleteFile && filePath.compareToIgnoreCase(image.path)!=0 ) {
                    f.delete();
                }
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
            // After a failure the source is still removed whenever deleteFile is set and the path
            // is non-empty.
            if(!stored && deleteFile && filePath.compareToIgnoreCase("")!=0 ) {
                f.delete();
            }
        }

        // The failure reply is a fresh string-typed object addressed to the task's device id, with
        // version 1.
        task.status = (short) AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
        AndroidObject object = new AndroidObject();
        object.uuid = task.deviceId;
        object.version = (short) 1;
        object.type = AndroidObject.kIAUObjectContentTypeString;
        return sendQuickCommand(task,object);
    }
}
