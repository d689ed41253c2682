/*
 * Describes one numbered byte range of a file that has been split into transfer blocks.
 */
package com.alsaren.module.file;

public class FileBlock {
    public long _id = 0;
    public long offset = 0;
    public long offset_length = 0;
    int status = 0;
    public long written = 0;

}
