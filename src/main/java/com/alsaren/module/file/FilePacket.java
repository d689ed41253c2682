/*
 * Carries one block read: the file handle, the block's range, a buffer with its capacity, and the
 * count of bytes last read into it.
 */
package com.alsaren.module.file;

import java.io.RandomAccessFile;

public class FilePacket {
    public long _id = 0;
    public RandomAccessFile file = null;
    public long offset = 0;
    public long offset_length = 0;
    public byte[] buf = null;
    public long buf_length = 0;
    public long buf_readed = 0;
    public long buf_offset = 0;

    /**
     * Shares the file handle and the buffer array with fp instead of duplicating them.
     */
    public void Copy(FilePacket fp)
    {
        _id = fp._id;
        file = fp.file;
        offset = fp.offset;
        offset_length = fp.offset_length;
        buf = fp.buf;
        buf_length = fp.buf_length;
        buf_readed = fp.buf_readed;
        buf_offset = fp.buf_offset;
    }
}
