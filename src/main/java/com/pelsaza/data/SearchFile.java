/*
 * Matches names in one directory against a key, ignoring case, and turns the matches into FileInfo
 * results with folders before files. searchFile looks only at the direct children of path and adds
 * to shared lists, so matches from several calls pile up until clear runs; getSearchResult then
 * sorts and converts them.
 */
package com.pelsaza.data;

import android.content.Context;

import com.pelsaza.model.FileInfo;

import java.io.File;
import java.util.Collections;
import java.util.Vector;

public class SearchFile {

	private Vector<File> fileList = new Vector<File>();
	private Vector<File> folderList = new Vector<File>();
	private Vector<FileInfo> resultList = new Vector<FileInfo>();
	private Context context;

	public SearchFile(Context context) {
		this.context = context;
	}

	public Vector<FileInfo> getSearchResult() {

		// Folders and files are sorted separately in File's natural path order, folders first;
		// results are appended to resultList, so a second call without clear repeats entries.
		Collections.sort(folderList);
		Collections.sort(fileList);

		Vector<File> fileList_new = new Vector<File>();
		fileList_new.addAll(folderList);
		fileList_new.addAll(fileList);

		for (File file : fileList_new) {
			FileInfo fileInfo = DataManager.getFileInfo(context, file);
			resultList.add(fileInfo);
		}

		return resultList;
	}

	public void clear() {
		fileList.clear();
		folderList.clear();
		resultList.clear();
	}

	public void searchFile(String key, String path) {

		key = key.toLowerCase();

		File[] files = null;
		try {
			files = new File(path).listFiles();
		} catch (Exception e) {
			return;
		}
		// listFiles gives null for a missing path or a non-directory, and then nothing is added.
		if (files == null) {
			return;
		}
		
		for (File file : files) {

			// An empty key matches every folder, since indexOf of an empty string is 0, while
			// files need a non-empty key.
			if (file.isDirectory()) {
				if (file.getName().toLowerCase().indexOf(key) != -1) {
					folderList.add(file);
				}
			} else if (file.isFile()) {

				if (key != null && !key.isEmpty()) {

					if (file.getName().toLowerCase().indexOf(key) != -1)
						fileList.add(file);

				}

			}

		}
	}

}
