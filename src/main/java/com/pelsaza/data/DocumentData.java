/*
 * Finds, lists, searches, copies, renames and deletes document files on external storage, either
 * by querying the MediaStore files table or by walking directories. The MIME types used are those
 * mapped from the pdf, doc, html, txt and xml extensions. Each result becomes a FileInfo built by
 * getDocumentInfo, which picks an icon, a short type name and a date string. The instance methods
 * share fileList and typeList. getDocumentsInLow clears both, fills typeList and then walks
 * storage through getFileList, so getFileList and searchDocuments only match files once typeList
 * has been filled, and they add to fileList without clearing it. The rename and remove methods
 * change the file on disk and then the MediaStore row whose DATA column equals its path.
 */
package com.pelsaza.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.pelsaza.R;
import com.pelsaza.model.FileInfo;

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

public class DocumentData {
	
	/**
	 * Accumulates the entries found by the directory walks; it is cleared only by
	 * getDocumentsInLow.
	 */
	Vector<FileInfo> fileList = new Vector<FileInfo>();
	/**
	 * MIME types accepted by the directory walks; it is empty until getDocumentsInLow fills it.
	 */
	Vector<String> typeList = new Vector<String>();
	
	/**
	 * Orders entries by the Hanyu Pinyin spelling of their names rather than by raw characters.
	 */
	private static class ComparatorPinYin implements Comparator<FileInfo> {

		/**
		 * For each character, pinyin4j returns null when the character has no Chinese reading, so
		 * Latin letters and digits add nothing. A character with several readings adds all of
		 * them, tone digits included. A name made only of Latin letters therefore maps to an empty
		 * string.
		 */
		private String ToPinYinString(String name)
		{
			StringBuilder pinYinNameBuilder = new StringBuilder();
			for(int i=0; i<name.length(); i++)
		    {
		      String[] pinyinStringArray = PinyinHelper.toHanyuPinyinStringArray( name.charAt(i) );
		      if (pinyinStringArray != null && pinyinStringArray.length > 0)
		      {
		    	  for(String pinyin : pinyinStringArray) {
		    		  pinYinNameBuilder.append(pinyin);
		    	  }
		      }
		    }
			return pinYinNameBuilder.toString();
		}
		@Override
		public int compare(FileInfo lhs, FileInfo rhs) {
			String pinYinLHS = ToPinYinString(lhs.getName());
			String pinYinRHS = ToPinYinString(rhs.getName());
			return pinYinLHS.compareTo(pinYinRHS);
		}
		
	}
	
	/**
	 * Returns null when the resolver gives no cursor; otherwise it returns only rows whose path is
	 * still a regular file on disk.
	 */
	public static Vector<FileInfo> getDocuments(Context context)
	{
		Vector<FileInfo> docList = new Vector<FileInfo>();
		Uri uri = MediaStore.Files.getContentUri("external"); 
		ContentResolver cr = context.getContentResolver(); 
		Cursor cursor = cr.query(uri, 
				null, 
				"mime_type=? or mime_type=? or mime_type=? or mime_type=? or mime_type=?", 
				new String[] { 
					MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf"), 
					MimeTypeMap.getSingleton().getMimeTypeFromExtension("html"),
					MimeTypeMap.getSingleton().getMimeTypeFromExtension("doc"), 
					MimeTypeMap.getSingleton().getMimeTypeFromExtension("txt"), 
					MimeTypeMap.getSingleton().getMimeTypeFromExtension("xml")
				}, 
				MediaStore.Files.FileColumns.DATE_MODIFIED + " desc"); 
		if (cursor == null) 
			return null; 
		while (cursor.moveToNext()) { 
			String filepath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
			// The FileInfo is built before the isFile check, so entries for vanished paths are
			// built and then dropped.
			FileInfo file = getDocumentInfo(context, new File(filepath));
			if(new File(filepath).isFile())
				docList.add(file);
		}
		cursor.close();
		// The first sort orders names case-insensitively. Collections.sort is stable, so when the
		// pinyin sort below finds equal keys, that earlier order is kept. For example, all
		// pure-Latin names tie on the empty pinyin string and so stay in case-insensitive order.
		Collections.sort(docList, new Comparator<FileInfo>() {   
            public int compare(FileInfo f1, FileInfo f2) {
            	return f1.getName().compareToIgnoreCase(f2.getName());
            }   
            });
		Collections.sort(docList, new ComparatorPinYin()); 
		return docList; 
	}
	
