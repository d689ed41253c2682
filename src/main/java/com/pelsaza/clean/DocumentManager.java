/*
 * Lists, describes, deletes, renames and copies document files on external storage, turning each
 * file into an AppInfo row with a type label, icon, path, size and date. getDocuments fills the
 * allowed MIME type list, then walks primary storage and the first extra SD card path through
 * scanDirectory, which builds each match with createItem. The results build up in the instance's
 * documents list, which is then sorted by title. The static helpers take the file path from an
 * AppInfo summary and also use createItem for the rows they return. Neither list is ever cleared,
 * so each getDocuments call on one instance appends again.
 */
package com.pelsaza.clean;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.mobikin.pelsaza.R;
import com.pelsaza.model.AppInfo;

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

public class DocumentManager {
	Vector<AppInfo> documents;
	Vector<String> mimeTypes;
	
	public DocumentManager() {
		documents = new Vector<AppInfo>();
		mimeTypes = new Vector<String>();
	}
	
	/**
	 * Finds the MediaStore files row whose _data equals fullname. With a row, the file is deleted
	 * first and the row only after that. The result is true once the file is gone, even if no row
	 * was removed, and false if the file is missing or will not delete. Without a row, the file is
	 * deleted directly if present, and the result is true either way.
	 */
	public static boolean deleteFile(Context context, String fullname,
			boolean delete) {
		String[] selectionArgsPdf = new String[] { fullname };
		String whereClause = "_data = ?";
		ContentResolver contentResolver = context.getContentResolver();
		Uri filesUri = MediaStore.Files.getContentUri("external");
		Cursor c = contentResolver.query(filesUri, null, whereClause,
				selectionArgsPdf, null);
		if (c != null && c.getCount() > 0) {
			c.moveToNext();
			int pdfPathColumn = c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
			String pdfFullName = c.getString(pdfPathColumn);
			c.close();
			File pdfFile = new File(pdfFullName);
			if (pdfFile.exists()) {
				if (pdfFile.delete()) {
					int result = contentResolver.delete(filesUri, whereClause, selectionArgsPdf);
					if(result > 0)
						Log.i("+++++++++", "\u027e\ufffd\ufffd\ufffd\ufffd\u01b5\ufffd\u0279\ufffd");
					return true;
				}
				else{
					Log.i("---------", "\u027e\ufffd\ufffd\u02a7\ufffd\ufffd");
					return false;
				}
			}
			else {
				Log.i("---------", "\ufffd\u013c\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
				return false;
			}
		}
		else{
			File file = new File(fullname);
			if(file.exists()) file.delete();
		}
		return true;
	}
	
	/**
	 * Keeps the directory and extension and swaps only the base name: "/sdcard/a/report.pdf" with
	 * newName "final" becomes "/sdcard/a/final.pdf". Returns null when item is null, the source is
	 * missing or renameTo fails; otherwise returns a fresh row for the new file.
	 */
	public static AppInfo renameFile(Context context, String newName, AppInfo item) {
		AppInfo app = null;
		if(item == null) return app;
		String sourcePath = item.getSummary();
		File sourceFile = new File(sourcePath);
		String extension = sourcePath.substring(sourcePath.lastIndexOf("."));
		String dirPath = sourcePath.substring(0, sourcePath.lastIndexOf("/") + 1);
		String destinationPath = dirPath + newName + extension;
		File destinationFile = new File(destinationPath);
		if(sourceFile.exists()) {
			boolean done = sourceFile.renameTo(destinationFile);
			if(done){
				app = createItem(context, destinationFile);
				return app;
			}else return app;
		}else return app;
	}
	
	/**
	 * Copies the file next to the original under the first numbered name not yet taken, and
	 * returns its row, or null if the copy fails.
	 */
	public static AppInfo copyFile(AppInfo item, Context context) {
		File originalFile = new File(item.getSummary());
		int lastIndex = originalFile.getPath().lastIndexOf(".");
		String suffix = originalFile.getPath().substring(lastIndex,
				originalFile.getPath().length());
		int codeIndex = 0;
		int lastCodeIndex = 0;
		String code = null;
		// code is set only when the name has both brackets; the test below reads it only when ")"
		// sits right before the extension dot.
		if (originalFile.getName().contains("(")
				&& originalFile.getName().contains(")")) {
			codeIndex = originalFile.getPath().lastIndexOf("(");
			lastCodeIndex = originalFile.getPath().lastIndexOf(")");
			code = originalFile.getPath().substring(codeIndex + 1,
					lastCodeIndex);
		}
		// 生成一个尚不存在的带编号副本文件名
		File newFile;
		// "/x/notes(2).txt" gives code "2", so numbering starts at 3: "/x/notes(3).txt", then 4
		// and up while that name exists. Any other name, such as "/x/notes.txt", gets "(1)" before
		// its extension, then "(2)" and up.
		if (originalFile.getPath().lastIndexOf(")") + 1 == lastIndex
				&& code.matches("[0-9]+")) {
			int number = Integer.parseInt(code) + 1;
			String newPath = originalFile.getPath().substring(0, codeIndex)
					+ "(" + (number) + ")" + suffix;
			newFile = new File(newPath);
			while (newFile.exists()) {
				number++;
				newPath = originalFile.getPath().substring(0, codeIndex) + "("
						+ (number) + ")" + suffix;
				newFile = new File(newPath);
			}
		} else {
			int number = 1;
			String newPath = originalFile.getPath().substring(0, lastIndex)
					+ "(" + number + ")"
					+ originalFile.getPath().substring(lastIndex, originalFile.getPath().length());
			newFile = new File(newPath);
			while (newFile.exists()) {
				number++;
				newPath = originalFile.getPath().substring(0, lastIndex) + "("
						+ number + ")"
						+ originalFile.getPath().substring(lastIndex, originalFile.getPath().length());
				newFile = new File(newPath);
			}
		}
		
		try {
			int byteRead = 0;
			// Copies in 5120-byte chunks; on any exception the partial copy is removed and null is
			// returned.
			FileInputStream inputStream = new FileInputStream(originalFile);
			BufferedInputStream bufferedInput = new BufferedInputStream(
					inputStream);
			FileOutputStream fsout = new FileOutputStream(newFile);
			BufferedOutputStream bufferedOutput = new BufferedOutputStream(
					fsout);
			byte[] buffer = new byte[5120];
			while ((byteRead = bufferedInput.read(buffer)) != -1) {
				bufferedOutput.write(buffer, 0, byteRead);
			}
			bufferedOutput.flush();
			bufferedInput.close();
			bufferedOutput.close();
			fsout.close();
			inputStream.close();
		} catch (Exception e) {
			newFile.delete();
			return null;
		}
		// Asks the media scanner to index the new copy so it shows up in MediaStore queries.
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intent.setData(Uri.fromFile(new File(newFile.getPath())));
		context.sendBroadcast(intent);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		String date = dateFormat.format(new Date(newFile.lastModified()));
		AppInfo item1 = createItem(context, newFile);
		return item1;
	}
	
	/**
	 * Derives the type label and icon from the MIME subtype after "/": "application/pdf" gives
	 * "pdf", both "msword" and the OOXML word type give "doc", "plain" gives "txt", and "html" and
	 * "xml" share the html icon. Other text or application types leave the label and icon null. A
	 * null MIME type gives "file". The date uses the last-modified time, day precision only.
	 */
	public static AppInfo createItem(Context context, File file) {
		String type = FileUtils.getMimeType(file);
		Drawable icon = null;
		String summary = null;
		if (type != null) {
			if (type.contains("text")
					|| type.contains("application")) {
				String extension = type.substring(type.lastIndexOf("/") + 1,
						type.length());
				if (extension.equals("html")) {
					summary = "html";
					icon = context
							.getResources()
							.getDrawable(R.mipmap.html);
				} else if (extension.equals("pdf")) {
					summary = "pdf";
					icon = context
							.getResources()
							.getDrawable(R.mipmap.pdf);
				} else if (extension.equals("msword") || extension.equals("vnd.openxmlformats-officedocument.wordprocessingml.document")) {
					summary = "doc";
					icon = context
							.getResources()
							.getDrawable(R.mipmap.word);
				} else if (extension.equals("plain")) {
					summary = "txt";
					icon = context
							.getResources()
							.getDrawable(R.mipmap.txt);
				} else if (extension.equals("xml")) {
					summary = "xml";
					icon = context
							.getResources()
							.getDrawable(R.mipmap.html);
				}
			}
		} else {
			summary = "file";
			icon = context
					.getResources()
					.getDrawable(R.mipmap.file);
		}
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
		String date = dateFormat.format(new Date(file.lastModified()));
		AppInfo item1 = new AppInfo(file.getName(), icon,
				file.getPath(), SizeFormatter.formatFileSize(
						file.getPath()),
				summary, date, file.canRead(),
				file.canWrite(), false);
		return item1;
	}
	
	/**
	 * Each call adds all five MIME types to mimeTypes again. Duplicates do not change the contains
	 * test in scanDirectory.
	 */
	public Vector<AppInfo> getDocuments(Context context) {
		mimeTypes.add(MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				"pdf"));
		mimeTypes.add(MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				"doc"));
		mimeTypes.add(MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				"html"));
		mimeTypes.add(MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				"txt"));
		mimeTypes.add(MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				"xml"));
		String sdDir = Environment.getExternalStorageDirectory().getPath();
		scanDirectory(sdDir, context);
		// Only the first extra SD card path is scanned, and only when one is reported.
		if (!FileUtils.getSdCardPaths().isEmpty()) {
			String sdCard = FileUtils.getSdCardPaths().get(0);
			scanDirectory(sdCard, context);
		}
		// Sorting is case-insensitive, so "b.pdf" sorts after "A.txt".
		Collections.sort(documents, new Comparator<AppInfo>() {  
			public int compare(AppInfo s1, AppInfo s2) {
				return s1.getTitle().compareToIgnoreCase(s2.getTitle()); 
			}  
		});
		return documents;
	}

	/**
	 * Depth first: a subdirectory is scanned before the directory entry itself is tested against
	 * the MIME list. A null from listFiles, for example for an unreadable or missing directory, is
	 * skipped.
	 */
	public void scanDirectory(String path, Context context) {
		File fileDir = new File(path);
		File[] files = fileDir.listFiles();
		if(files != null){
			for (File file : files) {
				if (file.isDirectory()) {
					scanDirectory(file.getPath(), context);
				}
				String mimeType = FileUtils.getMimeType(file);
				if (mimeTypes.contains(mimeType)) {
					AppInfo item = createItem(context, file);
					documents.add(item);
				}
			}
		}
	}
	
	/**
	 * Runs a full storage scan on every call and adds to the shared documents list. Title matching
	 * is case-sensitive.
	 */
	public Vector<AppInfo> searchDocuments(String keyword, Context context) {
		Vector<AppInfo> searchResult = new Vector<AppInfo>();
		Vector<AppInfo> allDocuments = getDocuments(context);
		for (AppInfo item : allDocuments) {
			if (item.getTitle().contains(keyword))
				searchResult.add(item);
		}
		return searchResult;
	}
}
