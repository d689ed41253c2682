/*
 * Works with videos indexed by the Android media store. It lists and searches them into AppCard
 * objects, and it renames, deletes or copies a video file while keeping the store's rows in step.
 * Each public method queries a ContentResolver and reads columns from the cursor. It then formats
 * sizes, durations and dates into text before building the cards. Listing keeps only rows whose
 * file still exists and orders them by title, with a pinyin comparison applied last.
 */
package com.pelsaza.clean;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.pelsaza.model.AppCard;
import com.alsaren.util.CursorUtil;
import net.sourceforge.pinyin4j.PinyinHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Vector;

public class MediaUtils {

    /**
     * Turns a timestamp in seconds into local date and time text; for example, "90" becomes 90000
     * milliseconds after the epoch before formatting. A null input returns null, and text that is
     * not a number makes Long.valueOf throw.
     */
    private static String formatTimestamp(String timestamp) {

        if (timestamp==null) {
            return null;
        }

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long l = Long.valueOf(timestamp) *1000;

        return df.format(new Date(l));
    }
    /**
     * 更改视频名称
     * @param context
     * @param pFileName
     * @param external
     * @param videoinfo
     */
    public static AppCard renameVideo(final Context context, String pFileName, boolean external, AppCard videoinfo){

        // Looks up the store row by the card's current path, renames the file in its folder while
        // keeping the extension, then points the row at the new path. The card is returned
        // unchanged when no row matches, the file is missing, the target name is taken, the rename
        // fails or no row is updated. It is changed only after both steps succeed.
        String pFilePath=videoinfo.getPath();
        String[] whereArgs = new String[]{pFilePath};
        final ContentResolver resolver=context.getContentResolver();
        Uri uri=external?MediaStore.Video.Media.EXTERNAL_CONTENT_URI: MediaStore.Video.Media.INTERNAL_CONTENT_URI;
        Cursor cursor = resolver.query(uri , null, MediaStore.Video.Media.DATA + " = ?", whereArgs,null);
        if (cursor==null || cursor.getCount()<=0 ) {
            return videoinfo;
        }

        cursor.moveToNext();

        //获取扩展名和文件路径
        int nameIndex=cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);
        int pathInx=cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
        String fileNameExtName=cursor.getString(nameIndex);
        String filePath=cursor.getString(pathInx);
        // For display name "clip.mp4", path "/v/clip.mp4" and new name "trip", extName is ".mp4",
        // fileDir is "/v/" and the target becomes "/v/trip.mp4".
        String extName=fileNameExtName.substring(fileNameExtName.lastIndexOf("."));
        String fileDir=filePath.substring(0, filePath.lastIndexOf("/")+1);
        //原文件
        File file=new File(filePath);
        //新文件路径
        String pFilePathAdd=fileDir+pFileName+extName;
        File pFile=new File(pFilePathAdd);
        if (!file.exists()||pFile.exists()) {
           Log.i("---------","");
            return videoinfo;
        }
        // The file is renamed before the row is touched, so a failed rename leaves the store as it
        // was.
        if (file.renameTo(pFile)) {
            //原文件重命名完毕，更新数据库
            ContentValues values=new ContentValues();
            values.put(MediaStore.Video.Media.TITLE, pFileName);
            values.put(MediaStore.Video.Media.DISPLAY_NAME, pFileName+extName);
            values.put(MediaStore.Video.Media.DATA, pFilePathAdd);

            // The update still matches on the old path because the row keeps it until this call
            // changes it.
            int row = resolver.update(uri, values, MediaStore.Video.Media.DATA + "= ?", whereArgs);

            if (row>0) {
                Log.i("+++++++++++++","");
                values.clear();
                videoinfo.setTitle(pFileName+extName);
                videoinfo.setPath(fileDir+pFileName+extName);
                return videoinfo;
            }else {
                Log.i("------------", "");
                values.clear();
            }

        }else {
            Log.i("----------","");
        }
        return videoinfo;
    }

    /**
     * 删除一条视频记录
     * @param context
     * @param videoPath
     * @param external
     */
    public static boolean deleteVideo (Context context, String videoPath, boolean external ){

        // Returns true when no row has the path, since nothing is left to delete. It also returns
        // true once the file is deleted, whether or not a row is then removed. It returns false
        // only when the file is missing or cannot be deleted.
        String[] where = {videoPath};


        final  ContentResolver resolver=context.getContentResolver();
        Uri uri=external?MediaStore.Video.Media.EXTERNAL_CONTENT_URI: MediaStore.Video.Media.INTERNAL_CONTENT_URI;
        Cursor cursor = resolver.query(uri, null, MediaStore.Video.Media.DATA + " = ?", where,null);

        if (cursor==null || cursor.getCount()<=0 ) {
            return true;
        }
        cursor.moveToNext();
        int path = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
        String videoFilePath=cursor.getString(path);
        cursor.close();

        //删除本地视频文件
        File file=new File(videoFilePath);
        if (file.exists()) {
            // A row is only removed after its file is gone from disk.
            if (file.delete()) {
                //删除数据库中的记录
                if (resolver.delete(uri, MediaStore.Video.Media.DATA + " = ?", where)>0) {
                    Log.i("+++++++++","");
                }
                return true;
            }else {
                Log.i("---------","");
            }
        }else {
            Log.i("---------","");
        }

        return false;
    }
    /**
     * 复制一条视频记录
     * @param videoinfo
     */
    public static AppCard copyVideo(AppCard videoinfo,Context context) {
       
        // Copies the file beside itself under a numbered name: "/v/a.mp4" becomes "/v/a(1).mp4",
        // or "(2)" and upward while that name exists. When the name already ends in a bracketed
        // number right before the extension, that number is counted up instead, so "/v/a(3).mp4"
        // yields "/v/a(4).mp4".
        File file = new File(videoinfo.getPath());// 源文件
        int dotIndex=-1;
        if(file.getPath().lastIndexOf(".")!=-1) dotIndex=file.getPath().lastIndexOf(".");
        //拓展名
        String extension=file.getPath().substring(dotIndex, file.getPath().length());
        //源文件文件名
        int start=0;
        String filename=null;
        String copyNumber=null;

        if (file.getName().contains("(")&&file.getName().contains(")")) {
            start=file.getPath().lastIndexOf("(");
            int closeBracketIndex=file.getPath().lastIndexOf(")");
            copyNumber=file.getPath().substring(start+1, closeBracketIndex);//标号
        }


        File newFile=null;
        // Numbering continues only when the closing bracket sits right before the dot and the text
        // between the brackets is all digits; otherwise "(1)" is inserted before the extension.
        if ((file.getPath().lastIndexOf(")")+1)==dotIndex && copyNumber.matches("[0-9]+")) {
            int i=Integer.parseInt(copyNumber);
            i++;
            filename=file.getPath().substring(0,start)+"("+i+")"+extension;
            newFile=new File(filename);
            while (newFile.exists()) {
                i++;
                filename=file.getPath().substring(0,start)+"("+i+")"+extension;
                newFile=new File(filename);
            }
        }else {
            int i=1;
            filename=file.getPath().substring(0,dotIndex)+"("+i+")"+ file.getPath().substring(dotIndex, file.getPath().length());
            newFile=new File(filename);
            while (newFile.exists()) {
                i++;
                filename=file.getPath().substring(0,dotIndex)+"("+i+")"+ file.getPath().substring(dotIndex, file.getPath().length());
                newFile=new File(filename);
            }
        }
        try {
            FileInputStream fis = new FileInputStream(file);
            BufferedInputStream bis = new BufferedInputStream(fis);
            FileOutputStream fos = new FileOutputStream(newFile);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            // Copies through a 5120-byte buffer until read returns -1 at end of file.
            byte[] b = new byte[1024 * 5];
            int length;
            while ((length = bis.read(b)) != -1) {
                bos.write(b, 0, length);
            }
            bos.flush();
            bis.close();
            bos.close();
            fos.close();
            fis.close();
        } catch (Exception e) {
            // a failed copy is removed and gives no card
            newFile.delete();
            return null;
        }
        // Asks the media scanner to index the new file so it appears in the store.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(newFile.getPath()));
        intent.setData(uri);
        context.sendBroadcast(intent);
        String date = new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(newFile.lastModified()));
        // The copy reuses the source card's bitmap, subtitle, label and status, and takes its
        // name, path and formatted modified time from the new file.
        AppCard videolist=new AppCard(newFile.getName(), videoinfo.getBitmap(), newFile.getPath(),videoinfo.getSubtitle(),videoinfo.getLabel(),videoinfo.getStatus(),date,true,true,false);
        return videolist;
    }

    /**
     * 加载本地视频
     * @param context
     * @return
     */
    public static Vector<AppCard> loadVideos(Context context){
        // Queries the external store only while external storage is mounted; otherwise the empty
        // vector is returned.
        Vector<AppCard> videolist=new Vector<AppCard>();
        final ContentResolver resolver= context.getContentResolver();
        if (isSDcardReady()) {
            Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Video.Media.TITLE + " COLLATE NOCASE ASC");

            if(cursor ==null || cursor.getCount() <= 0){
                if (cursor != null) {
                    cursor.close();
                }
                return videolist;
            }

            while (cursor.moveToNext()){
                String thumbPath = cursor.getColumnIndex("") < 0 ? null : cursor.getString(cursor.getColumnIndex(""));
                String artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
                int duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
                String _date= CursorUtil.queryOneOfColumnsStringValue(cursor,MediaStore.Video.Media.DATE_TAKEN,MediaStore.Video.Media.DATE_ADDED,MediaStore.Video.Media.DATE_MODIFIED);
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));


                String date=formatTimestamp(_date);


               String sdsize= SizeFormatter.formatSize(size);
               String sdduration=formatDuration(duration/1000);
                // The name is the text after the last slash, so "/v/a.mp4" gives "a.mp4"; the date
                // shown is the file's own last-modified time.
                String name=path.substring(path.lastIndexOf("/")+1);
                //修改日期
                String moditified=new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(new File(path).lastModified()));

                // Rows whose file no longer exists are dropped, so the list holds only files
                // present on disk.
                if (new File(path).exists()) {
                    // The size and duration texts fill the slots that copyVideo reads back as
                    // subtitle and label.
                    AppCard videoSummary=new AppCard(name,null,path,sdsize,sdduration,"video",moditified,true,true,false);
                    videolist.add(videoSummary);
                }

            }

            cursor.close();

            Collections.sort(videolist, new Comparator<AppCard>() {
                @Override
                public int compare(AppCard o1, AppCard o2) {
                    return o1.getTitle().compareToIgnoreCase(o2.getTitle());
                }
            });
        }
        // Collections.sort is stable, so titles with equal pinyin strings keep the
        // case-insensitive order of the first sort. This includes titles with no characters the
        // helper can read.
        Collections.sort(videolist,new PinyinComparator());
        return videolist;
    }
    /**
     * 搜索本地视频
     * @param filename 要搜索的文件名
     * @return 视频列表
     */
    public static Vector<AppCard> searchVideos(String filename,Context context){

        // Matches titles containing the given text with a LIKE pattern, so a percent sign or
        // underscore in it acts as a wildcard. Unlike loadVideos, it checks neither the storage
        // state nor whether each file exists, and its dates come from DATE_MODIFIED in another
        // pattern.
        final ContentResolver resolver= context.getContentResolver();
        //本地存储中的视频
        Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,  null, MediaStore.Video.Media.TITLE +" like ?", new String[]{"%"+filename+"%"}, MediaStore.Video.Media.TITLE);

        Vector<AppCard> videolist=new Vector<AppCard>();
        if (cursor==null || cursor.getCount()<=0) {
            if (cursor != null) {
                cursor.close();
            }
            return videolist;
        }
        Log.i("===========",cursor.getCount()+"");
        while ( cursor.moveToNext()){
            String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
            String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
            int duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
            long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
            String date_modify = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED));
            //转换格式
            String formattedDate = formatTimestamp(date_modify);

          String sdsize= SizeFormatter.formatSize(size);
          String sdduration=formatDuration(duration/1000);
            String name=path.substring(path.lastIndexOf("/")+1);
            AppCard video=new AppCard(name,null,path,sdsize,sdduration,"audio",formattedDate,true,true,false);
            videolist.add(video);
        }
        cursor.close();

        return videolist;

    }
    private static boolean isSDcardReady(){
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ;
    }

    /**
     * Splits a length in seconds. Above 3600 it takes hours and the rest, so 3725 gives 1 hour, 2
     * minutes and 5 seconds. Up to 3600 it takes minutes and seconds, so exactly 3600 gives 60
     * minutes and 0 seconds. Below 60 it keeps seconds alone.
     */
    private static String formatDuration(int duration){
        int secondsPastHour=duration%3600;
        String hours_string="";
        String minutes_string="";
        String seconds_string="";
        if (duration>(60*60)) {
            int hours=duration/3600;
            int minutes=0;
            int seconds=secondsPastHour;

            if (secondsPastHour == 0) {
                minutes = 0;
                seconds = 0;
            } else {
                if (secondsPastHour > 60) {
                    minutes = secondsPastHour / 60;
                    seconds = secondsPastHour % 60;
                    if (seconds == 0) {
                        seconds = 0;
                    }
                }
            }
            hours_string=String.format("", hours);
            minutes_string=String.format("", minutes);
            seconds_string=String.format("", seconds);

            return hours_string+":"+minutes_string+":"+seconds_string;

        }else{
            if (duration < 60) {
                seconds_string=String.format("", duration);
                return  seconds_string;
            }else{
                int minutes =duration/60;
                int seconds=duration%60;
                if (seconds==0) {
                    seconds=0;
                }
                minutes_string=String.format("", minutes);
                seconds_string=String.format("", seconds);
                return  minutes_string+":"+seconds_string;
            }
        }

    }
    /**
     * Orders cards by the pinyin readings of their titles, joined per character. A character with
     * several readings adds all of them in the order returned, and a character with none is
     * skipped.
     */
    private static class PinyinComparator implements Comparator<AppCard> {

        private String toPinyin(String text){

            StringBuilder sb=new StringBuilder();
            for (int i = 0; i < text.length(); i++) {

                String[] string = PinyinHelper.toHanyuPinyinStringArray(text.charAt(i));
                if (string == null || string.length <= 0) {
                    continue;
                }
                for (String s : string) {
                    sb.append(s);
                }

            }
            return sb.toString();
        }

        @Override
        public int compare(AppCard inf1, AppCard inf2) {
            String application_name = inf1.getTitle();
            String app_name = inf2.getTitle();

            String app_name_pingying = toPinyin(application_name);
            String app_name_pinqg = toPinyin(app_name);

            // The result is plain String order on the joined readings, which is case-sensitive.
            return app_name_pingying.compareTo(app_name_pinqg);
        }
    }
}
