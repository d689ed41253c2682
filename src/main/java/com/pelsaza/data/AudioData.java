/*
 * Reads, searches, copies, renames and deletes audio entries in the Android media store, and keeps
 * the files on disk in step with them. Queries match rows on the DATA column, which holds the file
 * path, and use the external or internal audio table as the sdcard flag picks. loadAudio and
 * searchAudio turn each music row into an AudioInfo, with sizes formatted by FileSize and play
 * times passed to cal. Copies and renames change the file first and then update the media store,
 * either through a scan broadcast or a row update.
 */
package com.pelsaza.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.pelsaza.model.AudioInfo;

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

import net.sourceforge.pinyin4j.PinyinHelper;

public class AudioData  {

		/**
		 * Deletes the media-store rows for the path, then the file itself; returns true when no
		 * row matches, and false when a file that still exists can't be deleted.
		 */
		public static boolean RemoveAudio(Context context,String path,boolean sdcard){
			String where = MediaStore.Audio.Media.DATA + " = ?";
			String[] selectionArgs={path};

			ContentResolver resolver = context.getContentResolver();
			
			Uri uri=null;
			if (sdcard) {
				uri= MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
			}else {
				uri=MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
			}
			
			Cursor cursor = resolver.query(uri, null, where, selectionArgs, null);
			
			if(cursor!=null&&cursor.getCount()>0){
				cursor.moveToNext();
				// The file path is read from the first matching row before the rows are deleted,
				// because the cursor is closed and the rows are gone afterwards.
				String audiopath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
				cursor.close();
				
				int rows = resolver.delete(uri, where, selectionArgs);
				
				if (rows>0) {
					Log.i("+++++++++", "");
				}
				
				File file = new File(audiopath);
				if(!file.exists()){
					// the media provider may have removed the file with its row
					Log.i("---------", "");
					return rows > 0;
				}else {
					if (file.delete()) {
					} else {
						Log.i("---------", "");
						return false;
					}
				}
			}
			return true;
		}
		
