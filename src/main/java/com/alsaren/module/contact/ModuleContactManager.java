package com.alsaren.module.contact;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.alsaren.AndroidTask;
import com.alsaren.module.DhModule;

import java.util.ArrayList;

/**
 * Contacts (ContactsContract) and call log (CallLog.Calls) for the desktop: 100-110 are old mode
 * (JSON payload, JSON reply), 111-124 new mode (version, header, compressed body).
 */
public class ModuleContactManager extends DhModule {
    static public final int moduleVersion_ = 9;

    @Override
    public boolean RecvCommand(AndroidTask task) {
        return false;
    }

    // A raw contact in the given account (null: the phone itself); returns {contactId, rawContactId}.
    public String[] saveContactCreateContact(String accountName, String accountType) {
        ContentResolver cr = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(RawContacts.ACCOUNT_NAME, accountName);
        values.put(RawContacts.ACCOUNT_TYPE, accountType);
        Uri uri = cr.insert(RawContacts.CONTENT_URI, values);
        String rawContactId = "" + ContentUris.parseId(uri);
        String contactId = "";
        Cursor cursor = cr.query(RawContacts.CONTENT_URI, new String[]{RawContacts.CONTACT_ID},
                RawContacts._ID + "=?", new String[]{rawContactId}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                contactId = "" + cursor.getLong(0);
            }
            cursor.close();
        }
        return new String[]{contactId, rawContactId};
    }

    // The first raw contact of a contact, which new data rows go to.
    protected String getRawContactId(String contactId) {
        String rawContactId = null;
        Cursor cursor = context.getContentResolver().query(RawContacts.CONTENT_URI, new String[]{RawContacts._ID},
                RawContacts.CONTACT_ID + "=?", new String[]{contactId}, RawContacts._ID);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                rawContactId = "" + cursor.getLong(0);
            }
            cursor.close();
        }
        return rawContactId;
    }

    // The columns of one property; a name value is "given\nmiddle\nfamily".
    protected ContentValues getPropertyValues(String mimeType, String type, String label, String value) {
        ContentValues values = new ContentValues();
        if (StructuredName.CONTENT_ITEM_TYPE.equals(mimeType)) {
            String[] parts = (value + "\n\n").split("\n", -1);
            values.put(StructuredName.GIVEN_NAME, parts[0]);
            values.put(StructuredName.MIDDLE_NAME, parts[1]);
            values.put(StructuredName.FAMILY_NAME, parts[2]);
        } else {
            values.put(Data.DATA1, value);
            values.put(Data.DATA2, type);
            values.put(Data.DATA3, label);
        }
        return values;
    }

    // Returns the id of the new data row.
    public int saveContactInsertProperty(String contactId, String mimeType, String type, String label, String value) {
        ContentValues values = getPropertyValues(mimeType, type, label, value);
        values.put(Data.RAW_CONTACT_ID, getRawContactId(contactId));
        values.put(Data.MIMETYPE, mimeType);
        Uri uri = context.getContentResolver().insert(Data.CONTENT_URI, values);
        return (int) ContentUris.parseId(uri);
    }

    public void saveContactUpdateProperty(ArrayList<ContentProviderOperation> operations, String type, String label,
                                          String value, String dataId, String mimeType) {
        operations.add(ContentProviderOperation.newUpdate(Data.CONTENT_URI)
                .withSelection(Data._ID + "=?", new String[]{dataId})
                .withValues(getPropertyValues(mimeType, type, label, value)).build());
    }

    public void saveContactDeleteProperty(ArrayList<ContentProviderOperation> operations, String dataId) {
        operations.add(ContentProviderOperation.newDelete(Data.CONTENT_URI)
                .withSelection(Data._ID + "=?", new String[]{dataId}).build());
    }

    public void saveContactSetRawContactAccount(String rawContactId, String accountName, String accountType) {
        ContentValues values = new ContentValues();
        values.put(RawContacts.ACCOUNT_NAME, accountName);
        values.put(RawContacts.ACCOUNT_TYPE, accountType);
        context.getContentResolver().update(RawContacts.CONTENT_URI, values, RawContacts._ID + "=?",
                new String[]{rawContactId});
    }

    // Below SDK 21 the call log has no geocoded location.
    protected String getCallLogLocation(Cursor cursor) {
        return "";
    }

    // Event.getTypeLabel needs SDK 21.
    protected String getContactEventTypeLabel(int type, String label) {
        switch (type) {
            case ContactsContract.CommonDataKinds.Event.TYPE_ANNIVERSARY:
                return "Anniversary";
            case ContactsContract.CommonDataKinds.Event.TYPE_OTHER:
                return "Other";
            case ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY:
                return "Birthday";
            default:
                return label;
        }
    }

    // Read by position: name, number, type, date, duration, id.
    protected String[] getCallLogQueryColumn() {
        return new String[]{CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.DATE, CallLog.Calls.DURATION, CallLog.Calls._ID};
    }
}