	/**
	 * Walks the primary external storage and then only the first path from
	 * DataManager.getExtSDCardPath(), and returns the shared fileList itself rather than a copy.
	 */
	public Vector<FileInfo> getDocumentsInLow(Context context)
	{
		// each call lists afresh
		typeList.clear();
		fileList.clear();
		typeList.add(MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf"));
		typeList.add(MimeTypeMap.getSingleton().getMimeTypeFromExtension("doc"));
		typeList.add(MimeTypeMap.getSingleton().getMimeTypeFromExtension("html"));
		typeList.add(MimeTypeMap.getSingleton().getMimeTypeFromExtension("txt"));
		typeList.add(MimeTypeMap.getSingleton().getMimeTypeFromExtension("xml"));
		getFileList(Environment.getExternalStorageDirectory().getPath(), context);
		if(!DataManager.getExtSDCardPath().isEmpty())
			getFileList(DataManager.getExtSDCardPath().get(0), context);
		Collections.sort(fileList, new Comparator<FileInfo>() {   
			public int compare(FileInfo f1, FileInfo f2) {
				return f1.getName().compareToIgnoreCase(f2.getName());
            }   
		});
		return fileList;
	}
	
	/**
	 * Recursive depth-first walk. A null listing, such as for an unreadable directory, is skipped.
	 * Each directory is walked and then also tested against typeList like any other entry.
	 */
	public void getFileList(String path, Context context) {
		File[] files = new File(path).listFiles();
		if(files != null){
			for(File f : files){
				if(f.isDirectory())
				{
					getFileList(f.getPath(), context);
				}
				String mimeType = DataManager.getMimeType(f);
				if(typeList.contains(mimeType)) {
					FileInfo fi = getDocumentInfo(context, f);
					fileList.add(fi);
				}
			}
		}
	}
	
	/**
	 * Maps the MIME subtype after the last "/" to an icon and a short type name, for example
	 * "application/pdf" gives "pdf" and "text/plain" gives "txt". A null MIME type gets the
	 * generic file icon and the name "file". A known MIME type with no matching branch leaves both
	 * icon and type name null.
	 */
	public static FileInfo getDocumentInfo(Context context, File file)
	{
		String name = file.getName();
		String externName = null;
		Drawable icon = null;
		String type = DataManager.getMimeType(file);
		if(type != null)
		{
			if(type.contains("text") || type.contains("application"))
			{
				String sType = type.substring(type.lastIndexOf("/")+1, type.length());
				if(sType.equals("html"))
				{
					icon = context.getResources().getDrawable(R.mipmap.html);
					externName = "html";
				}else if(sType.equals("pdf"))
				{
					icon = context.getResources().getDrawable(R.mipmap.pdf);
					externName = "pdf";
				}else if(sType.equals("msword")||sType.equals("vnd.openxmlformats-officedocument.wordprocessingml.document"))
				{
					icon = context.getResources().getDrawable(R.mipmap.word);
					externName = "doc";
				}else if(sType.equals("plain"))
				{
					icon = context.getResources().getDrawable(R.mipmap.txt);
					externName = "txt";
				}else if(sType.equals("xml"))
				{
					icon = context.getResources().getDrawable(R.mipmap.html);
					externName = "xml";
				}
			}
		}else {
			icon = context.getResources().getDrawable(R.mipmap.file);
			externName = "file";
		}
		String time = null;
		// The date is the file's last-modified time formatted as year/month/day, e.g.
		// "2020/01/31".
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy/MM/dd");     
		Date date = new Date(file.lastModified());
		time = formatter.format(date);
		return new FileInfo(name, icon, file.getPath(), FileSize.getAutoFileOrFilesSize(file.getPath()),
				externName, time, file.canRead(), file.canWrite(), false);
	}
	
	/**
	 * Like getFileList, but it returns quietly if listing throws, and it only tests regular files
	 * against typeList.
	 */
	public void searchDocuments(String path, Context context){
		File[] files = null;
		try{
			files = new File(path).listFiles();
		}catch(Exception e){
			return;
		}
		if(files == null)
			return;
		for(File file : files){
			if(file.isDirectory()){
				searchDocuments(file.getPath(), context);
			}else if(file.isFile()){
				String mimeType = DataManager.getMimeType(file);
				if(typeList.contains(mimeType)) {
					FileInfo fi = getDocumentInfo(context, file);
					fileList.add(fi);
				}
			}
		}
	}
	
	/**
	 * Here name is a full path and is matched against the DATA column. The method returns false
	 * only when an indexed file is missing or can't be deleted. A path with no MediaStore row is
	 * deleted directly and reported as true.
	 */
	public static boolean RemoveDocument(Context context, String name, boolean forceManual) {
	
		String[] projection = {name};
		Uri baseUri = MediaStore.Files.getContentUri("external"); 
		ContentResolver cr = context.getContentResolver(); 
		Cursor cursor = cr.query(baseUri, 
				null, 
				MediaStore.Files.FileColumns.DATA + " = ?", 
				projection, 
				null);
		if(cursor != null && cursor.getCount() > 0)
		{
			cursor.moveToNext();
			String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
			cursor.close();
			File file = new File(path);
			if (!file.exists())
			{
				Log.i("---------", "");
				return false;
			} 
			if (!file.delete())
			{
				Log.i("---------", "");
				return false;
			}
			// The row is removed only after the file delete succeeds. If no row is removed,
			// control falls through to the final return true.
			if (cr.delete(baseUri, MediaStore.Files.FileColumns.DATA + " = ?", projection) > 0)
			{
				Log.i("+++++++++", "");
				return true;
			}
		}else {
			File file = new File(name);
			if (file.exists())
			{
				file.delete();
			}
		}
		return true;
	}
	/**
	 * Rescans all storage through getDocumentsInLow and keeps names containing text as a
	 * case-sensitive substring.
	 */
	public Vector<FileInfo> searchDocumentInLow(String text,Context context)
	{
		Vector<FileInfo> allDocVector=getDocumentsInLow(context);
		Vector<FileInfo> resultVector=new Vector<FileInfo>();
		for(FileInfo fileInfo:allDocVector)
		{
			if(fileInfo.getName().contains(text))
			{
				resultVector.add(fileInfo);
			}
		}
		return resultVector;
	}
	/**
	 * The local typeList shadows the field, so this static search does not depend on instance
	 * state. Because the title is matched with LIKE, a "%" or "_" in name also acts as a wildcard.
	 * Results come in ascending modification order.
	 */
	public static Vector<FileInfo> searchDocument(String name, Context context) {
		Vector<String> typeList = new Vector<String>();
		typeList.add(MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf"));
		typeList.add(MimeTypeMap.getSingleton().getMimeTypeFromExtension("html"));
		typeList.add(MimeTypeMap.getSingleton().getMimeTypeFromExtension("doc"));
		typeList.add(MimeTypeMap.getSingleton().getMimeTypeFromExtension("txt"));
		typeList.add(MimeTypeMap.getSingleton().getMimeTypeFromExtension("xml"));
		Vector<FileInfo> docList = new Vector<FileInfo>();
		Uri uri = MediaStore.Files.getContentUri("external");
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(uri,
				null, 
				MediaStore.Files.FileColumns.TITLE + " like ?", 
				new String[]{
						"%" + name + "%"	
				},
				MediaStore.Files.FileColumns.DATE_MODIFIED);
		if (cursor != null && cursor.getCount() > 0)
		{
			Log.i("===========", cursor.getCount()+"");
			while (cursor.moveToNext()) { 
				String fpath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
				String type = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE));
				FileInfo file = getDocumentInfo(context, new File(fpath));
				// A row is kept only when its path is still a regular file and its stored MIME
				// type is one of the five listed above.
				if(new File(fpath).isFile() && typeList.contains(type))
					docList.add(file);
			}
		}
		if (cursor != null)
			cursor.close();
		return docList;
	}
	
