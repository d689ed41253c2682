package com.alsaren.module.contact;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;
import android.util.Pair;

import protocol.CommandType;
import com.alsaren.AndroidObject;
import com.alsaren.AndroidTask;
import com.alsaren.module.DhModule;
import com.alsaren.util.ByteUtils;
import com.alsaren.util.StringUtils;
import com.alsaren.util.ZipUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Contacts (ContactsContract) and call log (CallLog.Calls) for the desktop: 100-110 are old mode
 * (JSON payload, JSON reply), 111-124 new mode (version, header, compressed body).
 */
public class ModuleContactManager extends DhModule {
    static public final int moduleVersion_ = 9;

    // contacts or call-log entries per Doing part of a list
    private static final int kPartSize = 100;

    /**
     * 100-110 take an old-mode JSON payload and 111-124 a new-mode one. A command that fails is
     * answered with status Fail; a list is sent as Doing parts, then a Finish with no entries.
     */
    @Override
    public boolean RecvCommand(AndroidTask task) {
        CommandType command = CommandType.fromCode(task.commandType);
        boolean newMode = task.commandType >= CommandType.kCommandTypeGetCallLogList.code;
        try {
            byte[] data = (byte[]) task.data;
            String payload = null;
            int code = 0;
            if (newMode) {
                int versionEnd = ByteUtils.searchByte(data, (byte) 0);
                if (Integer.parseInt(new String(data, 0, versionEnd, "UTF-8")) != 1) {
                    return false;
                }
                int jsonEnd = ByteUtils.searchByte(data, (byte) 0, versionEnd + 1);
                JSONObject header = new JSONObject(new String(data, versionEnd + 1, jsonEnd - versionEnd - 1, "UTF-8"));
                task.deviceId = header.getString("uuid");
                code = header.optInt("code");
                if (jsonEnd + 1 < data.length) {
                    payload = ZipUtils.deCompressString(data, jsonEnd + 1, data.length - jsonEnd - 1);
                }
            } else if (data != null) {
                payload = new String(data, "UTF-8");
            }
            JSONObject json = StringUtils.isNullOrEmptyString(payload) ? new JSONObject() : new JSONObject(payload);

            String result;
            switch (command) {
                case kCommandTypeGetContactList:
                case kCommandTypeGetContactListNewMode:
                    result = sendContacts(task, newMode, queryIds(Contacts.CONTENT_URI, Contacts._ID, null, null));
                    break;
                case kCommandTypeGetContactsOfOneGroup:
                    result = sendContacts(task, newMode, queryIds(Data.CONTENT_URI, Data.CONTACT_ID,
                            Data.MIMETYPE + "=? AND " + GroupMembership.GROUP_ROW_ID + "=?",
                            new String[]{GroupMembership.CONTENT_ITEM_TYPE, json.getString("id")}));
                    break;
                case kCommandTypeGetContactOfFavorite:
                    result = sendContacts(task, newMode, queryIds(Contacts.CONTENT_URI, Contacts._ID, Contacts.STARRED + "=1", null));
                    break;
                case kCommandTypeGetContactCount:
                    result = getCount(Contacts.CONTENT_URI);
                    break;
                case kCommandTypeGetContactDetail:
                    ContactInfo info = readContact(json.getString("id"));
                    result = info == null ? null : toJson(info).toString();
                    break;
                case kCommandTypeQueryContactIcon:
                    return sendContactPhoto(task, json.getString("id"));
                case kCommandTypeGetContactGroup:
                    result = getGroups();
                    break;
                case kCommandTypeDoContactGroupSave:
                    result = saveGroup(json);
                    break;
                case kCommandTypeAddContactToGroup:
                case kCommandTypeRemoveContactFromGroup:
                    ArrayList<ContentProviderOperation> operations = new ArrayList<>();
                    saveContactGroups(operations, json.getString("contactId"), json.getJSONArray("groupIds"),
                            command == CommandType.kCommandTypeAddContactToGroup);
                    context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
                    result = "1";
                    break;
                case kCommandTypeGetAccountList:
                    result = getAccounts();
                    break;
                case kCommandTypeGetContactTypelabel:
                    result = getTypeLabels();
                    break;
                case kCommandTypeDoContactDelete:
                    int deleted = context.getContentResolver().delete(
                            ContentUris.withAppendedId(Contacts.CONTENT_URI, Long.parseLong(json.getString("id"))), null, null);
                    result = deleted > 0 ? "1" : null;
                    break;
                case kCommandTypeDoContactSave:
                    result = saveContact(json);
                    break;
                case kCommandTypeOverwriteContacts:
                    result = overwriteContacts(code);
                    break;
                case kCommandTypeContactPreAuthorize:
                    result = preAuthorize(Contacts.CONTENT_URI, json.getString("id"));
                    break;
                case kCommandTypeGetCallLogList:
                    result = sendCallLogList(task, newMode);
                    break;
                case kCommandTypeGetCallLogCount:
                    result = getCount(CallLog.Calls.CONTENT_URI);
                    break;
                case kCommandTypeDoCallLogDelete:
                    deleted = context.getContentResolver().delete(CallLog.Calls.CONTENT_URI, CallLog.Calls._ID + "=?",
                            new String[]{json.getString("id")});
                    result = deleted > 0 ? "" : null;
                    break;
                case kCommandTypeDoCallLogSave:
                    result = saveCallLog(json);
                    break;
                case kCommandTypeOverwriteCallLog:
                    result = overwriteCallLog(code);
                    break;
                case kCommandTypeCallLogPreAuthorize:
                    result = preAuthorize(CallLog.Calls.CONTENT_URI, json.getString("id"));
                    break;
                default:
                    return false;
            }
            return sendResult(task, newMode, result);
        } catch (Exception e) {
            e.printStackTrace();
            return sendResult(task, newMode, null);
        }
    }

