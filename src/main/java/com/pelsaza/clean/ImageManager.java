/*
 * Groups JPEG and PNG images from MediaStore into four named albums by parent folder name, kept in
 * the albums map in the order they are inserted. scanImages must run first, because copyImage,
 * deleteImage and getAlbumImages look albums up by name. copyImage and deleteImage keep the disk,
 * the MediaStore index and the album lists in step. The static cancelled flag lets another caller
 * stop a copy in progress.
 */
package com.pelsaza.clean;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.MediaColumns;

import com.pelsaza.model.CheckedItem;
import com.pelsaza.model.ValueEntry;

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

public class ImageManager {
	public LinkedHashMap<String, Vector<String>> albums;
	/**
	 * Static and shared by every instance. copyImage checks it once per 1024-byte chunk and sets
	 * it back to false when it stops.
	 */
	public static boolean cancelled = false;
	
	public ImageManager() {
		albums = new LinkedHashMap<String, Vector<String>>();
	}
	
	/**
	 * Numbering works as in the document copy: "IMG(4).jpg" becomes "IMG(5).jpg", and "IMG.jpg"
	 * becomes "IMG(1).jpg", counting up past names that exist. Returns null on cancel or failure.
	 */
	public CheckedItem copyImage(File originalFile, String albumName, Context context) {
		int lastIndex = originalFile.getPath().lastIndexOf(".");
		String suffix = originalFile.getPath().substring(lastIndex, originalFile.getPath().length());
		int codeIndex = 0;
		int lastCodeIndex = 0;
		String code = null;
		if(originalFile.getName().contains("(") && originalFile.getName().contains(")")){
			codeIndex = originalFile.getPath().lastIndexOf("(");
			lastCodeIndex =  originalFile.getPath().lastIndexOf(")");
			code = originalFile.getPath().substring(codeIndex + 1, lastCodeIndex);
		}
		// 生成一个尚不存在的带编号副本文件名
		File newFile;
		if(originalFile.getPath().lastIndexOf(")") + 1 == lastIndex && code.matches("[0-9]+")){
			int number = Integer.parseInt(code) + 1;
			String newPath = originalFile.getPath().substring(0, codeIndex) + "(" + (number) + ")" + suffix;
			newFile = new File(newPath);
			while(newFile.exists()){
				number ++;
				newPath = originalFile.getPath().substring(0, codeIndex) + "(" + (number) + ")" + suffix;
				newFile = new File(newPath);
			}
		}else{
			int number = 1;
			String newPath = originalFile.getPath().substring(0, lastIndex) + "(" + number + ")" + originalFile.getPath().substring(lastIndex, originalFile.getPath().length());
			newFile = new File(newPath);
			while(newFile.exists()){
				number ++;
				newPath = originalFile.getPath().substring(0, lastIndex) + "(" + number + ")" + originalFile.getPath().substring(lastIndex, originalFile.getPath().length());
				newFile = new File(newPath);
			}
		}
		CheckedItem item = null;
		try{
			newFile.createNewFile();
			int byteRead = 0;
			FileInputStream inputStream = new FileInputStream(originalFile);
			BufferedInputStream bufferedInput = new BufferedInputStream(inputStream);
			FileOutputStream fsout = new FileOutputStream(newFile);
			BufferedOutputStream bufferedOutput = new BufferedOutputStream(fsout);
			byte [] buffer = new byte[1024];
			while((byteRead = bufferedInput.read(buffer)) != -1){
				if(cancelled){
					cancelled = false;
					// Returning on cancel closes the streams and removes the partial copy.
					bufferedInput.close();
					bufferedOutput.close();
					newFile.delete();
					return null;
				}
				bufferedOutput.write(buffer, 0, byteRead);
			}
			bufferedOutput.flush();
			bufferedInput.close();
			bufferedOutput.close();
			fsout.close();
			inputStream.close();
			
			// Indexes the copy in MediaStore right away so it appears in image queries without a
			// rescan.
			ContentValues values = new ContentValues();
			values.put(MediaColumns.MIME_TYPE, FileUtils.getMimeType(newFile));
			values.put(MediaColumns.DATA, newFile.getPath());
			values.put(MediaColumns.TITLE, newFile.getName());
			ContentResolver contentResolver = context.getContentResolver();
			contentResolver.insert(Media.EXTERNAL_CONTENT_URI, values);
			
			item = new CheckedItem(newFile.getPath(), false);
			try{
				// An album name missing from the map is only logged. The copy and its MediaStore
				// row stay, and the item is still returned.
				albums.get(albumName).add(newFile.getPath());
			}catch(Exception e){
				e.printStackTrace();
			}
		}catch(Exception e){
			e.printStackTrace();
			// a copy that failed before it was indexed is removed
			if (item == null)
				newFile.delete();
		}finally{
			// Returning from finally gives back item on every path, including after a caught
			// exception.
			return item;
		}
    }
	
