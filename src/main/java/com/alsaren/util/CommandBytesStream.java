package com.alsaren.util;

/**
 * Little-endian integers and byte-array joins for the 36-byte "kCommand" header and its payload.
 */
public class CommandBytesStream {

    public static byte[] longToBytes(long value) {
        return toBytes(value, 8);
    }

    public static byte[] intToBytes(int value) {
        return toBytes(value, 4);
    }

    public static byte[] shortToBytes(short value) {
        return toBytes(value, 2);
    }

    private static byte[] toBytes(long value, int size) {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) (value >> (8 * i));
        }
        return bytes;
    }

    /**
     * Reads len bytes (at most 8) from offset as a little-endian number.
     */
    public static long bytesToLong(byte[] buf, int offset, int len) {
        long value = 0;
        for (int i = len - 1; i >= 0; i--) {
            value = (value << 8) | (buf[offset + i] & 0xff);
        }
        return value;
    }

    public static int bytesToInt(byte[] buf, int offset, int len) {
        return (int) bytesToLong(buf, offset, len);
    }

    public static short bytesToShort(byte[] buf, int offset, int len) {
        return (short) bytesToLong(buf, offset, len);
    }

    public static byte[] combByte(byte[] a, byte[] b) {
        return combByteWithLength(a, b, b == null ? 0 : b.length);
    }

    /**
     * a followed by the first lenB bytes of b; b may be null when lenB is 0.
     */
    public static byte[] combByteWithLength(byte[] a, byte[] b, int lenB) {
        byte[] result = new byte[a.length + lenB];
        System.arraycopy(a, 0, result, 0, a.length);
        if (lenB > 0) {
            System.arraycopy(b, 0, result, a.length, lenB);
        }
        return result;
    }
}
