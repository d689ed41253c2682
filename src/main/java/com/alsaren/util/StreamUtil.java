package com.alsaren.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtil {
    /**
     * Returns false for a missing file without closing output. Otherwise output is closed when
     * closeOutput is set, even if copying failed.
     */
    public static boolean copyFileToOutputStream(File file, OutputStream output, boolean
            closeOutput) {
        if (!file.exists()) {
            return false;
        } else {
            try {
                try (FileInputStream input = new FileInputStream(file)) {
                    return copyInputStreamToOutputStream(input, output);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            } finally {
                if (closeOutput) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }

    /**
     * Neither stream is closed here, so the caller owns both. A false return can come after some
     * bytes were already written.
     */
    public static boolean copyInputStreamToOutputStream(InputStream input, OutputStream output) {
        byte[] buffer = new byte[1024];

        try {
            while(true) {
                int read = input.read(buffer, 0, buffer.length);
                if (read == -1) {
                    return true;
                }

                output.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * On a read error the partial data is dropped and an empty array is returned, so a failure
     * looks the same as an empty input.
     */
    public static byte[] copyInputStreamToByteArray(InputStream input) {
        byte[] buffer = new byte[1024];

        try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {
            while(true) {
                int read = input.read(buffer, 0, buffer.length);
                if (read == -1) {
                    return output.toByteArray();
                }

                output.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new byte[0];
    }
}
