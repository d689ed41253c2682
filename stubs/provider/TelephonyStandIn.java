/**
 * Stands for Android's Telephony SMS/MMS provider (authorities "sms", "mms" and "mms-sms"),
 * which Robolectric lacks: one SQLite database with the sms, pdu (MMS), part, addr, threads and
 * canonical_addresses tables, and the URIs the message module, SmsReceiver and PushReceiver use:
 * content://sms[/inbox|sent|draft|outbox|failed|queued][/#],
 * content://mms[/inbox|sent|drafts|outbox][/#], content://mms/part[/#] (openFile reads _data),
 * content://mms/#/part, content://mms/#/addr, content://mms-sms/conversations[/#] (threads with
 * their message count, date, snippet, read, error and has_attachment worked out from the
 * messages), content://mms-sms/canonical-addresses and content://mms-sms/threadID?recipient=.
 * An SMS stored without thread_id goes to the thread of its address, as the real provider does.
 * Register one instance under all three authorities.
 */
package provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class TelephonyStandIn extends ContentProvider {
    private static final String[] SMS_BOXES = {"", "inbox", "sent", "draft", "outbox", "failed", "queued"};
    private static final String[] MMS_BOXES = {"", "inbox", "sent", "drafts", "outbox"};

    private static final String THREADS = "(SELECT * FROM (SELECT t._id AS _id, t.recipient_ids AS recipient_ids,"
            + " (SELECT COUNT(*) FROM sms WHERE thread_id=t._id) + (SELECT COUNT(*) FROM pdu WHERE thread_id=t._id) AS message_count,"
            + " MAX(IFNULL((SELECT MAX(date) FROM sms WHERE thread_id=t._id),0), IFNULL((SELECT MAX(date)*1000 FROM pdu WHERE thread_id=t._id),0)) AS date,"
            + " (SELECT snippet FROM (SELECT body AS snippet, date AS d FROM sms WHERE thread_id=t._id"
            + "   UNION ALL SELECT sub, date*1000 FROM pdu WHERE thread_id=t._id) ORDER BY d DESC LIMIT 1) AS snippet,"
            + " CASE WHEN EXISTS(SELECT 1 FROM sms WHERE thread_id=t._id AND read=0)"
            + "   OR EXISTS(SELECT 1 FROM pdu WHERE thread_id=t._id AND read=0) THEN 0 ELSE 1 END AS read,"
            + " CASE WHEN EXISTS(SELECT 1 FROM sms WHERE thread_id=t._id AND type=5) THEN 1 ELSE 0 END AS error,"
            + " CASE WHEN EXISTS(SELECT 1 FROM part p JOIN pdu m ON p.mid=m._id WHERE m.thread_id=t._id"
            + "   AND p.ct NOT LIKE 'text/%' AND p.ct != 'application/smil') THEN 1 ELSE 0 END AS has_attachment"
            + " FROM threads t) WHERE message_count > 0)";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "telephony-standin.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, address TEXT,"
                        + " person INTEGER, date INTEGER, date_sent INTEGER DEFAULT 0, protocol INTEGER, read INTEGER DEFAULT 0,"
                        + " status INTEGER DEFAULT -1, type INTEGER, reply_path_present INTEGER, subject TEXT, body TEXT,"
                        + " service_center TEXT, locked INTEGER DEFAULT 0, error_code INTEGER DEFAULT 0, seen INTEGER DEFAULT 0)");
                db.execSQL("CREATE TABLE pdu (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, date INTEGER,"
                        + " date_sent INTEGER DEFAULT 0, msg_box INTEGER, read INTEGER DEFAULT 0, seen INTEGER DEFAULT 0,"
                        + " sub TEXT, sub_cs INTEGER, ct_t TEXT, ct_l TEXT, exp INTEGER, m_type INTEGER, m_size INTEGER,"
                        + " tr_id TEXT, text_only INTEGER DEFAULT 0)");
                db.execSQL("CREATE TABLE part (_id INTEGER PRIMARY KEY AUTOINCREMENT, mid INTEGER, seq INTEGER DEFAULT 0,"
                        + " ct TEXT, name TEXT, chset INTEGER, cd TEXT, fn TEXT, cid TEXT, cl TEXT, _data TEXT, text TEXT)");
                db.execSQL("CREATE TABLE addr (_id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id INTEGER, contact_id INTEGER,"
                        + " address TEXT, type INTEGER, charset INTEGER)");
                db.execSQL("CREATE TABLE threads (_id INTEGER PRIMARY KEY AUTOINCREMENT, recipient_ids TEXT)");
                db.execSQL("CREATE TABLE canonical_addresses (_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** Table, WHERE clause and its arguments that a URI stands for. */
    private static final class Target {
        String table;
        String where;
        List<String> args = new ArrayList<>();
        ContentValues defaults = new ContentValues();

        Target(String table) {
            this.table = table;
        }

        Target where(String clause, Object arg) {
            where = where == null ? clause : where + " AND " + clause;
            args.add(String.valueOf(arg));
            return this;
        }
    }

    private Target target(Uri uri) {
        List<String> path = uri.getPathSegments();
        String first = path.isEmpty() ? "" : path.get(0);
        switch (uri.getAuthority()) {
            case "sms": {
                Target t = new Target("sms");
                int box = indexOf(SMS_BOXES, first);
                if (box > 0) {
                    t.where("type=?", box);
                    t.defaults.put("type", box);
                    first = path.size() > 1 ? path.get(1) : "";
                }
                return first.isEmpty() ? t : t.where("_id=?", Long.parseLong(first));
            }
            case "mms": {
                if (first.equals("part")) {
                    Target t = new Target("part");
                    return path.size() > 1 ? t.where("_id=?", Long.parseLong(path.get(1))) : t;
                }
                if (path.size() == 2 && (path.get(1).equals("part") || path.get(1).equals("addr"))) {
                    Target t = new Target(path.get(1));
                    String column = path.get(1).equals("part") ? "mid" : "msg_id";
                    t.defaults.put(column, Long.parseLong(first));
                    return t.where(column + "=?", Long.parseLong(first));
                }
                Target t = new Target("pdu");
                int box = indexOf(MMS_BOXES, first);
                if (box > 0) {
                    t.where("msg_box=?", box);
                    t.defaults.put("msg_box", box);
                    first = path.size() > 1 ? path.get(1) : "";
                }
                return first.isEmpty() ? t : t.where("_id=?", Long.parseLong(first));
            }
            case "mms-sms":
                if (first.equals("canonical-addresses")) {
                    return new Target("canonical_addresses");
                }
                if (first.equals("conversations")) {
                    Target t = new Target(THREADS);
                    return path.size() > 1 ? t.where("_id=?", Long.parseLong(path.get(1))) : t;
                }
                break;
        }
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    private static int indexOf(String[] names, String name) {
        for (int i = 1; i < names.length; i++) {
            if (names[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }

    private static String where(Target t, String selection) {
        if (t.where == null) {
            return selection;
        }
        return selection == null ? t.where : t.where + " AND (" + selection + ")";
    }

    private static String[] args(Target t, String[] selectionArgs) {
        List<String> all = new ArrayList<>(t.args);
        if (selectionArgs != null) {
            for (String arg : selectionArgs) {
                all.add(arg);
            }
        }
        return all.isEmpty() ? null : all.toArray(new String[0]);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if ("mms-sms".equals(uri.getAuthority()) && uri.getPathSegments().get(0).equals("threadID")) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
            cursor.addRow(new Object[]{threadFor(uri.getQueryParameters("recipient"))});
            return cursor;
        }
        Target t = target(uri);
        return helper.getReadableDatabase().query(t.table, projection, where(t, selection), args(t, selectionArgs),
                null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Target t = target(uri);
        ContentValues row = new ContentValues(t.defaults);
        row.putAll(values);
        if (t.table.equals("sms") && row.get("thread_id") == null && row.getAsString("address") != null) {
            List<String> recipients = new ArrayList<>();
            recipients.add(row.getAsString("address"));
            row.put("thread_id", threadFor(recipients));
        }
        long id = helper.getWritableDatabase().insert(t.table, null, row);
        if (id < 0) {
            return null;
        }
        String base = t.table.equals("sms") ? "content://sms" : t.table.equals("pdu") ? "content://mms"
                : t.table.equals("part") ? "content://mms/part" : uri.toString();
        return ContentUris.withAppendedId(Uri.parse(base), id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Target t = target(uri);
        return helper.getWritableDatabase().update(t.table, values, where(t, selection), args(t, selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Target t = target(uri);
        SQLiteDatabase db = helper.getWritableDatabase();
        String where = where(t, selection);
        String[] args = args(t, selectionArgs);
        String all = where == null ? "" : " WHERE " + where;
        switch (t.table) {
            case "pdu":
                db.execSQL("DELETE FROM part WHERE mid IN (SELECT _id FROM pdu" + all + ")", args == null ? new String[0] : args);
                db.execSQL("DELETE FROM addr WHERE msg_id IN (SELECT _id FROM pdu" + all + ")", args == null ? new String[0] : args);
                return db.delete("pdu", where, args);
            case "sms":
            case "part":
            case "addr":
                return db.delete(t.table, where, args);
            default:
                if (t.table.equals(THREADS) && t.where != null) {
                    // a conversation: all of its messages
                    String threadId = t.args.get(0);
                    int count = db.delete("sms", "thread_id=?", new String[]{threadId});
                    db.execSQL("DELETE FROM part WHERE mid IN (SELECT _id FROM pdu WHERE thread_id=?)", new String[]{threadId});
                    db.execSQL("DELETE FROM addr WHERE msg_id IN (SELECT _id FROM pdu WHERE thread_id=?)", new String[]{threadId});
                    return count + db.delete("pdu", "thread_id=?", new String[]{threadId});
                }
                throw new UnsupportedOperationException("Cannot delete " + uri);
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Target t = target(uri);
        if (!t.table.equals("part") || t.where == null) {
            throw new FileNotFoundException(uri.toString());
        }
        try (Cursor cursor = helper.getReadableDatabase().query("part", new String[]{"_data"}, t.where,
                args(t, null), null, null, null)) {
            if (!cursor.moveToFirst() || cursor.getString(0) == null) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(cursor.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** The thread of these recipients (their canonical address ids, sorted), made when new. */
    private long threadFor(List<String> recipients) {
        SQLiteDatabase db = helper.getWritableDatabase();
        TreeSet<Long> ids = new TreeSet<>();
        for (String address : recipients) {
            try (Cursor cursor = db.query("canonical_addresses", new String[]{"_id"}, "address=?",
                    new String[]{address}, null, null, null)) {
                if (cursor.moveToFirst()) {
                    ids.add(cursor.getLong(0));
                    continue;
                }
            }
            ContentValues values = new ContentValues();
            values.put("address", address);
            ids.add(db.insert("canonical_addresses", null, values));
        }
        StringBuilder recipientIds = new StringBuilder();
        for (Long id : ids) {
            recipientIds.append(recipientIds.length() > 0 ? " " : "").append(id);
        }
        try (Cursor cursor = db.query("threads", new String[]{"_id"}, "recipient_ids=?",
                new String[]{recipientIds.toString()}, null, null, null)) {
            if (cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        }
        ContentValues values = new ContentValues();
        values.put("recipient_ids", recipientIds.toString());
        return db.insert("threads", null, values);
    }
}
