/*
 * Splits a readable source file into numbered blocks and reads them back by offset. open takes the
 * size from the file, opens it read-only and calls initBlocks. initBlocks computes the md5 and
 * fills the task's block map, keyed by 1-based index strings. read then fills a buffer supplied by
 * the caller, starting at a given offset. The open handle is stored on the shared task, so close
 * expects open to have assigned the task.
 */
package app.download;

import app.util.Md5Utils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;

public class ChunkReader {

    private DownloadTask task = null;

    private boolean initBlocks(DownloadTask task) {
        // open sets task.file before calling here, so this check depends on that order. An empty
        // file (size 0) fails, and open then closes the handle.
        if (task.file == null || task.size == 0 || task.sourcePath.length() == 0) {
           return false;
        }

        File file = new File(task.sourcePath);
        task.md5 = Md5Utils.compute(file);

        long tempSize = task.size;
        // Example: size 2500 and blockSize 1000 give 3 blocks. Their offsets are 0, 1000 and 2000
        // and their lengths 1000, 1000 and 500, so the last block takes what remains.
        int count = (int) Math.ceil(tempSize / (double)task.blockSize);
        long offset = 0;
        HashMap<String, BlockInfo> blocks = task.blocks;
        for (int i = 0; i < count; i++) {
            BlockInfo block = new BlockInfo();
            block.index = i + 1;
            block.offset = offset;
            block.length = tempSize <= task.blockSize ? tempSize : task.blockSize;
            blocks.put(String.valueOf(block.index), block);

            tempSize -= task.blockSize;
            offset += block.length;
        }

        return true;
    }

    public void close() {
        if (this.task.file != null) {
            try {
                this.task.file.close();
                this.task.file = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public DownloadTask getTask() {
        return task;
    }

    public boolean open(DownloadTask task) {
        File file = new File(task.sourcePath);
        if (!file.exists() || !file.canRead() || task.blockSize == 0) {
            return false;
        }

        try {
            RandomAccessFile cacheFile = new RandomAccessFile(file, "r");

            this.task = task;
            task.size = file.length();
            this.task.file = cacheFile;

            if (!initBlocks(this.task)) {
                this.task.file = null;
                cacheFile.close();
                return false;
            }

            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean read(BlockInfo2 block) {
        try {
            // Index 0 is rejected because block indexes start at 1.
            if (block.file == null || block.index == 0 || block.remaining == 0) {
                return false;
            }

            // Reads at most one block length. read returns false when readCount is -1 at end of
            // file.
            long length = block.remaining > block.length ? block.length : block.remaining;
            block.file.seek(block.offset);
            block.readCount = block.file.read(block.buffer, 0, (int) length);
            return block.readCount != -1;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
