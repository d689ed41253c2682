/*
 * Describes one block of a file: position, size, status and written bytes.
 */
package app.download;

public class BlockInfo {
    public long index = 0;
    public long offset = 0;
    public long length = 0;

    int status = 0;
    public long written = 0;
}