	/**
	 * Returns true whenever the file existed, even if it could not be deleted. The album entry is
	 * removed only when a MediaStore row was actually deleted.
	 */
	public boolean deleteImage(Context context, String albumName, String path) {
		File file = new File(path);
		if(file.exists()){
			boolean isDeleted = file.delete();
			if(isDeleted){
				int result = context.getContentResolver()
						.delete(Media.EXTERNAL_CONTENT_URI,
							Media.DATA + " = ?",
							new String[] { path });
				if (result > 0)
					albums.get(albumName).remove(path);
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Returns a snapshot of the album as unchecked items. Iteration holds the album Vector's lock
	 * so that other Vector methods on it wait until the copy is done.
	 */
	public Vector<CheckedItem> getAlbumImages(String albumName) {
		Vector<CheckedItem> photos = new Vector<CheckedItem>();
		Vector<String> album = albums.get(albumName);
		Iterator<String> iterator = album.iterator();
		synchronized(album) {
			while (iterator.hasNext()) {
				String imagePath = iterator.next();
				photos.add(new CheckedItem(imagePath, false));
			}
		}
		return photos;
	}
	
	/**
	 * Rows come newest-modified first, so each album list starts with its most recent image. Paths
	 * whose file no longer exists are skipped.
	 */
	public void scanImages(Context context) {
		Vector<String> cameraAlbum = new Vector<String>();
		Vector<String> picturesAlbum = new Vector<String>();
		Vector<String> screenshotAlbum = new Vector<String>();
		Vector<String> otherAlbum = new Vector<String>();
		
		Uri uri = Media.EXTERNAL_CONTENT_URI;
		String[] projection = null;
		String selection = Media.MIME_TYPE + "=? or " + Media.MIME_TYPE + "=?";
		String[] selectionArgs = { "image/jpeg", "image/png" };
		String sortOrder = Media.DATE_MODIFIED + " desc";
		ContentResolver cr = context.getContentResolver();
	
		Cursor cursor = cr.query(uri, projection, selection, selectionArgs,
				sortOrder);
		while (cursor != null && cursor.moveToNext()) {
			String imagePath = cursor.getString(cursor
					.getColumnIndex(Media.DATA));
			File file = new File(imagePath);			
			if (file.exists()) {
				File parentFile = new File(imagePath).getParentFile();
				String albumName = parentFile.getName();
				// Sorts by the parent folder name alone: ".../DCIM/Camera/a.jpg" goes to Camera,
				// and so does any folder named "100MEDIA". "pictures" or "picture" in any case go
				// to Pictures, and anything else goes to Other.
				if (albumName.equalsIgnoreCase("Camera") || albumName.equalsIgnoreCase("100MEDIA"))
					cameraAlbum.add(imagePath);
				else if (albumName.equalsIgnoreCase("pictures") || albumName.equalsIgnoreCase("picture"))
					picturesAlbum.add(imagePath);
				else if (albumName.equalsIgnoreCase("Screenshots"))
					screenshotAlbum.add(imagePath);
				else
					otherAlbum.add(imagePath);
			}
		}
		if (cursor != null)
			cursor.close();
		// put replaces the earlier lists only now that these are filled: a reload meanwhile reads
		// the earlier ones, never an empty one.
		albums.put("Camera", cameraAlbum);
		albums.put("Pictures", picturesAlbum);
		albums.put("Screenshots", screenshotAlbum);
		albums.put("Other", otherAlbum);
	}

	/**
	 * Returns null until scanImages has filled the map at least once.
	 */
	public Vector<ValueEntry> getAlbums() {
		if(albums.size() == 0) {
			return null;
		}
		Vector<ValueEntry> valueEntries = new Vector<>();
		
		for (Map.Entry<String, Vector<String>> entry : albums.entrySet()) {
			ValueEntry valueEntry = new ValueEntry();
			String name = entry.getKey();
			List<String> images = entry.getValue();
			valueEntry.setValue(name);
			valueEntry.setCount(images.size());
			// For a non-empty album the title is its first, newest, image path and the key is that
			// path's directory: "/sdcard/DCIM/Camera/a.jpg" gives "/sdcard/DCIM/Camera". Empty
			// albums keep only their name and a count of 0.
			if (valueEntry.getCount() > 0) {
				valueEntry.setTitle(images.get(0));
				String parent = images.get(0);
				String key = parent.substring(0, parent.lastIndexOf("/"));
				valueEntry.setKey(key);
			}
			valueEntries.add(valueEntry);
		}
		return valueEntries;
	}
}
