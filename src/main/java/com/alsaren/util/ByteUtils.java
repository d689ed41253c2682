package com.alsaren.util;

import java.util.Arrays;

/**
 * Byte search and copy helpers, the little-endian reads and writes of the packet header, and a
 * growing buffer that collects the bytes of a packet as they arrive.
 */
public class ByteUtils {
    private byte[] buffer = new byte[0];
    private int size = 0;

    /**
     * Index of the first b at or after from, or -1.
     */
    public static int searchByte(byte[] data, byte b, int from) {
        for (int i = Math.max(from, 0); i < data.length; i++) {
            if (data[i] == b) {
                return i;
            }
        }
        return -1;
    }

    public static int searchByte(byte[] data, byte b) {
        return searchByte(data, b, 0);
    }

    public static byte[] copyOfRange(byte[] data, int from, int to) {
        return Arrays.copyOfRange(data, from, to);
    }

    public static long readLongLe(byte[] data, int offset, int len) {
        return CommandBytesStream.bytesToLong(data, offset, len);
    }

    public static int readIntLe(byte[] data, int offset, int len) {
        return CommandBytesStream.bytesToInt(data, offset, len);
    }

    public static short readShortLe(byte[] data, int offset, int len) {
        return CommandBytesStream.bytesToShort(data, offset, len);
    }

    public static byte[] longToBytes(long value) {
        return CommandBytesStream.longToBytes(value);
    }

    public static byte[] intToBytes(int value) {
        return CommandBytesStream.intToBytes(value);
    }

    public static byte[] shortToBytes(short value) {
        return CommandBytesStream.shortToBytes(value);
    }

    public static byte[] concatLength(byte[] a, byte[] b, int lenB) {
        return CommandBytesStream.combByteWithLength(a, b, lenB);
    }

    public void append(byte[] data, int len) {
        if (size + len > buffer.length) {
            buffer = Arrays.copyOf(buffer, Math.max(size + len, buffer.length * 2));
        }
        System.arraycopy(data, 0, buffer, size, len);
        size += len;
    }

    public int getSize() {
        return size;
    }

    /**
     * A copy of the bytes held, getSize() long.
     */
    public byte[] getBuffer() {
        return Arrays.copyOf(buffer, size);
    }

    public void clear() {
        size = 0;
    }

    public void erase(int from, int len) {
        System.arraycopy(buffer, from + len, buffer, from, size - from - len);
        size -= len;
    }
}
