/**
 * Stands for Android's Contacts provider (authority com.android.contacts) and CallLog provider
 * (authority call_log), which Robolectric lacks: an in-memory SQLite database serving the paths
 * contacts[/#], raw_contacts[/#], data[/#], groups[/#] and calls[/#] with the columns the contacts
 * module uses, and phone_lookup/<number> (the contacts with a phone number that matches it, for the
 * message module's display names). Each raw contact is its own contact (contact_id = _id), whose
 * display_name is that of its name row (data1, made from given, middle and family name as the real
 * provider does). Deletes remove rows for good (as for a sync adapter).
 */
package provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ContactsStandIn extends ContentProvider {
    private static final String NAME = "vnd.android.cursor.item/name";
    private static final String PHONE = "vnd.android.cursor.item/phone_v2";
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
                + " account_name TEXT, account_type TEXT, display_name TEXT, starred INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER NOT NULL"
                + " REFERENCES raw_contacts(_id), mimetype TEXT NOT NULL, data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT,"
                + " data5 TEXT, data15 BLOB)");
        db.execSQL("CREATE VIEW view_data AS SELECT data.*, raw_contacts.contact_id AS contact_id FROM data"
                + " JOIN raw_contacts ON data.raw_contact_id = raw_contacts._id");
        db.execSQL("CREATE VIEW view_contacts AS SELECT contact_id AS _id, display_name, starred FROM raw_contacts");
        db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, account_name TEXT,"
                + " account_type TEXT, deleted INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, name TEXT, type INTEGER,"
                + " date INTEGER, duration INTEGER, new INTEGER, geocoded_location TEXT)");
        db.setForeignKeyConstraintsEnabled(true);
        return true;
    }

    private static String table(Uri uri) {
        String table = uri.getPathSegments().get(0);
        switch (table) {
            case "contacts":
            case "raw_contacts":
            case "data":
            case "groups":
            case "calls":
                return table;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    // The selection, narrowed to the row id when the URI ends in one.
    private static String where(Uri uri, String selection) {
        return uri.getPathSegments().size() < 2 ? selection : DatabaseUtils.concatenateWhere(selection, "_id = ?");
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        return uri.getPathSegments().size() < 2 ? selectionArgs
                : DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{"" + ContentUris.parseId(uri)});
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (uri.getPathSegments().get(0).equals("phone_lookup")) {
            return lookup(uri.getLastPathSegment(), projection);
        }
        String table = table(uri);
        String from = table.equals("contacts") ? "view_contacts" : table.equals("data") ? "view_data" : table;
        return db.query(from, projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
    }

    // The contacts with a phone number that is the same number as the one looked up, written
    // with or without country code, spaces or dashes.
    private Cursor lookup(String number, String[] projection) {
        List<String> ids = new ArrayList<>();
        try (Cursor phones = db.query("view_data", new String[]{"contact_id", "data1"}, "mimetype = ?",
                new String[]{PHONE}, null, null, null)) {
            while (phones.moveToNext()) {
                if (PhoneNumberUtils.compare(number, phones.getString(1))) {
                    ids.add(phones.getString(0));
                }
            }
        }
        String marks = String.join(",", Collections.nCopies(ids.size(), "?"));
        return db.query("view_contacts", projection, "_id IN (" + marks + ")", ids.toArray(new String[0]),
                null, null, null);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        if (table.equals("contacts")) {
            throw new UnsupportedOperationException("Contacts come from raw contacts");
        }
        long id = db.insertOrThrow(table, "_id", values);
        if (table.equals("raw_contacts")) {
            db.execSQL("UPDATE raw_contacts SET contact_id = _id WHERE _id = ?", new Object[]{id});
        } else if (table.equals("data")) {
            fixNames(new String[]{"" + id});
        }
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String table = table(uri);
        if (!table.equals("data")) {
            return db.update(table, values, where(uri, selection), args(uri, selectionArgs));
        }
        String[] ids = ids("view_data", where(uri, selection), args(uri, selectionArgs));
        for (String id : ids) {
            db.update("data", values, "_id = ?", new String[]{id});
        }
        fixNames(ids);
        return ids.length;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = table(uri);
        String where = where(uri, selection);
        selectionArgs = args(uri, selectionArgs);
        if (table.equals("data")) {
            String[] ids = ids("view_data", where, selectionArgs);
            for (String id : ids) {
                db.delete("data", "_id = ?", new String[]{id});
            }
            fixNames(new String[0]);
            return ids.length;
        }
        if (table.equals("contacts") || table.equals("raw_contacts")) {
            String column = table.equals("contacts") ? "contact_id" : "_id";
            int count = 0;
            for (String id : ids(table.equals("contacts") ? "view_contacts" : "raw_contacts", where, selectionArgs)) {
                db.execSQL("DELETE FROM data WHERE raw_contact_id IN (SELECT _id FROM raw_contacts WHERE " + column + " = ?)",
                        new Object[]{id});
                count += db.delete("raw_contacts", column + " = ?", new String[]{id});
            }
            return count;
        }
        return db.delete(table, where, selectionArgs);
    }

    private String[] ids(String from, String where, String[] selectionArgs) {
        List<String> ids = new ArrayList<>();
        try (Cursor cursor = db.query(from, new String[]{"_id"}, where, selectionArgs, null, null, null)) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
            }
        }
        return ids.toArray(new String[0]);
    }

    // Name rows get data1 from their parts; raw contacts take the display name of their name row.
    private void fixNames(String[] dataIds) {
        for (String id : dataIds) {
            try (Cursor c = db.query("data", new String[]{"data2", "data5", "data3"}, "_id = ? AND mimetype = ?",
                    new String[]{id, NAME}, null, null, null)) {
                if (c.moveToFirst()) {
                    StringBuilder name = new StringBuilder();
                    for (int i = 0; i < 3; i++) {
                        String part = c.getString(i);
                        if (part != null && !part.isEmpty()) {
                            name.append(name.length() > 0 ? " " : "").append(part);
                        }
                    }
                    if (name.length() > 0) {
                        ContentValues values = new ContentValues();
                        values.put("data1", name.toString());
                        db.update("data", values, "_id = ?", new String[]{id});
                    }
                }
            }
        }
        // Only the raw contacts of the given rows change; with none given (a delete), all are refreshed.
        List<Object> args = new ArrayList<>();
        args.add(NAME);
        args.addAll(Arrays.asList(dataIds));
        db.execSQL("UPDATE raw_contacts SET display_name = (SELECT data1 FROM data WHERE"
                + " data.raw_contact_id = raw_contacts._id AND mimetype = ? ORDER BY _id LIMIT 1)"
                + (dataIds.length == 0 ? "" : " WHERE _id IN (SELECT raw_contact_id FROM data WHERE _id IN ("
                + String.join(",", Collections.nCopies(dataIds.length, "?")) + "))"), args.toArray());
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
