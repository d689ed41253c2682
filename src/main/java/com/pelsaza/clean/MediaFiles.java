/*
 * Reads, searches and changes audio entries in the Android media store, and copies files, wrapping
 * each result in a PackageInfo2 item for display. getAllAudio and searchAudio query the external
 * audio table and skip rows not flagged as music. They turn size, duration and timestamp into
 * display strings through the private formatters. deleteMediaFile and renameMediaFile look up a
 * row by its file path, then change both the provider row and the file on disk. duplicateFile
 * writes a numbered copy beside the original and asks the media scanner to index it.
 */
package com.pelsaza.clean;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.pelsaza.model.PackageInfo2;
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

public class MediaFiles {

	/**
	 * 将数据库中的时间戳转化为格式化的日期时间
	 * @param timestamp 数据库中的时间戳 
	 * @return 返回格式化的日期时间
	 */
	
	private static String formatTimestamp(String timestamp) {    
		SimpleDateFormat sdf = new SimpleDateFormat(    
				"yyyy-MM-dd HH:mm:ss");    
		// The stored value counts seconds, while Date takes milliseconds. For example, 1500000000
		// becomes 1500000000000 ms before being formatted in the device's default time zone.
		long time = Long.valueOf(timestamp) * 1000;    
		String datetime = sdf.format(new Date(time));    
		return datetime;   
	}  
	
