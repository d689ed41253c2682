package com.alsaren.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * The compressed string body of new-mode payloads: GZIP of the UTF-8 text.
 */
public class ZipUtils {

    public static byte[] compressString(String str) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(str.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return out.toByteArray();
    }

    /**
     * Returns null when the bytes are not GZIP data.
     */
    public static String deCompressString(byte[] data, int offset, int len) {
        try (GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(data, offset, len))) {
            return new String(StreamUtil.copyInputStreamToByteArray(gzip), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
