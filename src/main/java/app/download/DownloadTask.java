/*
 * Shared state of one transfer: paths, expected md5 and size, block size, the open file handle,
 * and a block map that keeps insertion order.
 */
package app.download;

import java.io.RandomAccessFile;
import java.util.LinkedHashMap;

public class DownloadTask {

    public RandomAccessFile file = null;

    public String sourcePath = null;
    public String targetPath = null;
    public String tempPath = null;

    public String version = "";
    public String md5 = "";
    public long size = 0;
    public long blockSize = 0;
    public LinkedHashMap<String, BlockInfo> blocks = new LinkedHashMap<String, BlockInfo>();
}
