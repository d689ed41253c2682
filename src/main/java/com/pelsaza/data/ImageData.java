/*
 * Collects JPEG and PNG rows from the external MediaStore image table into four named path groups
 * held in mGruopMap, then serves those groups as folder summaries or per-image lists. getImages
 * must run first, because subGroupOfImage, getImageList, copyFiles and deleteFiles all read or
 * change the group vectors by group key. copyFiles writes a numbered duplicate next to the source,
 * registers it with MediaStore and appends it to a group; deleteFiles removes the file, its row
 * and its group entry. Setting the static isCancel flag stops a running copy.
 */
package com.pelsaza.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.pelsaza.model.ImageBean;
import com.pelsaza.model.ImageInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class ImageData {

	/**
	 * Shared by every instance; copyFiles checks it before writing each 1024-byte chunk and clears
	 * it when it acts, so one set stops at most one copy.
	 */
	public static boolean isCancel = false;
	/**
	 * After getImages, the keys are Camera, Pictures, Screenshots and Other in that insertion
	 * order, and each vector holds absolute paths with the most recently modified first.
	 */
	public LinkedHashMap<String, Vector<String>> mGruopMap = new LinkedHashMap<String, Vector<String>>();


	/**
	 * 获取系统图库中的图片，并按所在目录分组
	 * */
	public void getImages(Context context) {
		Vector<String> camera = new Vector<String>();
		Vector<String> pictures = new Vector<String>();
		Vector<String> screenshots = new Vector<String>();
		Vector<String> other = new Vector<String>();

		// Each call puts fresh vectors under the same keys, so reloading replaces earlier results
		// instead of adding to them.
		mGruopMap.put("Camera", camera);
		mGruopMap.put("Pictures", pictures);
		mGruopMap.put("Screenshots", screenshots);
		mGruopMap.put("Other", other);

		Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		ContentResolver resolver = context.getContentResolver();

		/**只查询jpeg和png的图片*/
		Cursor cursor = resolver.query(
				mImageUri,
				null,
				MediaStore.Images.Media.MIME_TYPE + "=? or "
						+ MediaStore.Images.Media.MIME_TYPE + "=?",
				new String[] { "image/jpeg", "image/png" },
				MediaStore.Images.Media.DATE_MODIFIED + " desc");

		// Without a cursor all four groups stay empty.
		if (cursor == null) {
			return;
		}

		while (cursor.moveToNext()) {
			// 获取图片的路径
			String path = cursor.getString(cursor
					.getColumnIndex(MediaStore.Images.Media.DATA));
			// Rows whose file is gone from disk are skipped.
			if (new File(path).exists()) {
				String name = new File(path).getParentFile().getName();
				// Grouping uses the immediate parent folder name, ignoring case, and an empty
				// parent name goes to Camera; /sdcard/DCIM/Camera/a.jpg goes to Camera and
				// /sdcard/Download/b.png to Other.
				if (name.equalsIgnoreCase("Camera") || name.equalsIgnoreCase("")) {
					mGruopMap.get("Camera").add(path);
				} else if (name.equalsIgnoreCase("pictures")
						|| name.equalsIgnoreCase("picture")) {
					mGruopMap.get("Pictures").add(path);
				} else if (name.equalsIgnoreCase("Screenshots")) {
					mGruopMap.get("Screenshots").add(path);
				} else {
					mGruopMap.get("Other").add(path);
				}
			}

		}

	}

	public Vector<ImageBean> subGroupOfImage() {

		// Returns null only before getImages has filled the map; afterwards there is one bean per
		// group, empty groups included.
		if (mGruopMap.size() == 0) {
			return null;
		}

		Vector<ImageBean> list = new Vector<ImageBean>();

		for (Map.Entry<String, Vector<String>> entry : mGruopMap.entrySet()) {

			ImageBean mImageBean = new ImageBean();

			String key = entry.getKey();
			List<String> value = entry.getValue();

			mImageBean.setFolderName(key);
			mImageBean.setImageCounts(value.size());

			// Empty groups keep count 0 with no cover or path. Otherwise the first path, the
			// newest from the query order, is the cover and its directory is the bean path:
			// /sdcard/DCIM/Camera/a.jpg gives /sdcard/DCIM/Camera. For Other this is only the
			// newest image's folder.
			if (mImageBean.getImageCounts() > 0) {
				mImageBean.setTopImagePath(value.get(0));
				String path = value.get(0);
				mImageBean.setPath(path.substring(0, path.lastIndexOf("/")));
			}
			list.add(mImageBean);
		}

		return list;

	}

	/**
	 * 根据父目录的类型，返回这种类型下的所有图片的信息
	 * */
	public Vector<ImageInfo> getImageList(String value) {
		
		Vector<ImageInfo> imageList = new Vector<ImageInfo>();

		// value must be one of the group keys; an unknown key gives null here and a
		// NullPointerException on the next line.
		Vector<String> pathList = mGruopMap.get(value);
		Iterator<String> iterator = pathList.iterator();
		
		// Locking the vector's own monitor holds off synchronized Vector changes, such as the add
		// in copyFiles, while the paths are read.
		synchronized (pathList) {
			while (iterator.hasNext()) {
				String path = iterator.next();
				ImageInfo imageInfo = new ImageInfo(path, false);
				imageList.add(imageInfo);
			}
		}

		return imageList;
	}

	// ==========================================
	// 复制
	// 文件名(n) ( 当n不存在时，n=1； 当已存在时，n=n+1 )
	// ==========================================
	public ImageInfo copyFiles(File file, String path, Context mContext) {

		String oldPath = file.getPath();
		ImageInfo imageInfo = null;

		// Index of the last dot, so suffix keeps the dot, as in .jpg; a path with no dot makes
		// substring throw here, outside the try.
		int length = oldPath.lastIndexOf(".");
		String suffix = file.getPath().substring(length,
				file.getPath().length());

		File copyFile = null;
		String idx = null, fileName = null;
		int num = 0, left = 0, right = 0;

		// Only names with both brackets get an index candidate, read between the last ( and the
		// last ) of the path.
		if (file.getName().contains("(") && file.getName().contains(")")) {
			left = file.getPath().lastIndexOf("(");
			right = file.getPath().lastIndexOf(")");
			idx = file.getPath().substring(left + 1, right);
		}

		// A numeric index right before the extension is bumped: img(3).jpg tries img(4).jpg, then
		// img(5).jpg while that name is taken.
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
			// Any other name gets (1) inserted before the extension: img.jpg tries img(1).jpg,
			// then img(2).jpg, until a free name is found.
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
			copyFile.createNewFile();

			FileInputStream fi = new FileInputStream(file);
			BufferedInputStream bi = new BufferedInputStream(fi);
			FileOutputStream fo = new FileOutputStream(copyFile);
			BufferedOutputStream bo = new BufferedOutputStream(fo);

			int temp = -1;
			byte[] buffer = new byte[1024];
			while ((temp = bi.read(buffer)) != -1) {

				if (isCancel) {
					isCancel = false;
					// a cancelled copy closes its streams and is removed
					bi.close();
					bo.close();
					copyFile.delete();
					return null;
				}

				bo.write(buffer, 0, temp);
			}

			bo.flush();
			bi.close();
			bo.close();
			fo.close();
			fi.close();

			// ======================================================

			// 把复制的图片添加到图库中
			ContentValues value = new ContentValues();
			// Registering the copy in MediaStore lets later image queries such as getImages find
			// it.
			value.put(MediaStore.Images.Media.MIME_TYPE, DataManager.getMimeType(copyFile));
			value.put(MediaStore.Images.Media.DATA, copyFile.getPath());
			value.put(MediaStore.Images.Media.TITLE, copyFile.getName());
			mContext.getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, value);

			imageInfo = new ImageInfo(copyFile.getPath(), false);

			// path is a group key, not a directory; the copy goes at the end, so the group's cover
			// stays the same.
			mGruopMap.get(path).add(copyFile.getPath());
			return imageInfo;

		} catch (Exception e) {
			e.printStackTrace();
			// a copy that failed before it was indexed is removed
			if (imageInfo == null)
				copyFile.delete();

		} finally {

			// Returning from finally overrides every other exit and swallows any exception, so a
			// cancelled or failed copy gives null. If the failure comes after imageInfo is built,
			// the copy is kept and its info is still returned.
			return imageInfo;

		}

	}

	/**
	 * Deletes the file at copyPath, then its MediaStore row, and drops it from the group named
	 * path only if a row was removed. Returns false only when the file is already missing; a
	 * failed delete still returns true.
	 */
	public boolean deleteFiles(Context mContext, String path, String copyPath) {
		File file = new File(copyPath);
		if (!file.exists()) {
			return false;
		}
		if (file.delete()) {
			int result = mContext.getContentResolver().delete(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					MediaStore.Images.Media.DATA + " = ?",
					new String[] { copyPath });

			if (result > 0) {
				mGruopMap.get(path).remove(copyPath);
			}
		}

		return true;
	}
}