	/**
	 * 删除媒体文件
	 * @param mContext 当前的Context对象
	 * @param filePath 需要被删除的文件的路径
	 * @param isExternalDevice 被删除的文件是否在外部设备上
	 * @return 媒体库中无此记录或文件删除成功时返回true
	 */
	public static boolean deleteMediaFile(Context mContext, String filePath, boolean isExternalDevice){
		
		String[] removePath = new String[]{filePath};
		ContentResolver resolver = mContext.getContentResolver();
		// Only the audio table is searched, on the chosen volume, and the row must match the exact
		// file path.
		Uri uri = isExternalDevice ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
		Cursor mediaCursor = resolver.query(uri, null, MediaStore.Audio.Media.DATA + " = ?", removePath, null);
		//判断媒体库中是否存在该条记录
		if(mediaCursor == null || mediaCursor.getCount() <= 0)
			return true;
		//获得这条记录文件真实存在的路径
		mediaCursor.moveToNext();
		// A missing row counts as success. The real path is read before the row is deleted,
		// because it cannot be looked up afterwards.
		String actualFilePath = mediaCursor.getString(mediaCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
		mediaCursor.close();
		//删除数据库中的这条记录
		int d = resolver.delete(uri, MediaStore.Audio.Media.DATA + " = ?", removePath);
		if(d > 0)
			Log.i("+++++++++", "");
		//删除文件 (the media provider may already have removed it with its row)
		File file = new File(actualFilePath);
		// Returns true when the file is gone either way, and false only when it still exists and
		// cannot be deleted.
		if(!file.exists() || file.delete())
			return true;
		Log.i("---------", "");
		return false;
	}
	
	/**
	 * 重命名媒体文件，重命名后更新item的标题和路径
	 * @param mContext 当前的Context对象
	 * @param newName 新的媒体文件的名字
	 * @param isExternalDevice 被修改的文件是否在外部设备上
	 * @param item 被重命名的文件项
	 * @return 更新后的item，失败时返回null
	 */
	public static PackageInfo2 renameMediaFile(Context mContext, String newName, boolean isExternalDevice, PackageInfo2 item){
		
		String[] oldPath = new String[]{item.getPath()};
		ContentResolver resolver = mContext.getContentResolver();
		Uri uri = isExternalDevice ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
		Cursor mediaCursor = resolver.query(uri, null, MediaStore.Audio.Media.DATA + " = ?", oldPath, null);
		//判断媒体库中是否存在该条记录
		if(mediaCursor == null || mediaCursor.getCount() <= 0)
			return null;
		//获得这条记录文件真实存在的名字和路径
		mediaCursor.moveToNext();
		String oldFileName = mediaCursor.getString(mediaCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
		String absolutePath = mediaCursor.getString(mediaCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
		// The extension comes from the stored display name and the folder from the stored path.
		// For track.mp3 under /sdcard/Music/ with newName song, the target is
		// /sdcard/Music/song.mp3.
		String fileExtension = oldFileName.substring(oldFileName.lastIndexOf("."));
		String parentPath = absolutePath.substring(0, absolutePath.lastIndexOf("/") + 1);
		
		File oldFile = new File(absolutePath);
		File newFile = new File(parentPath + newName + fileExtension);
		if(!oldFile.exists() || newFile.exists()){//如果原文件不存在或新命名的文件已存在
			Log.i("---------", "");
			return null;
		}
		// The file is renamed first, and then the row's title, display name and path are rewritten
		// to match. The item is changed only when that update touches at least one row.
		boolean result = oldFile.renameTo(newFile);
		if(result){
			ContentValues values = new ContentValues();
			values.put(MediaStore.Audio.Media.TITLE, newName);
			values.put(MediaStore.Audio.Media.DISPLAY_NAME, newName + fileExtension);
			values.put(MediaStore.Audio.Media.DATA, parentPath + newName + fileExtension);
			int d = resolver.update(uri, values, MediaStore.Audio.Media.DATA + "= ?", oldPath);
			if(d > 0){
				
				Log.i("+++++++++++++", "");
				values.clear();
				item.setTitle(newName+fileExtension);
				item.setPath(parentPath + newName + fileExtension);
				return item;
			}
			else{
				Log.i("------------", "");
				values.clear();
				return null;
			}
		}
		else{
			Log.i("----------", "");
			return null;
		}
		
	}

	/**
	 * 将时长转化为精确的时分秒格式 类的内部函数
	 * 
	 * @param seconds
	 *            时长
	 */
	private static String formatDuration(int seconds) {

		int h = 0;
		int min = 0;
		int s = 0;
		if (seconds < 60) {
			s = seconds;
			String _s = String.format("", s);

			return _s;

		} else {
			if (seconds >= 60 && seconds <= 3600) {
				// Splits whole seconds into parts; for example, 150 gives min 2 and s 30.
				min = seconds / 60;
				s = seconds % 60;

				if (s == 0) {
					s = 0;
				}
				String _min = String.format("", min);
				String _s = String.format("", s);

				return _min + ":" + _s.toString();

			} else {

				// For example, 3725 gives h 1 with remainder 125, then min 2 and s 5.
				h = seconds / 3600;
				int temp = seconds % 3600;
				if (temp != 0) {
					if (temp > 60) {

						min = temp / 60;
						s = temp % 60;
						if (s == 0) {
							s = 0;
						}
					} else {
						min = 0;
						s = temp;
						if (s == 0) {
							s = 0;
						}
					}
				} else {
					min = 0;
					s = 0;
				}
				String _h = String.format("", h);
				String _min = String.format("", min);
				String _s = String.format("", s);

				return _h + ":" + _min.toString() + ":" + _s.toString();

			}

		}

	}
	
	public static PackageInfo2 duplicateFile(PackageInfo2 item,Context mContext){
		
		File oldFile = new File(item.getPath());
		
		int point = oldFile.getPath().lastIndexOf(".");
		// The extension starts at the last dot of the whole path, such as .mp3 for
		// /sdcard/a/song(2).mp3.
		String endName = oldFile.getPath().substring(point,oldFile.getPath().length());
		int openBracketIndex = 0;
		int closeBracketIndex = 0;
		String result = null;
		if(oldFile.getName().contains("(")&&oldFile.getName().contains(")")){
			openBracketIndex = oldFile.getPath().lastIndexOf("(");
			closeBracketIndex = oldFile.getPath().lastIndexOf(")");
			result = oldFile.getPath().substring(openBracketIndex+1, closeBracketIndex);
		}
		File newFile;
		// A name whose bracketed number sits right before the extension is counted upward:
		// song(2).mp3 first tries song(3).mp3, then higher numbers until one is free.
		if(oldFile.getPath().lastIndexOf(")")+1==point&&result.matches("[0-9]+")){
			int num = Integer.parseInt(result);
			num ++;
			newFile = new File(oldFile.getPath().substring(0,openBracketIndex)+"("+num+")"+endName);
			while(newFile.exists()){
				num++;
				newFile = new File(oldFile.getPath().substring(0,openBracketIndex)+"("+num+")"+endName);
			}
		}
		else{
			// Any other name gets (1) before the extension, so song.mp3 becomes song(1).mp3, or
			// song(2).mp3 and so on if that name is taken.
			newFile = new File(oldFile.getPath().substring(0,point)+"(1)"
					+oldFile.getPath().substring(point,oldFile.getPath().length()));
			int num = 1;
			while(newFile.exists()){
				num++;
				newFile = new File(oldFile.getPath().substring(0,point)+"("+num+")"
						+oldFile.getPath().substring(point,oldFile.getPath().length()));
			}
		}
		
		try {
			FileInputStream inpStream = new FileInputStream(oldFile);
			BufferedInputStream buInpStream = new BufferedInputStream(inpStream);
			
			FileOutputStream outStream = new FileOutputStream(newFile);
			BufferedOutputStream buOutStream = new BufferedOutputStream(outStream);
			
			byte[] buffer = new byte[5*1024];
			int len = 0;
			// Copies in 5 KB blocks until read reports end of stream with -1.
			while((len = buInpStream.read(buffer))!=-1){
				buOutStream.write(buffer,0,len);
			}
			buOutStream.flush();
			buInpStream.close();
			buOutStream.close();
			outStream.close();
			inpStream.close();
		} catch (Exception e) {
			e.printStackTrace();
			// a failed copy is removed and gives no item
			newFile.delete();
			return null;
		}
		// The scan broadcast asks the media store to index the copy so it can show up in later
		// media queries.
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intent.setData(Uri.fromFile(new File(newFile.getPath())));
		mContext.sendBroadcast(intent);
		SimpleDateFormat form = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		String date = form.format(new Date(newFile.lastModified()));
		// The new item takes its name, path and date from the copy and its remaining fields from
		// the original item.
		return new PackageInfo2(newFile.getName(), newFile.getPath(), item.getPackageName() , item.getVersion()
				, item.getLabel(), date, true, true, false);
		
	}
	
	/**
	 * 获取全部音频文件信息
	 * 
	 * @return 返回全部音频文件项信息
	 */
	
	public static Vector<PackageInfo2> getAllAudio(Context mContext) {
		Vector<PackageInfo2> _audioItems = new Vector<>();

		ContentResolver cr = mContext.getContentResolver();
		Uri audioUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

		// Only the external volume is read, ordered by title without regard to case.
		Cursor cursor = cr.query(audioUri, null, null, null, MediaStore.Audio.Media.TITLE +" COLLATE NOCASE"+" ASC");

		if (cursor != null && cursor.getCount() > 0) {
			Log.i("===========", cursor.getCount()+"");
			while (cursor.moveToNext()) {

				String _flag = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_MUSIC));
				if("0".equals(_flag)){
					Log.i("==========", "");
					continue;
				} else {
					String _title = cursor
							.getString(cursor
									.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
					String _path = cursor.getString(cursor
							.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
					int _duration = cursor.getInt(cursor
							.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));

					long _size = cursor.getLong(cursor
							.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
					String _timestamp = cursor.getString(cursor
							.getColumnIndexOrThrow("date_modified"));

					_timestamp = formatTimestamp(_timestamp);
					String _size1 = SizeFormatter.formatSize(_size);

					// The provider gives milliseconds, and integer division drops the fraction, so
					// 125900 ms becomes 125 s.
					String duration = formatDuration(_duration / 1000);
					File file = new File(_path);

					SimpleDateFormat date = new SimpleDateFormat(
							"yyyy/MM/dd HH:mm");
					String path_date = date.format(new Date(file.lastModified()));
					// Rows whose file is gone from disk are dropped. The shown date is the file's
					// own last-modified time, and the title is the last path segment rather than
					// the TITLE column.
					if(!(new File(_path).exists())){
						continue;
					}
					String title = _path.substring(_path.lastIndexOf("/") + 1);

					_audioItems.add(new PackageInfo2(title, _path, _size1, duration, "audio",path_date, true,
							true, false));

				}

			}			

		}
		if (cursor != null) {
			cursor.close();
		}
		// Collections.sort is stable, so the pinyin sort that follows keeps this case-insensitive
		// order among titles with equal pinyin keys, such as titles with no Chinese characters.
		Collections.sort(_audioItems, new Comparator<PackageInfo2>() {
			@Override
			public int compare(PackageInfo2 lhs, PackageInfo2 rhs) {
				String title1 = lhs.getTitle();
				String title2 = rhs.getTitle();
				return title1.compareToIgnoreCase(title2);
			}
		});
		Collections.sort(_audioItems, new PinyinComparator());
		return _audioItems;
	}

	/**
	 * Matches the keyword anywhere in the display name through a LIKE pattern, so love becomes
	 * %love%, and any % or _ in the keyword also acts as a wildcard. Results follow the provider's
	 * title key. Unlike getAllAudio, it does not check that files exist, does not re-sort, and
	 * shows the provider's modification timestamp.
	 */
	public static Vector<PackageInfo2> searchAudio(final String keyword, Context mContext){
		Vector<PackageInfo2> _audios = new Vector<PackageInfo2>();
		ContentResolver resolver = mContext.getContentResolver();
		Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		String selection =  MediaStore.Audio.AudioColumns.DISPLAY_NAME + " like ?";
		Cursor cursor = resolver.query(uri, null, selection, new String[]{"%" + keyword + "%"}, MediaStore.Audio.AudioColumns.TITLE_KEY);

		if(cursor != null && cursor.getCount() > 0){
			Log.i("===========", cursor.getCount() + "");
			while (cursor.moveToNext()) {
				String _flag = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_MUSIC));
				//检测此音频是否是音乐
				if("0".equals(_flag)){
					Log.i("==========", "");
					continue;
				}
				String _title = cursor
						.getString(cursor
								.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
				String _path = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
				String _fileName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
				int _duration = cursor.getInt(cursor
						.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));

				long _size = cursor.getLong(cursor
						.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
				String _timestamp = cursor.getString(cursor
						.getColumnIndexOrThrow("date_modified"));

				_timestamp = formatTimestamp(_timestamp);
				String _size1 = SizeFormatter.formatSize(_size);

				String duration = formatDuration(_duration / 1000);
				// The title is the last path segment, so with no slash in the path the whole path
				// is used.
				String title = _path.substring(_path.lastIndexOf("/") + 1);
				//检测路径是否包含文件名
				if(_path.contains(title)){
					PackageInfo2 item = new PackageInfo2(title, _path, _size1, duration, "audio",
							_timestamp, true, true, false);
					_audios.add(item);
				}
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return _audios;
	}

	/**
	 * 拼音比较器类
	 * 
	 */
	private static class PinyinComparator implements Comparator<PackageInfo2> {
		private String toPinyin(char hanzi) {
			// Every reading pinyin4j returns for a character is appended in order, so a character
			// with two readings contributes both. Characters with no reading, such as Latin
			// letters and digits, give an empty string.
			String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(hanzi);//取得汉字的拼音
			StringBuilder ret = new StringBuilder();
			if (pinyin != null && pinyin.length > 0) {
				for (int i = 0; i < pinyin.length; i++) {
					ret.append(pinyin[i]);
				}
			}
			return ret.toString();
		}

		private String toPinyin(String s) {
			StringBuilder ret = new StringBuilder();
			for (int i = 0; i < s.length(); i++) {
				ret.append(toPinyin(s.charAt(i)));
			}
			return ret.toString();
		}

		@Override
		public int compare(PackageInfo2 item1, PackageInfo2 item2) {
			String title1 = item1.getTitle();
			String title2 = item2.getTitle();

			String pinyin1 = toPinyin(title1);
			String pinyin2 = toPinyin(title2);
			return pinyin1.compareTo(pinyin2);
		}
	}
}
