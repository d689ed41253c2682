/*
 * Writes downloaded blocks into a target file and keeps a JSON metafile so an interrupted transfer
 * can resume. open calls prepare, which either reports the file as already complete, reloads block
 * statuses from a matching metafile, or checks disk space and writes a fresh metafile. Only on Ok
 * does open keep the task and a read-write handle. write puts each piece at its offset and marks a
 * block done once its bytes add up to its length. finish closes the handle, then either renames
 * the finished file and deletes the metafile, or saves the current block statuses back into the
 * metafile.
 */
package app.download;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadWriter {
    private DownloadTask task = null;

    /**
     * prepare returns Finish when the file already matches the expected size and md5. open passes
     * that result through without opening a handle or storing the task.
     */
    public enum FileWriteStatus {
        kFileWriteStatusFail,                   // Failed to save, failed to create metafile
        kFileWriteStatusSpaceNotEnough,         // Not enough space for file size
        kFileWriteStatusWriteSolidFileFail,     // Failed to write file size
        kFileWriteStatusOk,                     // start
        kFileWriteStatusFinish,                 // Finish
    }

    /**
     * Metadata document used by writeMetadata, prepare and finish. A loaded metafile replaces it
     * and it is then updated in place, so keys from a loaded file survive a rewrite unless they
     * are overwritten.
     */
    private JSONObject header = new JSONObject();

    private FileWriteStatus checkDiskSpace(DownloadTask task) {
        // sourcePath must contain '/', because lastIndexOf returning -1 makes substring throw.
        // StatFs is queried for the directory part.
        int pos = task.sourcePath.lastIndexOf("/");
        String parentPath = task.sourcePath.substring(0, pos);

        // Check if the disk space is sufficient
        StatFs statFs = new StatFs(parentPath);
        // Free bytes are block size times available blocks, computed in long. Only a zero result
        // fails here; FileUtils.hasEnoughSpace makes the actual size comparison.
        long space = blockSize(statFs) * availableBlocks(statFs);
        if (space == 0) {
            return FileWriteStatus.kFileWriteStatusFail;
        }

        boolean success = FileUtils.hasEnoughSpace(task.sourcePath, task.size);
        if (!success) {
            return FileWriteStatus.kFileWriteStatusWriteSolidFileFail;
        }
        return FileWriteStatus.kFileWriteStatusOk;
    }

    /// Metadata is saved to a file before downloading
    /// Record downloaded files and block status
    private FileWriteStatus writeMetadata(DownloadTask task) {
        // tempPath must be non-null. An empty path fails before any file is created.
        if (task.tempPath.length() == 0) {
            return FileWriteStatus.kFileWriteStatusFail;
        }

        BufferedOutputStream output = null;
        try {
            File metaFile = new File(task.tempPath);
            // FileOutputStream truncates an existing metafile, so its old contents are replaced
            // entirely.
            output = new BufferedOutputStream(new FileOutputStream(metaFile));

            String filename = metaFile.getName();
            // file header
            this.header.put("version", "1");                    // Data structure version number
            // Stores the name of the metafile itself, taken from tempPath, not the name of the
            // data file.
            this.header.put("path", filename);                  // Saved path
            this.header.put("md5", task.md5);                   // File md5 value, used for metadata verification
            this.header.put("size", task.size);                 // File size
            this.header.put("status", 0);                       // File status 0 = undone, 1 = done
            // file block detail
            JSONObject blocks = new JSONObject();               // Block details
            // Every block is recorded as not downloaded, whatever its in-memory status. Keys are
            // index strings, and finish looks entries up with String.valueOf(index).
            for (String key: task.blocks.keySet()) {
                BlockInfo info = task.blocks.get(key);
                JSONObject block = new JSONObject();
                block.put("status", 0);                         // File block status 0 = not downloaded, 1 = downloaded
                block.put("offset", info.offset);               // Record location
                block.put("offset_length", info.length);        // Record the size of a block
                blocks.put(String.valueOf(info.index), block);  // json does not support long type as key
            }
            this.header.put("fbs", blocks);

            // Write metadata to file
             byte[] data = this.header.toString(4).getBytes("UTF-8");
             output.write(data, 0, data.length);
        } catch (Exception e) {
            e.printStackTrace();
            return FileWriteStatus.kFileWriteStatusFail;
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    // Ignore the exception
                }
            }
        }
        return FileWriteStatus.kFileWriteStatusOk;
    }

    /**
     * The stored version must be a string equal to task.version, and only "1" is parsed. Any other
     * value, or a JSON error, returns false, and prepare then rewrites the metadata.
     */
    private boolean verifyVersion(DownloadTask task, JSONObject header) {
        if (!header.has("version")) {
            return false;
        }

        try {
            String version = (String)header.get("version");
            if (!task.version.equals(version)) {
                return false;
            }

            if (version.equals("1")) {
                // Version 1 parsing method
                return loadBlocks(task, header);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean loadBlocks(DownloadTask task, JSONObject header) {
        // The header is accepted only if the md5 matches ignoring case, the size matches exactly
        // and fbs holds at least one block. Each failed check returns false before task.blocks is
        // touched.
        if (!header.has("md5")) {
            return false;
        }
        try {
            String md5 = (String)header.get("md5");
            if (!task.md5.equalsIgnoreCase(md5)) {
                return false;
            }

            if (!header.has("size")) {
                return false;
            }
            long size = header.getLong("size");
            if (size != task.size) {
                return false;
            }

            if (!header.has("fbs")) {
                return false;
            }
            JSONObject blocks = (JSONObject) header.get("fbs");
            if (blocks.length() == 0) {
                return false;
            }
            // From here the in-memory blocks are rebuilt from the file. Each status is restored
            // while written stays 0, so a block restored as not downloaded must be written in full
            // again to reach status 1.
            task.blocks.clear();
            JSONArray keys = blocks.names();
            for (int i = 0; i < keys.length(); i++) {
                String key = (String) keys.get(i);
                JSONObject item = (JSONObject) blocks.get(key);

                BlockInfo info = new BlockInfo();
                // Keys are index strings, so Long.parseLong recovers the index and the same key is
                // reused in task.blocks.
                info.index = Long.parseLong(key);
                info.offset = item.getLong("offset");
                info.length = item.getLong("offset_length");
                info.status = item.getInt("status");

                task.blocks.put(key, info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    private FileWriteStatus prepare(DownloadTask task) {
        // An existing file of the expected size is either complete (md5 matches, Finish) or
        // resumed from its metafile. Any other existing file, or a missing one, gets a disk check
        // and a fresh metafile.
        File file = new File(task.sourcePath);
        if (file.exists()) {
            if (file.length() == task.size) {
                String md5 = Md5Utils.compute(file);
                if (md5 != null && md5.equalsIgnoreCase(task.md5)) {
                    return FileWriteStatus.kFileWriteStatusFinish;
                }
                // Since the file size has been occupied, metadata information must be processed
                File temp = new File(task.tempPath);
                // A metafile that fails to parse or does not match is replaced by a fresh one with
                // every block undone. A matching metafile restores the saved statuses into
                // task.blocks.
                if (temp.exists()) {
                    // Load from metafile
                    int len = (int) temp.length();
                    byte[] data = new byte[len];

                    BufferedInputStream input = null;
                    try {
                        input = new BufferedInputStream(new FileInputStream(temp));
                        input.read(data, 0, len);
                        String jsonString = new String(data, "UTF-8");
                        try {
                            this.header = new JSONObject(jsonString);
                        } catch (JSONException e) {
                            return writeMetadata(task);
                        }

                        if (verifyVersion(task, this.header)) {
                            return FileWriteStatus.kFileWriteStatusOk;
                        }

                        return writeMetadata(task);
                    } catch (IOException e) {
                        e.printStackTrace();
                        return FileWriteStatus.kFileWriteStatusFail;
                    } finally {
                        if (input != null) {
                            try {
                                input.close();
                            } catch (IOException e) {

                            }
                        }
                    }
                }

                // A file of full size without a metafile starts over with every block marked
                // undone, writing over the existing bytes.
                return writeMetadata(task);
            } else {
                // A size mismatch is handled like a new download: check space, then write fresh
                // metadata. prepare leaves the existing bytes as they are.
                FileWriteStatus status = checkDiskSpace(task);
                if (status != FileWriteStatus.kFileWriteStatusOk) {
                    return status;
                }
                // Write the file and record the metadata information of the file
                status = writeMetadata(task);
                if (status != FileWriteStatus.kFileWriteStatusOk) {
                    return status;
                }
            }
        } else {
            FileWriteStatus status = checkDiskSpace(task);
            if (status != FileWriteStatus.kFileWriteStatusOk) {
                return status;
            }
            // Write the file and record the metadata information of the file
            status = writeMetadata(task);
            if (status != FileWriteStatus.kFileWriteStatusOk) {
                return status;
            }
        }
        return FileWriteStatus.kFileWriteStatusOk;
    }

    /**
     * The int getters are widened to long so their product in checkDiskSpace cannot overflow. For
     * example, 4096 × 1,000,000 = 4,096,000,000, which is above the int maximum of 2,147,483,647.
     */
    private long availableBlocks(StatFs stat) {
        return stat.getAvailableBlocks();
    }

    private long blockSize(StatFs stat) {
        return stat.getBlockSize();
    }

    /**
     * Requires a task stored by an open that returned Ok.
     */
    public String finish() {
        if (task.file != null) {
            try {
                task.file.close();
            } catch (IOException e) {
                // Ignore the exception
            }
            task.file = null;
        }

        // Finished only if no block has status 0. With an empty block map the loop never runs, so
        // the file counts as finished.
        boolean finished = true;
        HashMap<String, BlockInfo> blocks = task.blocks;
        for (String key: blocks.keySet()) {
            BlockInfo block = blocks.get(key);
            if (block.status == 0) {
                // Finish not successful
                finished = false;
                break;
            }
        }

        String savePath = task.targetPath;
        if (finished) {
            // delete temporary file
            new File(task.tempPath).delete();
            // get unique file name
            savePath = FileUtils.getUniqueName(savePath);
            // rename file
            File file = new File(task.sourcePath);
            file.renameTo(new File(savePath));
            return savePath;
        }

        // An unfinished download needs the block table in the header. Without it nothing is saved
        // and null is returned.
        if (!this.header.has("fbs")) {
            return null;
        }

        try {
            JSONObject blockList = (JSONObject) this.header.get("fbs");

            for (String key: blocks.keySet()) {
                BlockInfo block = blocks.get(key);
                // The JSON key is rebuilt from block.index, matching how writeMetadata and
                // loadBlocks name the entries. A block missing from the table returns null before
                // the metafile is rewritten.
                key = String.valueOf(block.index);
                if (!blockList.has(key)) {
                    return null;
                }
                JSONObject item = (JSONObject) blockList.get(key);
                item.put("status", block.status);
            }

            // save download info
            BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(task.tempPath));
            byte[] data = this.header.toString().getBytes("UTF-8");
            output.write(data, 0, data.length);
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return savePath;
    }

    public RandomAccessFile getFile() {
        return task.file;
    }

    public DownloadTask getTask() {
        return task;
    }

    /**
     * prepare runs first, and any result other than Ok, including Finish, is returned without
     * storing the task. Mode "rw" creates the file if it is missing and does not truncate it, so
     * bytes from earlier sessions are kept.
     */
    public DownloadWriter.FileWriteStatus open(DownloadTask task) {
        FileWriteStatus status = prepare(task);
        if (status != FileWriteStatus.kFileWriteStatusOk) {
            return status;
        }

        try {
            RandomAccessFile randomAccessFile = new RandomAccessFile(task.sourcePath, "rw");
            this.task = task;
            task.file = randomAccessFile;

            return DownloadWriter.FileWriteStatus.kFileWriteStatusOk;
        } catch (FileNotFoundException e) {
        }
        return DownloadWriter.FileWriteStatus.kFileWriteStatusFail;
    }

    public DownloadWriter.FileWriteStatus write(BlockInfo2 block) {
        if (block.file == null) {
            return FileWriteStatus.kFileWriteStatusFail;
        }

        try {
            // block.offset is the absolute file position for this piece, and bufferOffset is the
            // start within block.buffer. Bytes go through block.file, not task.file.
            block.file.seek(block.offset);
            block.file.write(block.buffer, (int) block.bufferOffset, (int) block.length);
        } catch (IOException e) {
            return FileWriteStatus.kFileWriteStatusFail;
        }

        // change block status
        String index = String.valueOf(block.index);
        // Progress is counted only for indexes present in task.blocks. Bytes for an unknown index
        // are still written but never counted.
        if (task.blocks.containsKey(index)) {
            BlockInfo info = task.blocks.get(index);
            // Modify the status
            info.written += block.length;
            // Status is set only on exact equality, so pieces must add up to the block length
            // exactly. Example: a 1000-byte block written as 400, 400 and 200 reaches written 1000
            // and status 1.
            if (info.written == info.length) {
                info.status = 1; // downloaded
            }
        }

        return FileWriteStatus.kFileWriteStatusOk;
    }
}
