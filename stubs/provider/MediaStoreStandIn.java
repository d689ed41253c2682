// Stands for Android's MediaStore provider (authority "media"), which Robolectric does not have.
// A SQLite-backed ContentProvider serving the URIs and columns the project's queries use:
//   content://media/<volume>/file[/#]                     (MediaStore.Files)
//   content://media/<volume>/images/media[/#]             (MediaStore.Images.Media)
//   content://media/<volume>/images/thumbnails[/#]        (MediaStore.Images.Thumbnails)
//   content://media/<volume>/video/media[/#]              (MediaStore.Video.Media)
//   content://media/<volume>/audio/media[/#]              (MediaStore.Audio.Media)
//   content://media/<volume>/audio/playlists[/#]          (MediaStore.Audio.Playlists)
//   content://media/<volume>/audio/playlists/#/members[/#] (MediaStore.Audio.Playlists.Members)
// As the real provider does: images, video and audio are views of one files table (by media_type);
// an insert without _data places the file at <external storage>/<relative_path>/<_display_name>
// (made unique), derived columns (title, bucket, relative path, size, dates) are filled in, openFile
// opens the row's file, a deleted row takes its file with it, and changes are notified. An image's
// width and height are read from its file's header when the row is inserted for an existing file and
// when a file opened for writing is closed.
// MediaStore.createDeleteRequest is answered with the consent PendingIntent: it starts DeleteConsent,
// which stands for the user allowing the delete: it deletes the requested items and returns RESULT_OK.
// Tests register it: Robolectric.buildContentProvider(MediaStoreStandIn.class).create(info) with
// info.authority = "media".
package provider;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MediaStoreStandIn extends ContentProvider {
    private static final int FILES = 1, IMAGES = 2, VIDEO = 3, AUDIO = 4, THUMBNAILS = 5, PLAYLISTS = 6, MEMBERS = 7;
    private static final int ITEM = 100;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        add("file", FILES);
        add("images/media", IMAGES);
        add("video/media", VIDEO);
        add("audio/media", AUDIO);
        add("images/thumbnails", THUMBNAILS);
        add("audio/playlists", PLAYLISTS);
        add("audio/playlists/#/members", MEMBERS);
    }

    private static void add(String path, int code) {
        MATCHER.addURI("media", "*/" + path, code);
        MATCHER.addURI("media", "*/" + path + "/#", code + ITEM);
    }

    private static final String FILE_COLUMNS = "_id INTEGER PRIMARY KEY AUTOINCREMENT, volume_name TEXT, _data TEXT,"
            + " _display_name TEXT, title TEXT, title_key TEXT, mime_type TEXT, media_type INTEGER DEFAULT 0,"
            + " _size INTEGER, date_added INTEGER, date_modified INTEGER, datetaken INTEGER, relative_path TEXT,"
            + " bucket_id TEXT, bucket_display_name TEXT, width INTEGER, height INTEGER, resolution TEXT,"
            + " duration INTEGER, artist TEXT, album TEXT, is_music INTEGER DEFAULT 0, is_alarm INTEGER DEFAULT 0,"
            + " is_notification INTEGER DEFAULT 0, is_podcast INTEGER DEFAULT 0, is_ringtone INTEGER DEFAULT 0";
    // the members view: the map row's _id with its audio row's columns, as MediaStore shows it
    private static final String MEMBERS_VIEW = "(SELECT m._id AS _id, m.playlist_id AS playlist_id,"
            + " m.audio_id AS audio_id, m.play_order AS play_order, f.volume_name AS volume_name, f._data AS _data,"
            + " f._display_name AS _display_name, f.title AS title, f.mime_type AS mime_type, f._size AS _size,"
            + " f.duration AS duration, f.artist AS artist, f.album AS album, f.is_music AS is_music"
            + " FROM audio_playlists_map m JOIN files f ON f._id = m.audio_id)";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE files (" + FILE_COLUMNS + ")");
                db.execSQL("CREATE TABLE thumbnails (_id INTEGER PRIMARY KEY AUTOINCREMENT, volume_name TEXT,"
                        + " _data TEXT, image_id INTEGER, kind INTEGER, width INTEGER, height INTEGER)");
                db.execSQL("CREATE TABLE audio_playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, volume_name TEXT,"
                        + " name TEXT, _data TEXT, date_added INTEGER, date_modified INTEGER)");
                db.execSQL("CREATE TABLE audio_playlists_map (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " playlist_id INTEGER, audio_id INTEGER, play_order INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** The table, its fixed where clause (with "?" for each value in {@link Target#args}) and media type. */
    private static class Target {
        String table;
        String where;
        List<String> args = new ArrayList<>();
        int mediaType = -1;
    }

    private Target target(Uri uri) {
        int code = MATCHER.match(uri);
        if (code == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        List<String> segments = uri.getPathSegments();
        String volume = segments.get(0);
        if (volume.startsWith("external")) {
            volume = "external";
        }
        Target t = new Target();
        int base = code >= ITEM ? code - ITEM : code;
        switch (base) {
            case THUMBNAILS:
                t.table = "thumbnails";
                break;
            case PLAYLISTS:
                t.table = "audio_playlists";
                break;
            case MEMBERS:
                t.table = MEMBERS_VIEW;
                break;
            default:
                t.table = "files";
                t.mediaType = base == IMAGES ? 1 : base == AUDIO ? 2 : base == VIDEO ? 3 : -1;
        }
        StringBuilder where = new StringBuilder("volume_name = ?");
        t.args.add(volume);
        if (t.mediaType > 0) {
            where.append(" AND media_type = ?");
            t.args.add(String.valueOf(t.mediaType));
        }
        if (base == MEMBERS) {
            where.append(" AND playlist_id = ?");
            t.args.add(segments.get(3));
        }
        if (code >= ITEM) {
            where.append(" AND _id = ?");
            t.args.add(uri.getLastPathSegment());
        }
        t.where = where.toString();
        return t;
    }

    private static String[] args(Target t, String[] selectionArgs) {
        List<String> all = new ArrayList<>(t.args);
        if (selectionArgs != null) {
            all.addAll(Arrays.asList(selectionArgs));
        }
        return all.toArray(new String[0]);
    }

    private static String where(Target t, String selection) {
        return selection == null || selection.isEmpty() ? t.where : t.where + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Target t = target(uri);
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(t.table);
        // "WHERE (<uri part>) AND (<selection>)", as MediaStore builds it: callers rely on that form
        builder.appendWhere(t.where);
        String sql = builder.buildQuery(projection, selection, null, null, sortOrder, null);
        Cursor cursor = helper.getReadableDatabase().rawQuery(sql, args(t, selectionArgs));
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Target t = target(uri);
        ContentValues row = values == null ? new ContentValues() : new ContentValues(values);
        row.put("volume_name", t.args.get(0));
        String table = t.table;
        long now = System.currentTimeMillis() / 1000;
        if ("files".equals(table)) {
            fillFileColumns(row, t.mediaType, now);
        } else if ("audio_playlists".equals(table)) {
            if (!row.containsKey("date_added")) {
                row.put("date_added", now);
            }
        } else if (MEMBERS_VIEW.equals(table)) {
            table = "audio_playlists_map";
            row.remove("volume_name");
            row.put("playlist_id", Long.parseLong(uri.getPathSegments().get(3)));
        }
        long id = helper.getWritableDatabase().insert(table, null, row);
        if (id < 0) {
            return null;
        }
        Uri inserted = ContentUris.withAppendedId(uri, id);
        getContext().getContentResolver().notifyChange(inserted, null);
        return inserted;
    }

    private static void fillFileColumns(ContentValues row, int uriMediaType, long now) {
        String data = row.getAsString("_data");
        if (data == null) {
            String relative = row.getAsString("relative_path");
            if (relative == null) {
                relative = uriMediaType == 1 ? Environment.DIRECTORY_PICTURES : uriMediaType == 2
                        ? Environment.DIRECTORY_MUSIC : uriMediaType == 3 ? Environment.DIRECTORY_MOVIES
                        : Environment.DIRECTORY_DOWNLOADS;
            }
            String name = row.getAsString("_display_name");
            if (name == null) {
                name = String.valueOf(now);
            }
            File dir = new File(Environment.getExternalStorageDirectory(), relative);
            File file = new File(dir, name);
            int dot = name.lastIndexOf('.');
            for (int n = 1; file.exists(); n++) {
                file = new File(dir, dot > 0 ? name.substring(0, dot) + " (" + n + ")" + name.substring(dot)
                        : name + " (" + n + ")");
            }
            data = file.getAbsolutePath();
            row.put("_data", data);
        }
        File file = new File(data);
        if (!row.containsKey("_display_name")) {
            row.put("_display_name", file.getName());
        }
        if (!row.containsKey("title")) {
            String name = row.getAsString("_display_name");
            int dot = name.lastIndexOf('.');
            row.put("title", dot > 0 ? name.substring(0, dot) : name);
        }
        fillFolderColumns(row, file);
        if (!row.containsKey("media_type") && uriMediaType > 0) {
            row.put("media_type", uriMediaType);
        }
        if (!row.containsKey("_size") && file.exists()) {
            row.put("_size", file.length());
        }
        if (!row.containsKey("date_added")) {
            row.put("date_added", now);
        }
        if (!row.containsKey("date_modified")) {
            row.put("date_modified", file.exists() ? file.lastModified() / 1000 : now);
        }
        fillSize(row, file);
    }

    /** An image's width and height from its file's header, as the media provider reads them. */
    private static ContentValues fillSize(ContentValues row, File file) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = new FileInputStream(file)) {
            BitmapFactory.decodeStream(in, null, bounds);
        } catch (IOException e) {
            return row;
        }
        // only an image that the decoder has read gets its type (the legacy graphics give any file a size)
        if (bounds.outMimeType != null) {
            row.put("width", bounds.outWidth);
            row.put("height", bounds.outHeight);
        }
        return row;
    }

    /** The bucket and relative path columns MediaStore derives from the file's folder. */
    private static void fillFolderColumns(ContentValues row, File file) {
        File parent = file.getParentFile();
        if (parent == null) {
            return;
        }
        if (!row.containsKey("bucket_id")) {
            row.put("bucket_id", String.valueOf(parent.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode()));
        }
        if (!row.containsKey("bucket_display_name")) {
            row.put("bucket_display_name", parent.getName());
        }
        String root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        String folder = parent.getAbsolutePath() + "/";
        if (!row.containsKey("relative_path") && folder.startsWith(root)) {
            row.put("relative_path", folder.substring(root.length()));
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Target t = target(uri);
        String table = MEMBERS_VIEW.equals(t.table) ? "audio_playlists_map" : t.table;
        ContentValues row = new ContentValues(values);
        String where = where(t, selection);
        if (MEMBERS_VIEW.equals(t.table)) {
            where = "_id IN (SELECT _id FROM " + MEMBERS_VIEW + " WHERE " + where + ")";
        }
        if ("files".equals(table) && row.containsKey("_data")) {
            File file = new File(row.getAsString("_data"));
            if (!row.containsKey("_display_name")) {
                row.put("_display_name", file.getName());
            }
            row.remove("relative_path");
            fillFolderColumns(row, file);
        }
        int rows = helper.getWritableDatabase().update(table, row, where, args(t, selectionArgs));
        if (rows > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rows;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Target t = target(uri);
        SQLiteDatabase db = helper.getWritableDatabase();
        String where = where(t, selection);
        String[] args = args(t, selectionArgs);
        int rows;
        if (MEMBERS_VIEW.equals(t.table)) {
            rows = db.delete("audio_playlists_map",
                    "_id IN (SELECT _id FROM " + MEMBERS_VIEW + " WHERE " + where + ")", args);
        } else if ("files".equals(t.table)) {
            // the files go with their rows
            List<String> paths = new ArrayList<>();
            try (Cursor cursor = db.query("files", new String[]{"_data"}, where, args, null, null, null)) {
                while (cursor.moveToNext()) {
                    paths.add(cursor.getString(0));
                }
            }
            rows = db.delete("files", where, args);
            for (String path : paths) {
                if (path != null) {
                    new File(path).delete();
                }
            }
            db.delete("audio_playlists_map", "audio_id NOT IN (SELECT _id FROM files)", null);
        } else {
            rows = db.delete(t.table, where, args);
            if ("audio_playlists".equals(t.table)) {
                db.delete("audio_playlists_map", "playlist_id NOT IN (SELECT _id FROM audio_playlists)", null);
            }
        }
        if (rows > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rows;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String path = null;
        try (Cursor cursor = query(uri, new String[]{"_data"}, null, null, null)) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
        }
        if (path == null) {
            throw new FileNotFoundException("No file for " + uri);
        }
        File file = new File(path);
        int flags = ParcelFileDescriptor.parseMode(mode);
        if ((flags & ParcelFileDescriptor.MODE_CREATE) != 0) {
            file.getParentFile().mkdirs();
        }
        ParcelFileDescriptor opened = ParcelFileDescriptor.open(file, flags);
        if (mode.indexOf('w') < 0) {
            return opened;
        }
        // the written file is read again when it is closed
        return new ParcelFileDescriptor(opened) {
            @Override
            public void close() throws IOException {
                opened.close();
                ContentValues size = fillSize(new ContentValues(), file);
                if (size.size() > 0) {
                    update(uri, size, null, null);
                }
            }
        };
    }

    // MediaStore.createDeleteRequest: the items come as the "clip_data" of the extras, the consent
    // goes back as the "result" of the returned bundle.
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"create_delete_request".equals(method)) {
            return super.call(method, arg, extras);
        }
        Intent consent = new Intent(getContext(), DeleteConsent.class);
        consent.setClipData(extras.getParcelable("clip_data", ClipData.class));
        Bundle result = new Bundle();
        result.putParcelable("result", PendingIntent.getActivity(getContext(), 0, consent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        return result;
    }

    /** The user's consent to a delete request: the items are deleted and the asker gets RESULT_OK. */
    public static class DeleteConsent extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            ClipData items = getIntent().getClipData();
            for (int i = 0; i < items.getItemCount(); i++) {
                getContentResolver().delete(items.getItemAt(i).getUri(), null, null);
            }
            setResult(RESULT_OK);
            finish();
        }
    }
}
