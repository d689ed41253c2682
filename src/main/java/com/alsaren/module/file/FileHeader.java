/*
 * Holds the state of one file transfer: the open handle, paths, md5, size, block length, and the
 * blocks keyed by their id as a decimal string.
 */
package com.alsaren.module.file;

import java.io.RandomAccessFile;
import java.util.HashMap;

public class FileHeader
{
		public RandomAccessFile file = null;
		public String path = null;
		public String path_project = null;	///< project路径
		public String path_source = null;	//< 原始路径
		public String version = "";
		public String md5 = "";				//< 文件md5
		public long size = 0;				//< 文件大小
		public long buf_length = 0;			//传输块长度
		public HashMap<String, FileBlock> fbs = new HashMap<String, FileBlock>();
		
		public FileHeader()
		{

		}	

		/**
		 * Shallow copy: the file handle and the FileBlock objects are shared, and only the map is
		 * new, so a change to a block through either header shows in both.
		 */
		public FileHeader(FileHeader fh)
		{	
			file = fh.file;
			path = fh.path;
			path_project = fh.path_project;
			path_source = fh.path_source;
			version = fh.version;
			md5 = fh.md5;
			size = fh.size;
			buf_length = fh.buf_length;
			fbs = new HashMap<String, FileBlock>(fh.fbs);
		}
	}