    // Finish with the result, or Fail when there is none; a cancelled task keeps Abort.
    private boolean sendResult(AndroidTask task, boolean newMode, String result) {
        if (task.status != AndroidTask.TaskStatus.kTaskStatusAbort.ordinal()) {
            task.status = (short) (result != null ? AndroidTask.TaskStatus.kTaskStatusFinish : AndroidTask.TaskStatus.kTaskStatusFail).ordinal();
        }
        send(task, newMode, result);
        return result != null;
    }

    private boolean send(AndroidTask task, boolean newMode, String text) {
        if (!newMode) {
            return SendMessage(StringUtils.NullToEmptyString(text), task);
        }
        AndroidObject response = new AndroidObject();
        response.uuid = task.deviceId;
        response.version = 1;
        response.type = AndroidObject.kIAUObjectContentTypeString;
        response.dateStr = text;
        return sendQuickCommand(task, response);
    }

    private void sendPart(AndroidTask task, boolean newMode, JSONArray part) {
        if (task.status != AndroidTask.TaskStatus.kTaskStatusAbort.ordinal()) {
            task.status = (short) AndroidTask.TaskStatus.kTaskStatusDoing.ordinal();
            send(task, newMode, part.toString());
        }
    }

    private ArrayList<String> queryIds(Uri uri, String idColumn, String selection, String[] selectionArgs) {
        ArrayList<String> ids = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(uri, new String[]{idColumn}, selection, selectionArgs, idColumn);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ids.add("" + cursor.getLong(0));
            }
            cursor.close();
        }
        return ids;
    }

    private String getCount(Uri uri) throws Exception {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{"_id"}, null, null, null);
        if (cursor == null) {
            return null;
        }
        int count = cursor.getCount();
        cursor.close();
        return new JSONObject().put("count", count).toString();
    }

    private String sendContacts(AndroidTask task, boolean newMode, ArrayList<String> contactIds) throws Exception {
        JSONArray part = new JSONArray();
        for (String contactId : contactIds) {
            if (task.status == AndroidTask.TaskStatus.kTaskStatusAbort.ordinal()) {
                break;
            }
            part.put(toJson(readContact(contactId)));
            if (part.length() == kPartSize) {
                sendPart(task, newMode, part);
                part = new JSONArray();
            }
        }
        if (part.length() > 0) {
            sendPart(task, newMode, part);
        }
        return "";
    }

    // The contact with its account, groups and properties; null when there is no such contact.
    private ContactInfo readContact(String contactId) {
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(Contacts.CONTENT_URI, new String[]{Contacts.DISPLAY_NAME}, Contacts._ID + "=?",
                new String[]{contactId}, null);
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }
        ContactInfo info = new ContactInfo();
        info.id = contactId;
        info.displayName = cursor.getString(0);
        info.groupIds = new ArrayList<>();
        cursor.close();

        cursor = cr.query(RawContacts.CONTENT_URI, new String[]{RawContacts.ACCOUNT_NAME, RawContacts.ACCOUNT_TYPE},
                RawContacts.CONTACT_ID + "=?", new String[]{contactId}, RawContacts._ID);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                info.accountName = cursor.getString(0);
                info.accountType = cursor.getString(1);
            }
            cursor.close();
        }

        cursor = cr.query(Data.CONTENT_URI, new String[]{Data._ID, Data.MIMETYPE, Data.DATA1, Data.DATA2, Data.DATA3, Data.DATA5},
                Data.CONTACT_ID + "=?", new String[]{contactId}, Data._ID);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String mimeType = cursor.getString(1);
                if (GroupMembership.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    info.groupIds.add(cursor.getString(2));
                    continue;
                }
                if (Photo.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    continue;
                }
                ContactInfo.CommonDataType property = new ContactInfo.CommonDataType();
                property.propertyId = "" + cursor.getLong(0);
                property.mimeType = mimeType;
                if (StructuredName.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    // given (data2), middle (data5), family (data3)
                    property.value = StringUtils.NullToEmptyString(cursor.getString(3)) + "\n"
                            + StringUtils.NullToEmptyString(cursor.getString(5)) + "\n"
                            + StringUtils.NullToEmptyString(cursor.getString(4));
                } else {
                    property.value = cursor.getString(2);
                    if (StringUtils.isNumeric(cursor.getString(3))) {
                        property.typeInt = cursor.getString(3);
                    }
                    property.type = getPropertyTypeLabel(mimeType, Integer.parseInt(property.typeInt), cursor.getString(4));
                }
                info.commonDataTypes.add(property);
            }
            cursor.close();
        }
        return info;
    }

    private JSONObject toJson(ContactInfo info) throws Exception {
        JSONObject contact = new JSONObject();
        contact.put("id", info.id);
        contact.put("displayName", StringUtils.NullToEmptyString(info.displayName));
        contact.put("accountName", StringUtils.NullToEmptyString(info.accountName));
        contact.put("accountType", StringUtils.NullToEmptyString(info.accountType));
        contact.put("groupIds", new JSONArray(info.groupIds));
        JSONArray properties = new JSONArray();
        for (ContactInfo.CommonDataType property : info.commonDataTypes) {
            JSONObject item = new JSONObject();
            item.put("propertyId", property.propertyId);
            item.put("mimeType", property.mimeType);
            item.put("type", property.type);
            item.put("typeInt", property.typeInt);
            item.put("value", StringUtils.NullToEmptyString(property.value));
            properties.put(item);
        }
        contact.put("properties", properties);
        return contact;
    }

    private String getPropertyTypeLabel(String mimeType, int type, String label) {
        Resources res = context.getResources();
        switch (mimeType) {
            case Phone.CONTENT_ITEM_TYPE:
                return Phone.getTypeLabel(res, type, label).toString();
            case Email.CONTENT_ITEM_TYPE:
                return Email.getTypeLabel(res, type, label).toString();
            case Im.CONTENT_ITEM_TYPE:
                return Im.getTypeLabel(res, type, label).toString();
            case StructuredPostal.CONTENT_ITEM_TYPE:
                return StructuredPostal.getTypeLabel(res, type, label).toString();
            case Organization.CONTENT_ITEM_TYPE:
                return Organization.getTypeLabel(res, type, label).toString();
            case Event.CONTENT_ITEM_TYPE:
                return StringUtils.NullToEmptyString(getContactEventTypeLabel(type, label));
            default:
                return StringUtils.NullToEmptyString(label);
        }
    }

    // For each typed property: [{"mimeType", "typeLabels":[{"type", "label"}]}].
    private String getTypeLabels() throws Exception {
        String[] mimeTypes = {Phone.CONTENT_ITEM_TYPE, Email.CONTENT_ITEM_TYPE, Im.CONTENT_ITEM_TYPE,
                StructuredPostal.CONTENT_ITEM_TYPE, Organization.CONTENT_ITEM_TYPE, Event.CONTENT_ITEM_TYPE};
        int[] lastTypes = {Phone.TYPE_MMS, Email.TYPE_MOBILE, Im.TYPE_OTHER, StructuredPostal.TYPE_OTHER,
                Organization.TYPE_OTHER, Event.TYPE_BIRTHDAY};
        JSONArray result = new JSONArray();
        for (int i = 0; i < mimeTypes.length; i++) {
            ContactInfo.MimeTypeData mimeTypeData = new ContactInfo.MimeTypeData();
            mimeTypeData.mimeType = mimeTypes[i];
            for (int type = 0; type <= lastTypes[i]; type++) {
                mimeTypeData.typeLabels.add(new Pair<>("" + type, getPropertyTypeLabel(mimeTypes[i], type, "")));
            }
            JSONArray typeLabels = new JSONArray();
            for (Pair<String, String> typeLabel : mimeTypeData.typeLabels) {
                typeLabels.put(new JSONObject().put("type", typeLabel.first).put("label", typeLabel.second));
            }
            result.put(new JSONObject().put("mimeType", mimeTypeData.mimeType).put("typeLabels", typeLabels));
        }
        return result.toString();
    }

    private boolean sendContactPhoto(AndroidTask task, String contactId) {
        byte[] photo = null;
        Cursor cursor = context.getContentResolver().query(Data.CONTENT_URI, new String[]{Photo.PHOTO},
                Data.CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?", new String[]{contactId, Photo.CONTENT_ITEM_TYPE}, null);
        if (cursor != null) {
            while (photo == null && cursor.moveToNext()) {
                photo = cursor.getBlob(0);
            }
            cursor.close();
        }
        if (photo == null) {
            return sendResult(task, true, null);
        }
        AndroidObject response = new AndroidObject();
        response.uuid = task.deviceId;
        response.version = 1;
        response.type = AndroidObject.kIAUObjectContentTypeBinary;
        response.data = photo;
        response.data_length = photo.length;
        task.status = (short) AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
        return sendQuickCommand(task, response);
    }

    private String getGroups() throws Exception {
        JSONArray result = new JSONArray();
        Cursor cursor = context.getContentResolver().query(Groups.CONTENT_URI,
                new String[]{Groups._ID, Groups.TITLE, Groups.ACCOUNT_NAME, Groups.ACCOUNT_TYPE}, Groups.DELETED + "=0", null, Groups._ID);
        if (cursor == null) {
            return null;
        }
        while (cursor.moveToNext()) {
            JSONObject group = new JSONObject();
            group.put("id", "" + cursor.getLong(0));
            group.put("title", StringUtils.NullToEmptyString(cursor.getString(1)));
            group.put("accountName", StringUtils.NullToEmptyString(cursor.getString(2)));
            group.put("accountType", StringUtils.NullToEmptyString(cursor.getString(3)));
            result.put(group);
        }
        cursor.close();
        return result.toString();
    }

    // A new group {"title"[, "accountName", "accountType"]}; answers {"id"}.
    private String saveGroup(JSONObject json) throws Exception {
        ContentValues values = new ContentValues();
        values.put(Groups.TITLE, json.getString("title"));
        values.put(Groups.ACCOUNT_NAME, json.optString("accountName", null));
        values.put(Groups.ACCOUNT_TYPE, json.optString("accountType", null));
        Uri uri = context.getContentResolver().insert(Groups.CONTENT_URI, values);
        return new JSONObject().put("id", "" + ContentUris.parseId(uri)).toString();
    }

    private void saveContactGroups(ArrayList<ContentProviderOperation> operations, String contactId, JSONArray groupIds,
                                   boolean add) throws Exception {
        if (groupIds == null) {
            return;
        }
        String rawContactId = add ? getRawContactId(contactId) : null;
        for (int i = 0; i < groupIds.length(); i++) {
            if (add) {
                operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                        .withValue(Data.RAW_CONTACT_ID, rawContactId)
                        .withValue(Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE)
                        .withValue(GroupMembership.GROUP_ROW_ID, groupIds.getString(i)).build());
            } else {
                operations.add(ContentProviderOperation.newDelete(Data.CONTENT_URI)
                        .withSelection(Data.CONTACT_ID + "=? AND " + Data.MIMETYPE + "=? AND " + GroupMembership.GROUP_ROW_ID + "=?",
                                new String[]{contactId, GroupMembership.CONTENT_ITEM_TYPE, groupIds.getString(i)}).build());
            }
        }
    }

    private String getAccounts() throws Exception {
        JSONArray result = new JSONArray();
        for (Account account : AccountManager.get(context).getAccounts()) {
            result.put(new JSONObject().put("accountName", account.name).put("accountType", account.type));
        }
        return result.toString();
    }

    /**
     * operateType "0" makes a new contact (in accountName/accountType when given), otherwise
     * contactId is changed. Each property is added ("0"), updated ("1") or deleted ("2", by
     * propertyId); groupsAdd and groupsDelete change its groups. Answers {"contactId", "rawContactId"}.
     */
    private String saveContact(JSONObject json) throws Exception {
        boolean create = "0".equals(json.optString("operateType"));
        String contactId = create ? null : json.getString("contactId");
        String rawContactId = create ? null : getRawContactId(contactId);
        if (!create && rawContactId == null) {
            return null;
        }
        // the whole request is read before anything is written; only the contact's own rows change
        ArrayList<String> rows = create ? new ArrayList<String>() : queryIds(Data.CONTENT_URI, Data._ID, Data.CONTACT_ID + "=?", new String[]{contactId});
        ArrayList<String[]> inserts = new ArrayList<>();
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        JSONArray properties = json.optJSONArray("properties");
        for (int i = 0; properties != null && i < properties.length(); i++) {
            JSONObject property = properties.getJSONObject(i);
            String mimeType = property.getString("mimeType");
            String type = property.optString("type");
            String label = property.optString("label");
            String value = property.optString("value");
            String operateType = property.optString("operateType");
            if (("1".equals(operateType) || "2".equals(operateType)) && !rows.contains(property.getString("propertyId"))) {
                return null;
            }
            switch (operateType) {
                case "0":
                    inserts.add(new String[]{mimeType, type, label, value});
                    break;
                case "1":
                    saveContactUpdateProperty(operations, type, label, value, property.getString("propertyId"), mimeType);
                    break;
                case "2":
                    saveContactDeleteProperty(operations, property.getString("propertyId"));
                    break;
                default:
                    break;
            }
        }
        if (create) {
            String[] ids = saveContactCreateContact(json.optString("accountName", null), json.optString("accountType", null));
            contactId = ids[0];
            rawContactId = ids[1];
        }
        for (String[] insert : inserts) {
            saveContactInsertProperty(contactId, insert[0], insert[1], insert[2], insert[3]);
        }
        saveContactGroups(operations, contactId, json.optJSONArray("groupsAdd"), true);
        saveContactGroups(operations, contactId, json.optJSONArray("groupsDelete"), false);
        context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
        return new JSONObject().put("contactId", contactId).put("rawContactId", rawContactId).toString();
    }

    // Removed for good, not only marked deleted.
    private static Uri asSyncAdapter(Uri uri) {
        return uri.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();
    }

    /**
     * Deletes every contact, then writes count filler contacts and deletes them too, so that what
     * the old entries took is written over. Answers {"count"}.
     */
    private String overwriteContacts(int count) throws Exception {
        ContentResolver cr = context.getContentResolver();
        cr.delete(asSyncAdapter(RawContacts.CONTENT_URI), null, null);
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            operations.add(ContentProviderOperation.newInsert(asSyncAdapter(RawContacts.CONTENT_URI))
                    .withValue(RawContacts.ACCOUNT_NAME, null).withValue(RawContacts.ACCOUNT_TYPE, null).build());
            operations.add(ContentProviderOperation.newInsert(asSyncAdapter(Data.CONTENT_URI))
                    .withValueBackReference(Data.RAW_CONTACT_ID, operations.size() - 1)
                    .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                    .withValue(Phone.NUMBER, "00000000000").withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());
            if (operations.size() == 2 * kPartSize || i == count - 1) {
                cr.applyBatch(ContactsContract.AUTHORITY, operations);
                operations.clear();
            }
        }
        cr.delete(asSyncAdapter(RawContacts.CONTENT_URI), null, null);
        return new JSONObject().put("count", count).toString();
    }

    // Reading one entry makes the system ask the user for access before the real work.
    private String preAuthorize(Uri uri, String id) {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{"_id"}, "_id=?", new String[]{id}, null);
        if (cursor == null) {
            return null;
        }
        cursor.close();
        return "";
    }

    // [{"id", "name", "number", "type", "date" (yyyy-MM-dd HH:mm:ss), "duration" (hh:mm:ss), "location"}]
    private String sendCallLogList(AndroidTask task, boolean newMode) throws Exception {
        Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, getCallLogQueryColumn(), null, null,
                CallLog.Calls.DATE + " desc");
        if (cursor == null) {
            return null;
        }
        JSONArray part = new JSONArray();
        while (cursor.moveToNext() && task.status != AndroidTask.TaskStatus.kTaskStatusAbort.ordinal()) {
            JSONObject call = new JSONObject();
            call.put("id", cursor.getLong(5));
            call.put("name", StringUtils.NullToEmptyString(cursor.getString(0)));
            call.put("number", StringUtils.NullToEmptyString(cursor.getString(1)));
            call.put("type", cursor.getInt(2));
            call.put("date", StringUtils.getDateFormatted(cursor.getLong(3)));
            call.put("duration", StringUtils.formatDuration(cursor.getLong(4)));
            call.put("location", StringUtils.NullToEmptyString(getCallLogLocation(cursor)));
            part.put(call);
            if (part.length() == kPartSize) {
                sendPart(task, newMode, part);
                part = new JSONArray();
            }
        }
        cursor.close();
        if (part.length() > 0) {
            sendPart(task, newMode, part);
        }
        return "";
    }

    // {"name", "number", "date" (yyyy-MM-dd HH:mm:ss), "duration" (mm:ss or hh:mm:ss), "type", "location"}; answers {"id"}.
    private String saveCallLog(JSONObject json) throws Exception {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.CACHED_NAME, json.optString("name"));
        values.put(CallLog.Calls.NUMBER, json.getString("number"));
        values.put(CallLog.Calls.DATE, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(json.getString("date")).getTime());
        long duration = 0;
        for (String part : json.optString("duration", "0").split(":")) {
            duration = duration * 60 + Long.parseLong(part.trim());
        }
        values.put(CallLog.Calls.DURATION, duration);
        values.put(CallLog.Calls.TYPE, json.getInt("type"));
        values.put(CallLog.Calls.NEW, 0);
        // only where the call log has the column (the hook reads it back)
        if (Arrays.asList(getCallLogQueryColumn()).contains(CallLog.Calls.GEOCODED_LOCATION)) {
            values.put(CallLog.Calls.GEOCODED_LOCATION, json.optString("location"));
        }
        Uri uri = context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
        return new JSONObject().put("id", ContentUris.parseId(uri)).toString();
    }

    // As overwriteContacts, for the call log.
    private String overwriteCallLog(int count) throws Exception {
        ContentResolver cr = context.getContentResolver();
        cr.delete(CallLog.Calls.CONTENT_URI, null, null);
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            operations.add(ContentProviderOperation.newInsert(CallLog.Calls.CONTENT_URI)
                    .withValue(CallLog.Calls.NUMBER, "00000000000").withValue(CallLog.Calls.DATE, StringUtils.getNowDateMilliSecond())
                    .withValue(CallLog.Calls.DURATION, 0).withValue(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE).build());
            if (operations.size() == kPartSize || i == count - 1) {
                cr.applyBatch(CallLog.AUTHORITY, operations);
                operations.clear();
            }
        }
        cr.delete(CallLog.Calls.CONTENT_URI, null, null);
        return new JSONObject().put("count", count).toString();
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
    private String getRawContactId(String contactId) {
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
    private ContentValues getPropertyValues(String mimeType, String type, String label, String value) {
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
