// Stands for Android's media scanner behind MediaScannerConnection.scanFile, which Robolectric only
// records: a shadow that indexes each scanned file in the MediaStore (the stand-in registered under
// "media"), in the collection its extension names, and calls back with the row's URI, or with null
// (and its row removed) when the file is gone. Tests that need it use @Config(shadows = ...).
package provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@Implements(MediaScannerConnection.class)
public class MediaScannerStandIn {
    private static final List<String> IMAGES = Arrays.asList("jpg", "jpeg", "png", "gif", "webp", "bmp");
    private static final List<String> VIDEOS = Arrays.asList("mp4", "3gp", "mkv", "webm", "avi");
    private static final List<String> AUDIO = Arrays.asList("mp3", "m4a", "aac", "ogg", "wav", "flac");

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                   MediaScannerConnection.OnScanCompletedListener callback) {
        ContentResolver resolver = context.getContentResolver();
        for (String path : paths) {
            File file = new File(path);
            String name = file.getName();
            String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
            Uri collection = IMAGES.contains(ext) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    : VIDEOS.contains(ext) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    : AUDIO.contains(ext) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    : MediaStore.Files.getContentUri("external");
            Uri uri = null;
            if (!file.exists()) {
                resolver.delete(MediaStore.Files.getContentUri("external"), "_data = ?", new String[]{path});
            } else {
                try (Cursor row = resolver.query(collection, new String[]{"_id"}, "_data = ?", new String[]{path}, null)) {
                    if (row != null && row.moveToFirst()) {
                        uri = Uri.withAppendedPath(collection, row.getString(0));
                    }
                }
                ContentValues values = new ContentValues();
                values.put("_size", file.length());
                values.put("date_modified", file.lastModified() / 1000);
                if (uri != null) {
                    resolver.update(uri, values, null, null);
                } else {
                    values.put("_data", path);
                    String type = IMAGES.contains(ext) ? "image/" : VIDEOS.contains(ext) ? "video/"
                            : AUDIO.contains(ext) ? "audio/" : null;
                    if (type != null) {
                        values.put("mime_type", type + ext);
                    }
                    uri = resolver.insert(collection, values);
                }
            }
            if (callback != null) {
                callback.onScanCompleted(path, uri);
            }
        }
    }
}
