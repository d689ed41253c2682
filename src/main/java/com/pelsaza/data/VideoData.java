/*
 * Reads, copies, renames, deletes and searches videos through the MediaStore video tables, turning
 * rows into VideoInfo objects whose name comes from the file name, with formatted size, play time
 * and dates. All methods are static and keep no state. loadVideo and searchAudio only read rows,
 * RemoveVideo and RenameVideo change both the file and its row, and copyVideo writes a numbered
 * duplicate and asks the media scanner to index it. Private helpers format dates and durations,
 * and ComparatorPinYin orders the loaded list by pinyin.
 */
package com.pelsaza.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.pelsaza.model.VideoInfo;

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

public class VideoData {

	/**
	 * 加载外置sd卡的视频（不是文件夹）
	 * 
	 * 主要返回视频的相关属性
	 */
	public static Vector<VideoInfo> loadVideo(Context context) {

		Vector<VideoInfo> list = new Vector<VideoInfo>();

		ContentResolver cr = context.getContentResolver();

		// If external storage is not mounted, no query runs and the list comes back empty.
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {

			Cursor cursor;
			cursor = cr.query(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
					null,
					null,
					null,
					MediaStore.Video.Media.TITLE
							+ " COLLATE NOCASE ASC");

			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {

					String imageId = cursor
							.getString(cursor
									.getColumnIndexOrThrow(""));
					String name = cursor
							.getString(cursor
									.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
					int time = cursor
							.getInt(cursor
									.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
					long size = cursor
							.getLong(cursor
									.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
					String type = cursor
							.getString(cursor
									.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
					String time2 = cursor
							.getString(cursor
									.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN));

					String path = cursor
							.getString(cursor
									.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));

					// 更改时间格式
					time2 = ChangeDate(time2);
					String filesize = FileSize.FormetFileSize(size);

					// DURATION is in milliseconds, so it is cut to whole seconds first: 125400
					// gives 125.
					String playTime = cal(time / 1000);

					// 以文件名作为显示名称
					name = path.substring(path.lastIndexOf("/") + 1);

					// 最后修改的时间
					SimpleDateFormat format = new SimpleDateFormat(
							"yyyy/MM/dd HH:mm");
					// Modification time comes from the file on disk, not from the row, and is read
					// before the existence check below.
					String time3 = format.format(new Date(new File(path)
							.lastModified()));

					// Rows whose file no longer exists are left out.
					if (new File(path).exists()) {

						VideoInfo video = new VideoInfo(name, null, path,
								filesize, playTime, "video", time3, true, true,
								false);
						list.add(video);
					}
				}
			}

			if (cursor != null) {
				cursor.close();
			}

		}
		
		// sort by name
		Collections.sort(list, new Comparator<VideoInfo>() {

			@Override
			public int compare(VideoInfo m1, VideoInfo m2) {
				// This first pass only settles ties for the pinyin pass below. Collections.sort is
				// stable, so names with equal pinyin keys, such as a.mp4 and b.mp4 whose Latin
				// letters add nothing to the key, keep this order, which ignores case.
				return m1.getName().compareToIgnoreCase(m2.getName());
			}
		});

		// 按拼音排序
		Collections.sort(list, new ComparatorPinYin());
		return list;
	}

	/**
	 * 移除视频（文件）
	 * 
	 * @return true 表示移除成功
	 * */
	public static boolean RemoveVideo(Context context, String InfoPath,
			boolean isExternal) {

		// isExternal picks the external or internal video table. Returns false only when a
		// matching row's file is missing or cannot be deleted; when no row matches, or the row
		// delete removes nothing, it still returns true.
		Uri uri;
		// 删除的条件
		String where = MediaStore.Video.Media.DATA + " = ?";
		// 删除的条件参数
		String[] selectionArgs = new String[] { InfoPath };
		String path = null;

		ContentResolver cr = context.getContentResolver();
		if (isExternal) {
			uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		} else {
			uri = MediaStore.Video.Media.INTERNAL_CONTENT_URI;
		}

		Cursor cursor = cr.query(uri, null,
				MediaStore.Video.Media.DATA + " = ?",
				new String[] { InfoPath }, null);

		if (cursor != null && cursor.getCount() > 0) {
			// Only the first matching row is used.
			cursor.moveToNext();
			// 得到文件的地址
			path = cursor
					.getString(cursor
							.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
			cursor.close();
			File file = new File(path);
			// 如果文件存在，则直接删除
			if (file.exists()) {

				if (!file.delete()) {
					Log.i("---------", "");
					return false;
				}
			} else {
				Log.i("---------", "");
				return false;
			}
			// 删除数据库
			int d = cr.delete(uri, where, selectionArgs);
			if (d > 0) {
				Log.i("+++++++++", "");
			}
		}
		return true;

	}

	// 重命名视频
	public static VideoInfo RenameVideo(Context context, String newName,
			boolean isExternal, VideoInfo SongInfo) {

		// The file keeps its directory and extension: /sdcard/Movies/clip.mp4 with newName trip
		// becomes /sdcard/Movies/trip.mp4. Nothing is renamed when no row matches, the file is
		// missing or the target exists. The same SongInfo is returned in every case; its name and
		// path change only when the row update matches a row.
		Uri uri;

		String where = MediaStore.Video.Media.DATA + " = ?";
		String[] selectionArgs = new String[] { SongInfo.getPath() };
		String oldName = null;
		String displayName = null;
		String oldPath = null;
		String newPath = null;

		ContentResolver cr = context.getContentResolver();
		if (isExternal) {
			uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		} else {
			uri = MediaStore.Video.Media.INTERNAL_CONTENT_URI;
		}

		Cursor cursor = cr.query(uri, null,
				MediaStore.Video.Media.DATA + " = ?",
				new String[] { SongInfo.getPath() }, null);

		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToNext();

			displayName = cursor
					.getString(cursor
							.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
			// The extension comes from DISPLAY_NAME and keeps its dot; a display name without a
			// dot makes substring throw.
			String type = displayName.substring(displayName.lastIndexOf("."));

			oldPath = cursor.getString(cursor
					.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
			// oldName holds the directory with its trailing slash, not a name.
			oldName = oldPath.substring(0, oldPath.lastIndexOf("/")+1) ;
			File old = new File(oldPath);

			newPath = oldName + newName + type;
			File newTile = new File(newPath);

			if (old.exists() && !newTile.exists()) {
				if (old.renameTo(newTile)) {
					ContentValues values = new ContentValues();
					values.put(MediaStore.Video.Media.TITLE, newName);
					values.put(MediaStore.Video.Media.DISPLAY_NAME, newName
							+ type);
					values.put(MediaStore.Video.Media.DATA, newPath);

					int u = cr.update(uri, values, where, selectionArgs);
					if (u > 0) {
						Log.i("+++++++++++++", "");
						values.clear();
						SongInfo.setName(newName + type);
						SongInfo.setPath(oldName + newName + type);
					} else {
						Log.i("------------", "");
						values.clear();
					}
				} else {
					Log.i("----------", "");
				}

			} else {
				Log.i("---------", "");
			}
		}
		return SongInfo;
	}

	private static String ChangeDate(String date) {
		// the date-taken column is often null
		if (date == null)
			return null;

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The value is read as seconds and scaled to milliseconds, so 1500000000 becomes
		// 1500000000000; a non-numeric value makes Long.valueOf throw.
		long dd = Long.valueOf(date) * 1000;
		String strs = sdf.format(new Date(dd));
		return strs;
	}

	private static String cal(int num) {

		// Splits a count of seconds into hours, minutes and seconds: 3725 gives 1, 2 and 5; 125
		// gives 2 and 5; below 60 only the seconds are used.
		String musicTime = "";
		int uhour = 0;
		int umin = 0;
		int usec = 0;
		// Remainder after whole hours: 3725 % 3600 is 125.
		int morco = num % 3600;

		// 大于一小时
		if (num > 3600) {
			// Only values above 3600 reach this branch; exactly 3600 falls to the minute branch as
			// 60 minutes and 0 seconds.
			uhour = num / 3600;
			if (morco != 0) {
				// >一分钟
				if (morco > 60) {
					umin = morco / 60;
					usec = morco % 60;

					if (usec == 0) {
						usec = 0;
					}
				} else {
					usec = morco;
				}

			} else {
				usec = 0;
				umin = 0;
			}

			musicTime = String.format("", uhour) + ":"
					+ String.format("", umin) + ":"
					+ String.format("", usec);

			// 不超过一小时
		} else {
			// <一分钟
			if (num < 60) {

				musicTime = String.format("", num);

			} else {
				umin = num / 60;
				usec = num % 60;
				if (usec == 0) {
					usec = 0;
				}
				musicTime = String.format("", umin) + ":"
						+ String.format("", usec);
			}
		}
		return musicTime;

	}

	// copy video's file
	public static VideoInfo copyVideo(VideoInfo VideoInfo, Context context) {
		// Naming follows the same rule as ImageData.copyFiles: clip.mp4 becomes clip(1).mp4, and
		// clip(2).mp4 becomes clip(3).mp4, skipping names already taken.
		File file = new File(VideoInfo.getPath());
		String oldPath = file.getPath();

		int length = oldPath.lastIndexOf(".");
		String suffix = file.getPath().substring(length,
				file.getPath().length());

		File copyFile = null;
		String idx = null, fileName = null;
		int num = 0, left = 0, right = 0;

		if (file.getName().contains("(") && file.getName().contains(")")) {
			left = file.getPath().lastIndexOf("(");
			right = file.getPath().lastIndexOf(")");
			idx = file.getPath().substring(left + 1, right);
		}

		if (file.getPath().lastIndexOf(")") + 1 == length
				&& idx.matches("[0-9]+")) {

			num = Integer.parseInt(idx);
			num = num + 1;
			fileName = file.getPath().substring(0, left) + "(" + num + ")"
					+ suffix;
			copyFile = new File(fileName);
			while (copyFile.exists()) {
				num++;
				fileName = file.getPath().substring(0, left) + "(" + num + ")"
						+ suffix;
				copyFile = new File(fileName);
			}
		}

		else {
			num = 1;
			fileName = file.getPath().substring(0, length) + "(" + num + ")"
					+ file.getPath().substring(length, file.getPath().length());
			copyFile = new File(fileName);
			while (copyFile.exists()) {
				num++;
				fileName = file.getPath().substring(0, length) + "(" + num
						+ ")"
						+ file.getPath().substring(length,
								file.getPath().length());
				copyFile = new File(fileName);
			}

		}

		try {
			// FileOutputStream creates the target, and data moves in 5120-byte chunks with no
			// cancel check.
			FileInputStream fi = new FileInputStream(file);
			BufferedInputStream bi = new BufferedInputStream(fi);
			FileOutputStream fo = new FileOutputStream(copyFile);
			BufferedOutputStream bo = new BufferedOutputStream(fo);

			int temp = -1;
			byte[] s = new byte[1024 * 5];
			while ((temp = bi.read(s)) != -1) {
				bo.write(s, 0, temp);
			}
			bo.flush();
			bi.close();
			bo.close();
			fo.close();
			fi.close();
		} catch (Exception e) {
			// a failed copy is removed and gives no entry
			copyFile.delete();
			return null;
		}

		// The scan broadcast asks the system to index the new file; the returned info does not
		// wait for that.
		Intent scanAllVideosIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		scanAllVideosIntent.setData(Uri.fromFile(new File(copyFile.getPath())));
		context.sendBroadcast(scanAllVideosIntent);

		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		String time3 = format.format(new Date(copyFile.lastModified()));

		// Size, play time, type and image id come from the source, while name, path and
		// modification time belong to the copy.
		VideoInfo newVideoInfo = new VideoInfo(copyFile.getName(),
				VideoInfo.getImageId(), copyFile.getPath(),
				VideoInfo.getSize(), VideoInfo.getPlayTime(),
				VideoInfo.getType(), time3, true, true, false);

		return newVideoInfo;
	}

	// 按标题搜索视频
	public static Vector<VideoInfo> searchAudio(String key, Context context) {
		// Matches key anywhere in TITLE with SQL LIKE, so % and _ in key act as wildcards. Unlike
		// loadVideo, it checks neither storage state nor file existence, takes its date from
		// DATE_MODIFIED through ChangeDate, and labels every entry audio.
		Vector<VideoInfo> list = new Vector<VideoInfo>();

		Cursor cursor = context.getContentResolver().query(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
				MediaStore.Video.Media.TITLE + " like ?",
				new String[] { "%" + key + "%" },
				MediaStore.Video.Media.TITLE);

		if (cursor != null && cursor.getCount() > 0) {

			Log.i("===========", "" + cursor.getCount());
			while (cursor.moveToNext()) {

				String name = cursor
						.getString(cursor
								.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
				String path = cursor
						.getString(cursor
								.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
				int time = cursor
						.getInt(cursor
								.getColumnIndexOrThrow(android.provider.MediaStore.Video.Media.DURATION));
				long size = cursor
						.getLong(cursor
								.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));

				String modify = cursor
						.getString(cursor
								.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED));

				modify = ChangeDate(modify);

				String total = FileSize.FormetFileSize(size);

				String toal = cal(time / 1000);

				name = path.substring(path.lastIndexOf("/") + 1);
				VideoInfo video = new VideoInfo(name, null, path, total, toal,
						"audio", modify, true, true, false);
				list.add(video);

			}
		}

		if (cursor != null) {
			cursor.close();
		}

		return list;
	}

	// 根据字符转换成拼音
	private static class ComparatorPinYin implements Comparator<VideoInfo> {

		/**
		 * Compares the pinyin keys with String.compareTo, which is case-sensitive; two names made
		 * only of characters with no reading both get an empty key and compare equal.
		 */
		public int compare(VideoInfo o1, VideoInfo o2) {

			String pinyin1 = ToPinYinString(o1.getName());
			String pinyin2 = ToPinYinString(o2.getName());

			return pinyin1.compareTo(pinyin2);
		}

		// 多音字会拼接全部读音
		private String ToPinYinString(String zh) {
			StringBuilder sb = new StringBuilder();

			for (int i = 0; i < zh.length(); i++) {
				char ch = zh.charAt(i);
				String[] ch2pys = PinyinHelper.toHanyuPinyinStringArray(ch);
				// toHanyuPinyinStringArray returns null for characters that are not Chinese, so
				// those add nothing to the key.
				if (ch2pys != null && ch2pys.length > 0) {
					for (String py : ch2pys) {
						sb.append(py);
					}
				}
			}
			return sb.toString();
		}
	}

}