		/**
		 * Lists external music sorted by title, but keeps only rows whose file still exists, so
		 * stale media-store entries are dropped.
		 */
		public static Vector<AudioInfo> loadAudio(Context context) {
			Vector<AudioInfo> audioList = new Vector<AudioInfo>();
			ContentResolver resolver = context.getContentResolver();
			Uri uri=MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
			Cursor cursor = resolver.query(uri, null, null, null, MediaStore.Audio.Media.TITLE + " COLLATE NOCASE ASC");
			
			if(cursor!=null&&cursor.getCount()>0){
				Log.i("===========", ""+cursor.getCount());
				
				while(cursor.moveToNext()){
					
					String support = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_MUSIC));
						
					// Rows whose IS_MUSIC value is "0" are skipped.
					if ("0".equals(support)) {
						Log.i("==========", "");
					}
					else {
						
						String musicname = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
						String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
						// DURATION is in milliseconds; dividing by 1000 passes whole seconds to
						// cal, so 185400 ms becomes 185.
						int duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
						long items = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
						
						String filedate = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_MODIFIED));
						String date = ChangeDate(filedate);
						String size = FileSize.FormetFileSize(items);					
						String playtime = cal(duration/1000);
						SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
						// The date shown is the file's own last-modified time in minutes
						// precision, not the media store's DATE_MODIFIED.
						String mdate = dateFormat.format(new Date(new File(path).lastModified()));
						if(new File(path).exists()){
							// The shown name is the file name taken from the path, so
							// "/Music/song.mp3" gives "song.mp3" in place of the stored title.
							musicname = path.substring(path.lastIndexOf("/")+1);
							audioList.add(new AudioInfo(musicname,path,size,playtime,"audio",mdate,true,true,false));
						}
		
					}
				}
								
			}
			if (cursor != null) {
				cursor.close();
			}
			
			// Collections.sort is stable, so after this case-insensitive pass, names with equal
			// pinyin keys keep that order in the pinyin sort that follows.
			Collections.sort(audioList,new Comparator<AudioInfo>() {
				public int compare(AudioInfo object1, AudioInfo object2){
					return (object1.getName().compareToIgnoreCase(object2.getName()));
				}
			});
			
			Collections.sort(audioList,new ComparatorPinYin());
			
			return audioList;
		}
		
		/**
		 * Matches keywords anywhere in DISPLAY_NAME through SQL LIKE, so "%" or "_" in keywords
		 * act as wildcards; unlike loadAudio, this does not check that the file exists.
		 */
		public static Vector<AudioInfo> searchAudio(String keywords, Context context) {
			Vector<AudioInfo> audioList = new Vector<AudioInfo>();
			ContentResolver resolver = context.getContentResolver();
			Uri uri=MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
			String selection = MediaStore.Audio.Media.DISPLAY_NAME+" like ?";
			String[] selectionArgs = new String[] { "%" + keywords + "%" };
			Cursor cursor = resolver.query(uri, null, selection, selectionArgs, MediaStore.Audio.Media.TITLE_KEY);
			
			if(cursor!=null&&cursor.getCount()>0){
				Log.i("===========", ""+cursor.getCount());
				
				while(cursor.moveToNext()){
					
					String support = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_MUSIC));
						
					if ("0".equals(support)) {
						Log.i("==========", "");
					}
					else {
						String musicname = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
						String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
						String display = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
						int duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
						long items = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
						
						String filedate = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_MODIFIED));
						// DATE_MODIFIED is in seconds; ChangeDate multiplies it into milliseconds
						// before formatting.
						String date = ChangeDate(filedate);
						String size = FileSize.FormetFileSize(items);					
						String playtime = cal(duration/1000);
						musicname = path.substring(path.lastIndexOf("/")+1);
						if(path.contains(musicname)){
							audioList.add(new AudioInfo(musicname,path,size,playtime,"audio",date,true,true,false));
						}
		
					}
				}
								
			}
			if (cursor != null) {
				cursor.close();
			}
			return audioList;
		}
		
		//copy music
		public static AudioInfo copyAudio(AudioInfo audio,Context context){
			
			File srcfile = new File(audio.getPath());
			File descfile = null;
			// length is the index of the last "." in the path, so behind holds the extension with
			// its dot, such as ".mp3".
			int length = srcfile.getPath().lastIndexOf(".");
			String behind = srcfile.getPath().substring(length, srcfile.getPath().length());
			String removename = null;
			String index = null;
			int left = 0;
			if(srcfile.getName().contains("(")&&srcfile.getName().contains(")")){
				left = srcfile.getPath().lastIndexOf("(");
				int right = srcfile.getPath().lastIndexOf(")");
				removename = srcfile.getPath().substring(left+1, right);
			}
			// A name already ending in a number in brackets just before the extension gets that
			// number raised: "song(2).mp3" tries "song(3).mp3", then "song(4).mp3" while each
			// exists.
			if(srcfile.getPath().lastIndexOf(")")+1==length&&removename.matches("[0-9]+")){
				int number = Integer.parseInt(removename);
				number = number+1;
				String descname = srcfile.getPath().substring(0, left)+"("+number+")"+behind;
				descfile = new File(descname);
				
				while (descfile.exists()) {
					number = number + 1;
					descname = srcfile.getPath().substring(0, left)+"("+number+")"+behind;
					descfile = new File(descname);
				}
			}
			else{
				// Any other name gets "(1)" before the extension, so "song.mp3" tries
				// "song(1).mp3", then "song(2).mp3" and so on until a free name is found.
				int number = 1;
				index = "("+(number)+")";
				String descname = srcfile.getPath().substring(0,length)+index+srcfile.getPath().substring(length,srcfile.getPath().length());
				descfile = new File(descname);
				
				while (descfile.exists()) {
					number = number + 1;
					index = "("+(number)+")";
					descname = srcfile.getPath().substring(0,length)+index+srcfile.getPath().substring(length,srcfile.getPath().length());
					descfile = new File(descname);
				}
			}
			
			try {
				FileInputStream fileInputStream = new FileInputStream(srcfile); 
				BufferedInputStream in = new BufferedInputStream(fileInputStream);
				FileOutputStream fileOutputStream = new FileOutputStream(descfile);
				BufferedOutputStream out = new BufferedOutputStream(fileOutputStream);
		
				// The file is copied in 5 KB chunks until read returns -1.
				byte [] buffer = new byte[5*1024]; 
				int length1; 
				while ((length1 = in.read(buffer)) != -1) {
					out.write(buffer,0,length1); 
				}
				out.flush();
				in.close();
				out.close();
				fileOutputStream.close();
				fileInputStream.close();
				}catch (Exception e) {
					e.printStackTrace();
					// a failed copy is removed and gives no entry
					descfile.delete();
					return null;
				}
			
			// The scan broadcast lets the media store add a row for the new file, so later queries
			// find it.
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	        Uri uri = Uri.fromFile(new File(descfile.getPath()));
	        intent.setData(uri);
	        context.sendBroadcast(intent);
			
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			String date = dateFormat.format(new Date(descfile.lastModified()));
			// Size and play time are reused from the source entry, since the copy holds the same
			// bytes; only name, path and date are new.
			AudioInfo copyaudio = new AudioInfo(descfile.getName(),descfile.getPath(),audio.getSize(),audio.getPlayTime(),audio.getType(),date,
					true,true,false);
			return copyaudio;
		}
		
		//Rename Audio
		public static AudioInfo RenameAudio(Context context,String newname,boolean sdcard,AudioInfo audio){
			String where = MediaStore.Audio.Media.DATA + " = ?";
			String[] selectionArgs={audio.getPath()};
			AudioInfo newAudio = null;

			ContentResolver resolver = context.getContentResolver();
			
			Uri uri=null;
			if (sdcard) {
				uri= MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
			}else {
				uri=MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
			}
			
			Cursor cursor = resolver.query(uri, null, where, selectionArgs, null);
			
			if(cursor!=null&&cursor.getCount()>0){
				cursor.moveToNext();
				String musicname = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
				String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
				// The extension comes from DISPLAY_NAME, so renaming "/Music/a.mp3" to "b" gives
				// "/Music/b.mp3" with title "b" and display name "b.mp3".
				String musicbehind = musicname.substring(musicname.lastIndexOf("."));
				
				String oldpath = path.substring(0, path.lastIndexOf("/")+1);
				File oldfile = new File(path);
				String newpath = oldpath+newname+musicbehind;
				File newfile = new File(newpath);
				// Nothing is renamed when the old file is missing or the new name is already
				// taken.
				if (!oldfile.exists()||newfile.exists()) {
					Log.i("---------", "");;
				} else {
					if (oldfile.renameTo(newfile)) {
						ContentValues contentValues = new ContentValues();
						contentValues.put(MediaStore.Audio.Media.TITLE, newname);
						contentValues.put(MediaStore.Audio.Media.DISPLAY_NAME, newname + musicbehind);
						contentValues.put(MediaStore.Audio.Media.DATA, newpath);
						// The update still selects by the old path; if it changes no row, the file
						// stays renamed and null is returned.
						int rows = resolver.update(uri, contentValues, MediaStore.Audio.Media.DATA+"= ?", selectionArgs);
						if (rows>0) {
							Log.i("+++++++++++++", "");
							contentValues.clear();
							audio.setName(newname + musicbehind);
							audio.setPath(oldpath+newname+musicbehind);
							newAudio = audio;
						} else {
							Log.i("------------", "");
							contentValues.clear();
						}
					} else {
						Log.i("----------", "");
					}
				}
			}
			
			return newAudio;
		}
		
		/**
		 * Orders entries by a key made from the pinyin readings of each character in the name.
		 */
		private static class ComparatorPinYin implements Comparator<AudioInfo>
	    {
	        public int compare(AudioInfo object1, AudioInfo object2)
	        {
	            String py1 = ToPinYinString(object1.getName());
	            String py2 = ToPinYinString(object2.getName());
	            return py1.compareTo(py2);
	        }
	 
	        private String ToPinYinString(String str)
	        {
	            StringBuilder pinyin = new StringBuilder();
	            for(int i=0; i<str.length(); i++)
	            {
	                String[] s = PinyinHelper.toHanyuPinyinStringArray(str.charAt(i));
	                // Characters with no pinyin reading add nothing to the key, so names with no
	                // Chinese characters all get an empty key and keep the order of the earlier
	                // sort.
	                if(s != null && s.length > 0)
	                {
	                    // A character with several readings contributes all of them, in the order
	                    // the library returns.
	                    for (String py : s)
	                    {
	                        pinyin.append(py);
	                    }
	                }
	            }
	            return pinyin.toString();
	        }
	    }
		
		/**
		 * Takes epoch seconds as text and formats them as "yyyy-MM-dd HH:mm:ss"; for example
		 * "1000" becomes 1000000 ms before formatting.
		 */
		private static String ChangeDate(String s){
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			long lt = Long.valueOf(s);
			lt = lt * 1000;
			String date = dateFormat.format(new Date(lt));
			return date;
		}
		
		/**
		 * Receives a length in whole seconds and splits it into hours, minutes and seconds.
		 */
		private static String cal(int temp)
		{
			int min = 0;
			int hour = 0; 
			int second = temp;
			
			if (temp > 3600)
			{
				hour = temp / 3600;
				temp = temp % 3600;
				if(temp != 0)
				{
					if (temp > 60)
					{
						min = temp / 60; 
						temp = temp % 60; 
						if(temp != 0)
						{
							second = temp;
						} 
						else 
						{
							second = 0;
						}
					} 
					else 
					{
						min = 0; second = temp;
					}
				} 
				else
				{
					min = 0; 
					second = 0;
				}
				return String.format("", hour)+ ":" + String.format("", min)+ ":" + String.format("", second);
			}
			
			else if (temp < 60)
			{
				second = temp;
				return String.format("", second);
			} 
			else
			{
				min = temp / 60; 
				second = temp % 60; 
				if(second != 0) 
				{
					second = second;
				} 
				else
				{
					second = 0;
				}
				return String.format("", min)+ ":" + String.format("", second);
			}
		}
}
