/*
 * Computes a file's MD5 as 32 lowercase hex characters, reading the file through the digest in
 * 8192-byte chunks, and renders a throwable's stack trace as text. Any failure, such as a missing
 * file, returns an empty string. stackTraceToString also returns empty text when printing fails,
 * which includes a null throwable.
 */
package app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigInteger;
import java.security.MessageDigest;

public class Md5Utils {

    public static String computeMd5(final File _file) {
        FileInputStream inputStream = null;
        String output = "";
        try {

            MessageDigest digest = MessageDigest.getInstance("MD5");
            inputStream = new FileInputStream(_file);
            byte[] buffer = new byte[8192];
            for (int numRead; (numRead = inputStream.read(buffer)) != -1; ) {
                digest.update(buffer, 0, numRead);
            }

            // Signum 1 keeps the digest positive. toString(16) drops leading zeros, so they are
            // padded back to 32 characters.
            BigInteger bigInt = new BigInteger(1, digest.digest());
            // Example: a digest whose first byte is 0x0a prints as 31 hex digits, and %32s pads it
            // with one space that becomes 0.
            String md5 = String.format("%32s", bigInt.toString(16)).replace(' ', '0');
            if (md5 != null) output = md5;

        } catch (Exception e) {
            // an empty string is returned on failure
        } finally {
            try {
                if (inputStream != null) inputStream.close();
            } catch (IOException ex) {
            }
        }
        return output;
    }

    public static String stackTraceToString(Throwable _throwable) {
        String output = "";

        StringWriter buf = new StringWriter();
        PrintWriter writer = new PrintWriter(buf);
        try {
            _throwable.printStackTrace(writer);
            output = buf.toString();
        } catch (Exception e2) {
        } finally {
            writer.close();
        }

        return output;
    }
}
