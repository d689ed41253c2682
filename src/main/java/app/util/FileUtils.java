/*
 * Static file helpers for copying, deleting, resizing, zero-filling, naming, MIME lookup and
 * picking a storage folder. getStorageDir uses the shared public folder from getPublicStorageDir
 * below Android Q, and the app-specific external folder from Q on; isInStorageDir checks paths
 * against that root. Secure deletion runs secureDelete, then zeroFillFile, then writeZeroBytes,
 * and deleteRecursively takes that route for each file when erase is set. The copy, resize and
 * zero-fill methods catch their own I/O failures and return false.
 */
package app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.alsaren.util.StringUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class FileUtils {

    /**
     * These mirror the Environment directory-type constants, and any of them fits the type
     * argument of getStorageDir or getPublicStorageDir.
     */
    public static String musicDir = Environment.DIRECTORY_MUSIC;
    public static String podcastsDir = Environment.DIRECTORY_PODCASTS;
    public static String ringtonesDir = Environment.DIRECTORY_RINGTONES;
    public static String alarmsDir = Environment.DIRECTORY_ALARMS;
    public static String notificationsDir = Environment.DIRECTORY_NOTIFICATIONS;
    public static String picturesDir = Environment.DIRECTORY_PICTURES;
    public static String moviesDir = Environment.DIRECTORY_MOVIES;
    public static String downloadDir = Environment.DIRECTORY_DOWNLOADS;
    public static String dcimDir = Environment.DIRECTORY_DCIM;
    public static String documentsDir = Environment.DIRECTORY_DOCUMENTS;

    public static String cameraDir = "Camera";
    public static String legacyCameraDir = "camera";
    // Environment.DIRECTORY_SCREENSHOTS, which exists from Q only
    public static String screenshotsDir = "Screenshots";

    // true when file is parentDir itself or lies inside it
    public static boolean isWithin(File parentDir, File file) {
        // A null file is never within any directory. parentDir itself must not be null.
        if (file == null) {
            return false;
        }
        final String parentPath = parentDir.getAbsolutePath();
        final String filePath = file.getAbsolutePath();
        if (filePath.equals(parentPath)) {
            return true;
        }
        // The separator is added before the prefix test so that a sibling sharing a name prefix is
        // rejected: with parent /sdcard/Music, the file /sdcard/Musicals/a.mp3 fails because the
        // prefix tested is /sdcard/Music/.
        final String separator = !parentPath.endsWith("/") ? "/" : "";
        return filePath.startsWith(parentPath + separator);
    }

    // true when path lies inside the storage folder (getStorageDir) once ".." and links are resolved
    public static boolean isInStorageDir(String path, Context context) {
        // The empty type asks for the storage root itself rather than a typed subfolder. Below Q
        // it is null when external storage is not mounted.
        String root = getStorageDir("", context);
        try {
            // Both paths are made canonical, so root/../x or a symlink leading out of the root is
            // judged by where it really points. A failure to resolve counts as outside.
            return root != null && isWithin(new File(root).getCanonicalFile(), new File(path).getCanonicalFile());
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns true only when every byte was copied and the output closed cleanly. dest is created
     * or truncated.
     */
    public static boolean copyFile(String src, String dest) {
        boolean result = false;
        OutputStream out = null;
        InputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(src));
            out = new BufferedOutputStream(new FileOutputStream(dest));

            byte[] buffer = new byte[1024];
            int lengthRead;
            while ((lengthRead = in.read(buffer)) > 0) {
                out.write(buffer, 0, lengthRead);
            }

            result = true;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // The output is closed first, and a failure there clears result, because closing
                // the buffered stream flushes its last bytes into dest.
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                result = false;
            }
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException ignored) {
            }

        }
        return result;
    }

    /**
     * Returns the result of deleting fileOrDirectory itself, and false for null or a missing path.
     */
    public static boolean deleteRecursively(File fileOrDirectory, boolean erase) {
        boolean result = false;
        if (fileOrDirectory != null && fileOrDirectory.exists()) {
            if (fileOrDirectory.isFile()) {
                if (erase) {
                    result = secureDelete(fileOrDirectory);
                } else {
                    result = fileOrDirectory.delete();
                }
            } else {
                // Children are removed depth-first so that the directory is empty when its own
                // delete runs. Their results are ignored, so a child that survives shows up only
                // as the final delete failing.
                File[] list = fileOrDirectory.listFiles();
                if (list != null) {
                    for (File child : list) {
                        deleteRecursively(child, erase);
                    }
                }

                result = fileOrDirectory.delete();
            }
        }

        return result;
    }

    /**
     * Mode rw creates the file if it is absent, and setLength then truncates or extends it to size
     * bytes.
     */
    public static boolean resizeFile(String filepath, long size) {
        RandomAccessFile file = null;
        boolean result = false;

        try {
            file = new RandomAccessFile(filepath, "rw");
            file.setLength(size);
            result = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }

        }

        return result;
    }

    /**
     * The buffer from new is already all zeros. A blockSize of 0 throws ArithmeticException at the
     * modulo, and that exception is not caught here.
     */
    public static boolean writeZeros(File file, long size, int blockSize) {
        boolean result = false;
        FileOutputStream os = null;
        byte[] buffer = new byte[blockSize];

        try {
            os = new FileOutputStream(file);
            BufferedOutputStream bos = new BufferedOutputStream(os);
            // Example: size 10000 with blockSize 4096 gives limit 2 full blocks and mod 1808
            // trailing bytes.
            long mod = size % blockSize;
            final long limit = size / blockSize;
            for (long i = 0; i < limit; i++) {
                bos.write(buffer);
            }

            if (mod > 0) {
                bos.write(buffer, 0, (int) mod);
            }

            // Only os is closed below, so the buffered wrapper must be flushed here or its
            // trailing zeros would never reach the file.
            bos.flush();
            result = true;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public static boolean writeZeros(String filepath, long size, int blockSize) {
        return writeZeros(new File(filepath), size, blockSize);
    }

    /**
     * Only the last path segment is examined, so dots in folder names are ignored: archive.tar.gz
     * gives gz, .profile gives profile, and /a.b/c or name. give an empty string.
     */
    public static String getFileExtension(String filepath) {
        if (filepath == null || filepath.isEmpty()) return "";
        File file = new File(filepath);
        String fileName = file.getName();
        int lastDot = fileName.lastIndexOf('.');
        String result = "";
        if (lastDot == -1) { // then there is no extension
            result = "";
        } else { // else return the extension
            result = fileName.substring(lastDot + 1);
        }
        return result;
    }

    /**
     * The error is logged whenever mkdirs returns false, and that includes a folder that already
     * exists.
     */
    public static String getAppExternalDir(String type, Context context) {
        File filesDir = context.getExternalFilesDir(type);
        if (!filesDir.mkdirs()) {
            Log.e("Directory not created", type);
        }
        return filesDir.getPath();
    }

    public static String getStorageDir(String type, Context context) {
        // use the app's external files directory for android >= 10
        String path = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            path = getPublicStorageDir(type);
        } else {
            path = getAppExternalDir(type, context);
        }
        return path;
    }

    /**
     * Returns rootDir/subDir, creating it if needed, or null when it cannot be created. The exists
     * check after mkdirs accepts a folder that mkdirs reported as not created but that is present.
     */
    public static String createSubDir(File rootDir, String subDir) {
        String result = null;
        boolean check = rootDir.exists();
        Log.i("path: ", rootDir.getPath() + " " + check);
        String newPath = rootDir.getPath();

        if (newPath.endsWith("/")) {
            newPath += subDir;
        } else {
            newPath += ("/" + subDir);
        }

        final File dir = new File(newPath);
        if (!dir.exists()) {
            boolean created = dir.mkdirs();
            if (created || dir.exists()) {
                result = dir.getPath();
                Log.i("getFileStorageDirMode: ", result);
            }
        } else {
            result = dir.getPath();
        }

        return result;
    }

    // returns a path composed of publicRoot + fileName, made unique by makeUniquePath
    // returns null if the publicRoot directory could not be created
    public static String getUniqueFilePath(String fileName, String publicRoot) {
        File dir = new File(publicRoot);

        // A plain file sitting at publicRoot is deleted so that the folder can take its place. The
        // result of mkdirs is not used because exists decides.
        if (dir.isFile()) {
            dir.delete();
        }

        dir.mkdirs();
        // check to see if the dir was created
        if (!dir.exists()) {
            return null;
        }

        String newPath = dir.getPath() + "/" + fileName;
        return makeUniquePath(newPath);
    }

    /**
     * Returns null unless the state is MEDIA_MOUNTED. Otherwise it tries the public folder for
     * type, then type under the external storage root, then type under the data folder, and
     * returns the first that exists or can be created.
     */
    public static String getPublicStorageDir(String type) {
        if (!isExternalStorageMounted()) return null;

        File externalDir = null;
        String result = null;

        final File dir = Environment.getExternalStoragePublicDirectory(type);

        if (dir.exists() || dir.mkdirs() || dir.exists()) {
            result = dir.getPath();
        }

        if (result == null) {
            // primary
            externalDir = Environment.getExternalStorageDirectory();
            result = createSubDir(externalDir, type);
            // secondary
            if (result == null) {
                externalDir = Environment.getDataDirectory();
                result = createSubDir(externalDir, type);
            }
        }

        return result;
    }

    // if the file exists and the path has an extension, a timestamp is inserted before the extension
    public static String makeUniquePath(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return path;
        }

        String fileName = path;
        int lastIndex = fileName.lastIndexOf(".");

        // The dot must come after the last slash. Example: an existing /x/song.mp3 becomes
        // /x/song-<suffix>.mp3, while an existing /a.b/readme comes back unchanged. The new name
        // is not checked for existence.
        if (lastIndex != -1 && lastIndex > fileName.lastIndexOf('/')) {
            String ext = fileName.substring(lastIndex);
            fileName = fileName.substring(0, lastIndex);
            String suffix = StringUtils.format("yyyyMMddHHmmss");
            fileName = fileName + "-" + suffix + ext;
        }

        return fileName;
    }

    /**
     * Expects the extension without a dot, as getFileExtension returns it. MimeTypeMap answers
     * null for an extension it does not know.
     */
    public static String getMimeType(String fileExtension) {
        if (fileExtension == null || fileExtension.isEmpty()) {
            return "";
        }

        MimeTypeMap mime = MimeTypeMap.getSingleton();
        // Ensure the extension is lowercase for the lookup.
        return mime.getMimeTypeFromExtension(fileExtension.toLowerCase());
    }

    /**
     * A read-only mount counts as not mounted.
     */
    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Overwrites the URI's bytes in place through a read-write descriptor. getStatSize gives -1
     * when the size is unknown, and then nothing is written and false is returned; a null
     * descriptor also ends in false.
     */
    public static boolean zeroFillUri(ContentResolver contentResolver, Uri uri) {
        boolean isSuccess = false;
        try (final ParcelFileDescriptor descriptor = contentResolver.openFileDescriptor(uri, "rw");
             final FileOutputStream stream = new FileOutputStream(descriptor.getFileDescriptor())) {
            final long fileSize = descriptor.getStatSize();
            isSuccess = writeZeroBytes(stream, fileSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * A missing file has length 0, so mode rw creates it empty and false is returned because
     * nothing is written.
     */
    public static boolean zeroFillFile(File file) {
        boolean isSuccess = false;
        // The length is read before opening, and the file is opened through RandomAccessFile so it
        // is not truncated and the existing bytes are overwritten in place.
        final long fileSize = file.length();
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw");
             FileOutputStream stream = new FileOutputStream(raf.getFD())) {
            isSuccess = writeZeroBytes(stream, fileSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * Writes in chunks of at most 4096 bytes, so 10000 is written as 4096, 4096 and 1808. A size
     * that is not positive writes nothing and returns false. The caller owns the stream, and it is
     * not flushed or closed here.
     */
    public static boolean writeZeroBytes(FileOutputStream stream, long fileSize) {
        boolean isSuccess = false;
        // Do not erase file when the size returned from the stat call is unknown
        if (fileSize != -1 && fileSize != 0 && fileSize > 0) {
            final byte[] buffer = new byte[4096];
            long length = fileSize;
            try {
                while (length > 0) {
                    // Write the smaller of our buffer size and the remaining length
                    final int bytesToWrite = (int) Math.min(buffer.length, length);
                    stream.write(buffer, 0, bytesToWrite);
                    length -= bytesToWrite; // Subtract the length of the bytes we wrote
                }
                isSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isSuccess;
    }

    /**
     * Because &= evaluates both sides, the delete runs even when zero-filling failed. An empty
     * file therefore reports false even when it is deleted.
     */
    public static boolean secureDelete(File file) {
        boolean isSuccess = zeroFillFile(file);
        isSuccess &= file.delete();
        return isSuccess;
    }
}
