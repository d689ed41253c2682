/*
 * Writes a file that arrives as numbered blocks into a preallocated cache file at random offsets.
 * It records which blocks are complete in a JSON project file, so an interrupted transfer can
 * resume. Open must come first: it reports a finished file, restores block states from the project
 * file, or preallocates the cache and writes a fresh project file, then opens the cache and keeps
 * the header in fh_. WriteBody writes packets and marks blocks complete. Close either renames the
 * finished cache or saves block statuses from document_ back to the project file.
 */
package com.alsaren.module.file;

import android.os.StatFs;

import app.util.FileUtils;
import app.util.Md5Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilePacketWriter {
	/**
	 * Result of Open and its setup helpers; WriteBody only returns Fail or Ok, and no method here
	 * returns SpaceNotEnough.
	 */
	public enum FileWriteStatus {
		kFileWriteStatusFail,               /* 写入失败 */
		kFileWriteStatusSpaceNotEnough,     /* 写入时，报空间不足的错误 */
		kFileWriteStatusWriteSolidFileFail, /* 生成固体文件失败 */
		kFileWriteStatusOk,                 /* 写入成功 */
		kFileWriteStatusFinish              /* 文件已经完成 */
	}
	
	/**
	 * Opens fh.path for read-write only when WriteHeader reports Ok; on Finish or any failure the
	 * status is returned as is and fh_ keeps its old value, so WriteBody and Close are meant to
	 * follow an Ok result. The handle is stored in fh.file for GetCacheFile and Close.
	 */
	public FileWriteStatus Open(FileHeader fh) {
		FileWriteStatus write_status = WriteHeader(fh);
		if (write_status == FileWriteStatus.kFileWriteStatusOk) 
		{
			RandomAccessFile cacheFile = null;
			try {
				cacheFile = new RandomAccessFile(fh.path, "rw");
			} catch (FileNotFoundException e) {
				return FileWriteStatus.kFileWriteStatusFail;
			}
			fh_ = fh;
			fh_.file = cacheFile;
		}
		
		return write_status;
	}
	
	/**
	 * Seeks to fp.offset in fp.file and writes buf_length bytes from buf_offset, then adds that
	 * count to the block keyed by fp._id. A block gets status 1 only when its total exactly equals
	 * offset_length, e.g. two 2048-byte packets into a 4096-byte block. A packet whose id has no
	 * block is still written but not counted.
	 */
	public FileWriteStatus WriteBody(FilePacket fp) {
		if (fp.file == null) {
			return FileWriteStatus.kFileWriteStatusFail;
		}
		
		try {
			fp.file.seek(fp.offset);
			fp.file.write(fp.buf, (int)fp.buf_offset, (int)fp.buf_length);
		} catch (IOException e) {
			return FileWriteStatus.kFileWriteStatusFail;
		}
		
		String key = String.valueOf(fp._id);
		if(fh_.fbs.containsKey(key))
		{
			FileBlock fb = fh_.fbs.get(key);
			fb.written += fp.buf_length;
			if(fb.written == fb.offset_length)
				fb.status = 1;
		}
		return FileWriteStatus.kFileWriteStatusOk;
	}
	
	/**
	 * Closes the cache handle, then treats the file as complete only if no block has status 0; an
	 * empty block map counts as complete. When complete it deletes the project file, renames
	 * fh.path to the path made from path_source, and returns that path. Otherwise it copies each
	 * block status into document_'s fbs entries and rewrites the project file without indentation,
	 * returning path_source, or null when document_ lacks fbs or an entry for some block.
	 */
	public String Close() {
		boolean full_file = true;
		if (fh_.file != null) {
			try {
				fh_.file.close();
			} catch (IOException e) {
			}
			fh_.file = null;
		}
		
		Iterator<String> iter = fh_.fbs.keySet().iterator();

		while (iter.hasNext()) {
			String key = iter.next();
			FileBlock fb = fh_.fbs.get(key);
			if (fb.status == 0) {
				full_file = false;
				break;
			}
		}
		String path_source = fh_.path_source;
		if (full_file) {
			File f = new File(fh_.path_project);
			f.delete();
			path_source = FileUtils.makeUniquePath(path_source);
			File file = new File(fh_.path);
			File file_source = new File(path_source);
			file.renameTo(file_source);
		} else {
			HashMap<String, FileBlock> fbs = fh_.fbs;
			
			if (document_.has("fbs") == false) 
				return null;
			try 
			{
				JSONObject jo_fbs = (JSONObject)document_.get("fbs");
				Iterator<String> iter_fbs = fbs.keySet().iterator();

				while (iter_fbs.hasNext()) {
					String key = iter_fbs.next();
					FileBlock fb = fbs.get(key);
					
					String string_id = String.valueOf(fb._id);
					if (jo_fbs.has(string_id) == false) 
						return null;
					
					JSONObject json_fb = (JSONObject)jo_fbs.get(string_id);
					json_fb.put("status", fb.status);
				}
				
				String path_project = fh_.path_project;
				
				BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(path_project));
				String str = document_.toString();
				
				byte[] utf8_bytes = str.getBytes("UTF-8");
				bos.write(utf8_bytes, 0, utf8_bytes.length);
				bos.close();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return path_source;
	}
	
	public RandomAccessFile GetCacheFile() {
		return fh_.file;
	}
	
	public FileHeader GetHeader() {
		return fh_;
	}
	
	/**
	 * Chooses the setup from the state of fh.path on disk. Matching size and MD5
	 * (case-insensitive) means Finish. Matching size with a different MD5 resumes from the project
	 * file, and rebuilds it when it is missing, unparsable or rejected by SetHeader. A missing
	 * file or a different size gets a preallocated cache file and a new project file.
	 */
	private FileWriteStatus WriteHeader(FileHeader fh) {
		/* 查看源文件是否存在 */
		File file_source = new File(fh.path);
		if (file_source.exists()) {
			/* 当源文件存在时，需要判断文件大小
			 * 当文件大小都相等时，判断MD5是否一致
			 * 当MD5不一致时，读取工程文件
			 * 根据工程文件恢复各数据块的状态，继续断点续传
			 */	
			if (file_source.length() == fh.size) {
				String MD5 = Md5Utils.computeMd5(file_source);
				if (MD5 != null && MD5.equalsIgnoreCase(fh.md5)) {
					return FileWriteStatus.kFileWriteStatusFinish;
				} else {
					File file_project = new File(fh.path_project);
					if (file_project.exists() == false) {
						/* if there is only source file and no project file, recreate the project file */
						return CreateProjectFile(fh);
					} else {
						/* 存在工程文件，则读取其中的断点数据，无效时重新生成工程文件 */
						int file_project_size = (int)file_project.length();
						byte[] file_project_block = new byte[file_project_size];
						
						BufferedInputStream bis = null;
						
						try {
							bis = new BufferedInputStream(new FileInputStream(file_project));
							bis.read(file_project_block, 0, file_project_size);
							String json_text = new String(file_project_block, "UTF-8");
							
							JSONObject document;
							
							try {
								// document_ is replaced by the parsed project, so Close later
								// updates the same JSON that was read.
								document = document_ = new JSONObject(json_text);
							} catch (JSONException e) {
								return CreateProjectFile(fh);
							}
							
							if (SetHeader(fh, document)) {
								return FileWriteStatus.kFileWriteStatusOk;
							} else {
								return CreateProjectFile(fh);
							}
						} catch (IOException e) {
							e.printStackTrace();
							return FileWriteStatus.kFileWriteStatusFail;
						} finally {
							if (bis != null) {
								try {
									bis.close();
								} catch (IOException e) {
								}
							}
						}
					}
				}
			} else {
				FileWriteStatus write_cache_status = CreateCacheFile(fh);
				if (write_cache_status != FileWriteStatus.kFileWriteStatusOk)
					return write_cache_status;
				FileWriteStatus write_header_status = CreateProjectFile(fh);
				if (write_header_status != FileWriteStatus.kFileWriteStatusOk)
					return write_header_status;
			}
		} else {
			/* 如果文件不存在，则生成缓存文件和工程文件即可 */
			FileWriteStatus write_cache_status = CreateCacheFile(fh);
			if (write_cache_status != FileWriteStatus.kFileWriteStatusOk)
				return write_cache_status;
			FileWriteStatus write_header_status = CreateProjectFile(fh);
			if (write_header_status != FileWriteStatus.kFileWriteStatusOk)
				return write_header_status;
		}
		
		return FileWriteStatus.kFileWriteStatusOk;
	}
	
	/**
	 * Writes document_ as UTF-8 with 4-space indentation, overwriting any earlier project file. It
	 * holds version "1", the project file's name, md5, size and an fbs object mapping each block
	 * id to its offset, offset_length and status. An empty path_project fails at once.
	 */
	private FileWriteStatus CreateProjectFile(FileHeader fh) {
		if (fh.path_project.length() == 0)
			return FileWriteStatus.kFileWriteStatusFail;
		
		BufferedOutputStream bos = null;
		try {
			File project_file = new File(fh.path_project);
			bos = new BufferedOutputStream(new FileOutputStream(project_file));
			
			String project_file_name = project_file.getName();
			
			// document_ is reused rather than rebuilt, so keys from a previously loaded project
			// stay unless overwritten here.
			document_.put("version", "1");
			document_.put("path", project_file_name);
			document_.put("md5", fh.md5);
			document_.put("size", fh.size);
			document_.put("status", 0);
			
			JSONObject jos = new JSONObject();
			HashMap<String, FileBlock> fbs = fh.fbs;
			Iterator<String> iter = fbs.keySet().iterator();
			
			while (iter.hasNext()) {
				String key = iter.next();
				FileBlock fb = fbs.get(key);
				JSONObject json = new JSONObject();
				
				// Every block is saved as status 0 here, whatever status fh.fbs holds in memory.
				json.put("status", 0);
				json.put("offset", fb.offset);
				json.put("offset_length", fb.offset_length);
				
				jos.put(String.valueOf(fb._id), json);
			}
			document_.put("fbs", jos);
			String str = document_.toString(4);		// json 文件的ident设置，因为写入到project_file中，当然需要设置了
			
			byte[] utf8_bytes = str.getBytes("UTF-8");
			bos.write(utf8_bytes, 0, utf8_bytes.length);
		} catch (Exception e) {
			e.printStackTrace();
			return FileWriteStatus.kFileWriteStatusFail;
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
				}
			}
		}

		return FileWriteStatus.kFileWriteStatusOk;
	}
	
	/**
	 * Returns the int StatFs values as long so the free-space product in CreateCacheFile is
	 * computed in long.
	 */
	@SuppressWarnings("deprecation")
	private long getAvailableBlocksLong(StatFs stat) 
	{
		return stat.getAvailableBlocks();
	}
	
	@SuppressWarnings("deprecation")
	private long getBlockSizeLong(StatFs stat) 
	{
		return stat.getBlockSize();
	}
	
	/**
	 * Takes the directory as the text before the last "/" in fh.path, e.g. "/sdcard/dl/a.bin"
	 * gives "/sdcard/dl". Fails when the directory reports zero free bytes; the amount of free
	 * space is not compared with fh.size. It then sizes fh.path to fh.size with
	 * FileUtils.resizeFile and returns WriteSolidFileFail if that reports false.
	 */
	@SuppressWarnings("deprecation")
	private FileWriteStatus CreateCacheFile(FileHeader fh) {
		int index = fh.path.lastIndexOf("/");
		String path = fh.path.substring(0, index);
		StatFs sf = new StatFs(path);
		// 所在目录没有可用空间时直接失败
		if (getBlockSizeLong(sf) * getAvailableBlocksLong(sf) == 0)
			return FileWriteStatus.kFileWriteStatusFail;
		
		if (!FileUtils.resizeFile(fh.path, fh.size))
			return FileWriteStatus.kFileWriteStatusWriteSolidFileFail;
		
		return FileWriteStatus.kFileWriteStatusOk;
	}
	
	/**
	 * Accepts a project only when its version string equals fh.version, and only version "1" has a
	 * reader. A missing version, any other version or a JSON error yields false, which makes
	 * WriteHeader rebuild the project file.
	 */
	private boolean SetHeader(FileHeader fh, JSONObject document) {
		try {
			if (document.has("version") == false)
				return false;
			
			String version = (String)document.get("version");
			String fh_version = fh.version;
			if (fh_version.equals(version) == false) 
				return false;
			
			if (version.equals("1")) 
				return SetHeaderForVersion1(fh, document);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Requires md5 (case-insensitive) and size to match fh and fbs to be non-empty. It then
	 * replaces fh.fbs with blocks rebuilt from fbs under the same id strings, carrying the saved
	 * offset, offset_length and status, so statuses saved by Close carry over.
	 */
	private boolean SetHeaderForVersion1(FileHeader fh, JSONObject document) {
		if (document.has("md5") == false)
			return false;
		try {
			String md5 = (String)document.get("md5");
			if (fh.md5.equalsIgnoreCase(md5) == false)
				return false;
			if (document.has("size") == false)
				return false;
			long size = document.getLong("size");
			if (size != fh.size)
				return false;
			
			if (document.has("fbs") == false)
				return false;
			
			JSONObject jos = (JSONObject)document.get("fbs");
			if (jos.length() == 0)
				return false;
			
			fh.fbs.clear();
			JSONArray name = jos.names();
			for (int i = 0; i < name.length(); ++i) {
				String id = (String)name.get(i);
				JSONObject json = (JSONObject)jos.get(id);
				
				FileBlock fb = new FileBlock();
				fb._id = Long.parseLong(id);
				fb.offset =	json.getLong("offset");
				fb.offset_length = json.getLong("offset_length");
				fb.status = json.getInt("status");
				
				fh.fbs.put(id, fb);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
				
		return true;
	}
	
	/**
	 * Project JSON shared by header setup and Close: built by CreateProjectFile or replaced by the
	 * parsed project file, then updated with block statuses on an incomplete Close.
	 */
	private JSONObject document_ = new JSONObject();
	/**
	 * Header of the transfer in progress, set only by an Open that returns Ok; Close, GetCacheFile
	 * and GetHeader all read it.
	 */
	private FileHeader fh_ = null;
}