	/**
	 * The source path must contain a dot, since extname is cut from the last "." onward. Returns
	 * null when copying fails.
	 */
	public static FileInfo copyDocument(FileInfo fileinfo, Context context)
	{
		File src = new File(fileinfo.getPath());
		String extname = src.getPath().substring(src.getPath().lastIndexOf("."), src.getPath().length());
		String numStr=null;
		int num=0;
		if(src.getName().contains("(")&&src.getName().contains(")"))
		{
			int first=src.getPath().lastIndexOf("(");
			int second=src.getPath().lastIndexOf(")");
			num=first;
			numStr=src.getPath().substring(first+1, second);
		}
		// Find the next free "name(n).ext" path for the copy
		File fe;
		// The numbered branch applies only when ")" sits right before the extension dot and the
		// text inside the parentheses is all digits. For example, "/sd/a(2).txt" tries
		// "/sd/a(3).txt" and then higher numbers. A name without parentheses fails the first test,
		// and the && stops numStr, which is still null, from being read. Otherwise
		// "/sd/report.txt" becomes "/sd/report(1).txt", then "(2)", and so on.
		if((src.getPath().lastIndexOf(")")+1)==src.getPath().lastIndexOf(".")&&numStr.matches("[0-9]+"))
		{
			int n=Integer.parseInt(numStr)+1;
			String path=src.getPath().substring(0,num)+"("+n+")"+extname;
			fe=new File(path);
			while(fe.exists())
			{
				n=n+1;
				path=src.getPath().substring(0,num)+"("+n+")"+extname;
				fe=new File(path);
			}			
		}
		else
		{	
			int end=src.getPath().lastIndexOf(".");
			String path=src.getPath().substring(0,end)+"("+1+")" + src.getPath().substring(end, src.getPath().length());
			fe = new File( path );
			int num1=1;
			while(fe.exists())
			{
				num1=num1+1;
				path=src.getPath().substring(0,end)+"("+num1+")" + src.getPath().substring(end, src.getPath().length());
				fe = new File( path );
			}
		}
		try{
			FileInputStream fi = new FileInputStream(src);
			BufferedInputStream in = new BufferedInputStream(fi);
			FileOutputStream fo = new FileOutputStream(fe);
			BufferedOutputStream out = new BufferedOutputStream(fo);
			int len = -1; 
			// The data is copied in 5 KB chunks until read returns -1.
			byte[] buf = new byte[5*1024];
			while((len = in.read(buf)) != -1){ 
				out.write(buf, 0, len);
			} 
			out.flush();
			in.close();
			out.close();
			fo.close();
			fi.close();
		}catch(Exception e){
			// a failed copy is removed and gives no entry
			fe.delete();
			return null;
		}
		// Asks the media scanner to index the new file, so that later MediaStore queries can find
		// it.
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE); 
		Uri uri1 = Uri.fromFile(new File(fe.getPath()));
		intent.setData(uri1);
		context.sendBroadcast(intent);
		String time = null;
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy/MM/dd HH:mm");     
		Date date = new Date(fe.lastModified());
		time = formatter.format(date);
		return getDocumentInfo(context, fe);
	}
	
	/**
	 * Renames on disk only, keeping the directory and the old extension. For example, "/sd/a.txt"
	 * renamed to "b" becomes "/sd/b.txt". Returns null if the source is missing or renameTo fails.
	 */
	public static FileInfo RenameDocumentInLow(Context context, String name, FileInfo sourceFileInfo) {
		if(sourceFileInfo == null)
			return null;
		String path = sourceFileInfo.getPath();
		File oldf = new File(path);			
		int end = path.lastIndexOf(".");
		String extension = path.substring(end);
		path = path.substring(0, path.lastIndexOf("/")+1);
		File newf = new File(path+name+extension);
		if (oldf.exists())
		{
			if(oldf.renameTo(newf))
				return getDocumentInfo(context, newf);
		}
		return null;
	}
	
	/**
	 * sourceFileInfo must be non-null, since its path is read at once. The same object is always
	 * returned, and it is updated only when both the disk rename and the MediaStore update
	 * succeed. In every other case it comes back unchanged.
	 */
	public static FileInfo RenameDocument(Context context, String name, boolean forceManual, FileInfo sourceFileInfo) {
	
		String[] projection = {sourceFileInfo.getPath()};
		ContentResolver cr = context.getContentResolver(); 
		Uri baseUri = MediaStore.Files.getContentUri("external"); 
		Cursor cursor = cr.query(baseUri, 
				null, 
				MediaStore.Files.FileColumns.DATA + " = ?", 
				projection, 
				null);
		if(cursor != null && cursor.getCount() > 0)
		{
			cursor.moveToNext();
			cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.TITLE));
			String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
			File oldf = new File(path);
			int end = path.lastIndexOf(".");
			String extension = path.substring(end);
			path = path.substring(0, path.lastIndexOf("/")+1);
			File newf = new File(path+name+extension);
			if (oldf.exists())
			{
				if(oldf.renameTo(newf))
				{
					ContentValues values = new ContentValues();
					// The row is rewritten with the bare title, the display name with its
					// extension, and the new full path, so that later DATA lookups by the new path
					// find it.
					values.put(MediaStore.Files.FileColumns.TITLE, name); 
					values.put(MediaStore.Files.FileColumns.DISPLAY_NAME, name+extension);
					values.put(MediaStore.Files.FileColumns.DATA, path+name+extension);
					if (cr.update(baseUri, values, MediaStore.Files.FileColumns.DATA+ "= ?", projection) > 0){
						Log.i("+++++++++++++", "");
						values.clear();
						sourceFileInfo.setName(name+extension);
						sourceFileInfo.setPath(path+name+extension);
					}else{
						Log.i("------------", "");
						values.clear();
					}
				}
				else {
					Log.i("----------", "");					
				}
			}else {
				Log.i("---------", "");				
			}
		}
		if (cursor != null)
			cursor.close();
		return sourceFileInfo;
	}

	
}
