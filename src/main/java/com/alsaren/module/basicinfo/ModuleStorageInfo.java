package com.alsaren.module.basicinfo;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import com.alsaren.AndroidTask;
import com.alsaren.module.DhModule;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.FileUtils;
import app.util.StorageInfo;
import app.util.StorageInfo.FileEntry;
import app.util.StorageInfo.VolumeInfo;
import protocol.CommandType;

public class ModuleStorageInfo extends DhModule {
	public static final int moduleVersion_ = 9;

	/**
	 * These wrappers use the int-returning StatFs calls, widened to long for the byte arithmetic
	 * in getDiskSize.
	 */
	@SuppressWarnings("deprecation")
    public long getAvailableBlocksLong(StatFs statFs) {
        return statFs.getAvailableBlocks();
	}

	@SuppressWarnings("deprecation")
	public long getBlockSizeLong(StatFs statFs) {
        return statFs.getBlockSize();
	}
	@SuppressWarnings("deprecation")
	public long getBlockCountLong(StatFs statFs) {
        return statFs.getBlockCount();
	}
	@SuppressWarnings("deprecation")
	public long getFreeBlocksLong(StatFs statFs) {
        return statFs.getFreeBlocks();
	}

	public boolean DoCommand(AndroidTask task) {
		return super.DoCommand(task);
	}
	/**
	 * Collects disk size info for the primary and secondary external storage
	 * directories of this device.
	 *
	 * @return one FileEntry per storage directory
	 */
	public List<FileEntry> QueryVolumeStorage() {
		// Find all external storage devices available to apps on this device

		// Create list of primary and secondary external directories

		final String rawExternalStorage = System.getenv("EXTERNAL_STORAGE");
		// A non-empty EMULATED_STORAGE_TARGET selects emulated mode, where the path is the target
		// plus the current user id.
		final String rawEmulatedStorageTarget = System.getenv("EMULATED_STORAGE_TARGET");

		List<File> rawStorageDirs = new ArrayList<File>();

		final int userId = StorageInfo.toCoarseUnit(android.os.Process.myUid());
		final boolean emulatedMode = TextUtils.isEmpty(rawEmulatedStorageTarget) ? false : true;
		if (emulatedMode) {
			// Device has emulated storage; external storage paths should have
			// userId burned into them.
			final String rawUserId = Integer.toString(userId);
			File path = StorageInfo.joinPaths(new File(rawEmulatedStorageTarget), rawUserId);
			rawStorageDirs.add(path);
		} else {
			// Device has multiple discrete physical/virtual external storage

			if (TextUtils.isEmpty(rawExternalStorage)) {
				Log.w("", "EXTERNAL_STORAGE undefined; falling back to default");
				// At this point we couldn't determine any suitable paths, so we need
				// to return a valid object anyway
				rawStorageDirs.add(new File("/storage/sdcard0"));
			} else {
				rawStorageDirs.add(new File(rawExternalStorage));
			}
		}
		// Secondary storages are only added for the primary user
		final String rawSecondaryStorages = System.getenv("SECONDARY_STORAGE");
		// SECONDARY_STORAGE is a colon-separated list; only existing directories are kept, and
		// only for user 0.
		if (!TextUtils.isEmpty(rawSecondaryStorages) && userId == 0) {
			String[] paths = rawSecondaryStorages.split(":");
			for (String path : paths) {
				File storageDirectory = new File(path);
				if (storageDirectory.exists()) {
					rawStorageDirs.add(storageDirectory);
				}
			}
		}


		// Find external storage path
		File externalStorage = Environment.getExternalStorageDirectory();


		List<FileEntry> diskSizes= new ArrayList<FileEntry>();
		for (File f : rawStorageDirs) {
			FileEntry diskSize = getDiskSize(f.getAbsolutePath());
			diskSizes.add(diskSize);
            // Only the directory containing the primary external storage gets removable and
            // read-only flags; others keep their defaults.
            if (externalStorage != null && FileUtils.isWithin(f,externalStorage)) {
                diskSize.removable = Environment.isExternalStorageRemovable();
                if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY)){
                    diskSize.readOnly=true;
                }
            }

		}

		return  diskSizes;
	}

	public boolean QuerySpace(AndroidTask task) {
		JSONObject jStorages = new JSONObject();
		boolean status = true;
		try {
			List<FileEntry> diskSizes = QueryVolumeStorage();


			JSONArray removableStores = new JSONArray();
			JSONArray fixedStores = new JSONArray();
			long totalSize = 0;
			long freeSize = 0;
			boolean isReadOnly = false;
			// Removable volumes go under key "1", fixed ones under "2"; fixed volumes are also
			// summed into a combined entry.
			for (FileEntry diskSize : diskSizes) {
				JSONObject jStorageInfo = new JSONObject();
				jStorageInfo.put("name", diskSize.label);
				jStorageInfo.put("path", diskSize.location);
				jStorageInfo.put("total", diskSize.totalBytes + "");
				jStorageInfo.put("free", diskSize.freeBytes + "");
				jStorageInfo.put("removable", diskSize.removable);
				jStorageInfo.put("readonly", diskSize.readOnly);
				if(jStorageInfo.getBoolean("removable")) {
					removableStores.put(jStorageInfo);
				}
				else{
					fixedStores.put(jStorageInfo);
					totalSize += diskSize.totalBytes;
					freeSize += diskSize.freeBytes;
					// The combined read-only flag is that of the last fixed volume, not an
					// aggregate.
					isReadOnly = diskSize.readOnly;
				}
			}
			jStorages.put("1", removableStores);
			jStorages.put("2", fixedStores);
			// Key "0" is written only when at least one fixed volume exists.
			if(fixedStores.length() > 0) {
				JSONObject internalStorage = new JSONObject();
				internalStorage.put("name", "Internal storage");
				internalStorage.put("path", "");
				internalStorage.put("total", totalSize + "");
				internalStorage.put("free", freeSize + "");
				internalStorage.put("removable", false);
				internalStorage.put("readonly", isReadOnly);
				jStorages.put("0", internalStorage);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			status = false;
		}

		String strStorages = jStorages.toString();
		if(status){
			task.status = (short) AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
		}
		else{
			task.status = (short) AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
		}
		return this.SendMessage(strStorages, task);
	}

	@Override
	public boolean RecvCommand(AndroidTask task) {
		boolean result = false;
		CommandType command = CommandType.fromCode(task.commandType);
		try {
			switch (command) {
				case kCommandTypeGetStorageInfo: {
					result = this.QuerySpace(task);
				}
				break;
				default:
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * with the specified path to get this disk memory size.
	 *
	 * @param path not null
	 * @return FileEntry
	 */
	public FileEntry getDiskSize(String path) {
		StatFs sf = new StatFs(path);
		long blockSize = getBlockSizeLong(sf);
		long availCount = getAvailableBlocksLong(sf);
		long blockCount = getBlockCountLong(sf);
		FileEntry size = new FileEntry();
		// The name is the last path segment; a path ending in '/' gives an empty name.
		size.label = path.substring(path.lastIndexOf('/')+1);
        size.location = path;
        size.blockSize = blockSize;
		size.totalBytes = blockCount * blockSize ;
		size.freeBytes = availCount * blockSize;
		return size;
	}

	/**
	 * get system internal memory size
	 * @return FileEntry, or null if it can't be read
	 */
	public FileEntry getInternalMemorySize() {
		// get path
		File path = Environment.getDataDirectory();
		FileEntry tmpExternalMemorySize = null;
		try {
			tmpExternalMemorySize = getDiskSize(path.getPath());
		} catch (Exception e) {
			// swallow
		}
		return tmpExternalMemorySize;
	}

	/**
	 * <br/><strong>function description</strong><br/>
	 * get  system external memory size, may have multiple device.<br/>
	 *
	 * @return HashMap of path to FileEntry {not null}.
	 */
	public HashMap<String, FileEntry> getExternalMemorySize() {

		HashMap<String, FileEntry> externalMemoryList = new HashMap<String, FileEntry>();
		// get paths
		List<VolumeInfo> externalMemoryPathList = StorageInfo.listStorageVolumes();
		Iterator<VolumeInfo> iterator = externalMemoryPathList.iterator();
		// use to save temporary external memory size
		FileEntry tmpExternalMemorySize = null;

		VolumeInfo tmpStorageInfo;
		// Paths that fail to stat are skipped, so the map holds only readable volumes.
		while (iterator.hasNext()) {
			tmpStorageInfo = iterator.next();
			try {
				// get external memory size for per.
				tmpExternalMemorySize = getDiskSize(tmpStorageInfo.path);
				// add to list.
				externalMemoryList.put(tmpStorageInfo.path, tmpExternalMemorySize);
			} catch (Exception e) {
				continue; // if you want, use logs to save the message.
			}
		}

		// just get internal sd card real path.
		boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		// The primary external directory is added only when mounted read-write and not already
		// keyed by the same path string.
		if (sdCardExist) {
			// get sd card directory
			File sdCardDirectory = Environment.getExternalStorageDirectory();

			// already listed
			if (externalMemoryList.containsKey(sdCardDirectory.getPath())) {
				return externalMemoryList;
			}

			try {
				// get internal external memory size for per path
				tmpExternalMemorySize = getDiskSize(sdCardDirectory.getPath());
				// just add it.
				externalMemoryList.put(sdCardDirectory.getPath(), tmpExternalMemorySize);
			} catch (Exception e) {
				// swallow
			}
		}
		return externalMemoryList;
	}

}
