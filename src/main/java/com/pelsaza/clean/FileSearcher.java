/*
 * Collects direct children of one directory whose names contain a query, case-insensitively, split
 * into folders and files. search only gathers candidates; getResults sorts them and converts them
 * to rows, folders first. clear resets all three lists between searches.
 */
package com.pelsaza.clean;

import android.content.Context;

import com.pelsaza.model.AppInfo;

import java.io.File;
import java.util.Collections;
import java.util.Vector;

public class FileSearcher {
	private Vector<File> folders;
	private Vector<File> files;
	private Vector<AppInfo> results;
	private Context context;
	
	public FileSearcher(Context context){
		folders = new Vector<File>();
		files = new Vector<File>();
		results = new Vector<AppInfo>();
		this.context = context;
	}
	
	public void clear(){
		folders.clear();
		files.clear();
		results.clear();
	}
	
	/**
	 * results is appended to, not rebuilt, so calling this twice without clear() returns each
	 * entry twice.
	 */
	public Vector<AppInfo> getResults(){
		Collections.sort(folders);
		Collections.sort(files);
		Vector<File> temp = new Vector<File>();
		temp.addAll(folders);
		temp.addAll(files);
		for(File file: temp){
			AppInfo item = FileUtils.toFileItem(context, file);
			results.add(item);
		}
		return results;
	}
	
	/**
	 * Not recursive: only entries directly under path are checked.
	 */
	public void search(String query, String path){
		query = query.toLowerCase();
		
		File[] allFiles;
		try{
			File currentDir = new File(path);
			allFiles = currentDir.listFiles();
		}catch(Exception e){
			return;
		}
		if(allFiles == null) return;
		
		for (File file: allFiles){
			if(file.isDirectory()){
				String name = file.getName();
				name = name.toLowerCase();
				// An empty query matches every folder, because indexOf("") is 0.
				if(name.indexOf(query) != -1) folders.add(file);
			}else if(file.isFile()){
				// Files, unlike folders, need a non-empty query to match.
				if(query != null && !query.isEmpty()){
					String pattern = query;
					pattern = pattern.toLowerCase();
					
					String name = file.getName();
					name = name.toLowerCase();
					if(name.indexOf(pattern) != -1){
						files.add(file);
					}
				}
				
			}
		}
	}
}
