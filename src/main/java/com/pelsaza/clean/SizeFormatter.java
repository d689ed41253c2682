package com.pelsaza.clean;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Byte counts as text, and the size of a file or of a whole directory tree on disk.
 */
public class SizeFormatter {

    /** For example 0 gives "0B", 1536 gives "1.50KB", 3 * 2^30 gives "3.00GB". */
    public static String formatSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (size == 0) {
            return "0B";
        } else if (size < 1024) {
            return size + "B";
        } else if (size < 1048576) {
            return df.format((double) size / 1024) + "KB";
        } else if (size < 1073741824) {
            return df.format((double) size / 1048576) + "MB";
        } else {
            return df.format((double) size / 1073741824) + "GB";
        }
    }

    /**
     * Always ends in a two-letter unit, which callers split off: bytes are shown as a fraction of
     * a KB, e.g. 512 gives "0.5KB" and 12.3 GiB gives "12.3GB".
     */
    public static String format(long size) {
        DecimalFormat df = new DecimalFormat("0.0");
        if (size < 1048576) {
            return df.format((double) size / 1024) + "KB";
        } else if (size < 1073741824) {
            return df.format((double) size / 1048576) + "MB";
        } else if (size < 1099511627776L) {
            return df.format((double) size / 1073741824) + "GB";
        } else {
            return df.format((double) size / 1099511627776L) + "TB";
        }
    }

    /** The size of a file, or the total of all files under a directory; 0 when it is missing. */
    public static long getFileSize(String path) {
        File file = new File(path);
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child.getPath());
            }
        }
        return size;
    }

    public static String getFormattedSize(String path) {
        return formatSize(getFileSize(path));
    }

    public static String formatFileSize(String path) {
        return getFormattedSize(path);
    }
}
