package com.alsaren.module.message;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony.Mms;
import android.provider.Telephony.Sms;
import android.util.Pair;

import com.alsaren.AndroidTask;
import com.alsaren.module.DhModule;
import com.alsaren.module.DhModuleManager;
import com.alsaren.util.CursorUtil;
import com.alsaren.util.StringUtils;

import com.alsaren.module.message.util.SmsUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 处理查询短信和彩信列表的访问器。
 * 还包含解析彩信包含的部分的代码。
 */
public class ModuleMessageVisitor extends DhModule {
    public static final int moduleVersion_ = 9;

    public static final String kContentTypeTextQuery = "text";

    /**
     * Collects the text parts of an MMS message.
     *
     * @param mid Message id
     * @return The text body and whether the message has image, audio or video parts
     */
    public Pair<String, Boolean> queryMmsPartText(final String mid) {
        String where = "mid=" + mid;
        Uri uri = getMmsPartUri();
        StringBuilder body = new StringBuilder();
        ContentResolver resolver = context.getContentResolver();
        boolean hasAttachments = false;
        try (final Cursor cursor = resolver.query(uri, null, where, null, null)) {
            if (cursor == null) {
                return new Pair<>("", false);
            }
            while (cursor.moveToNext()) {
                String pid = CursorUtil.getStringValue(cursor, "_id").first;
                String type = CursorUtil.getStringValue(cursor, "ct").first;


                // A content type with no slash has no main type to switch on, so the part is
                // skipped.
                int slashpos = type.indexOf('/');
                if (slashpos == -1) {
                    continue;
                }
                switch (type.substring(0, slashpos)) {
                    case "image":
                    case "audio":
                    case "video":
                        hasAttachments = true;
                        break;
                    case "text":
                        // Only text/plain and text/html parts go into the body; any other text
                        // subtype is ignored.
                        if (!type.equals("text/html") && !type.equals("text/plain")) {
                            continue;
                        }

                        // Text stored in a separate file is read through the part URI
                        Pair<String, Boolean> pathAndHasExternal = CursorUtil.getStringValue(cursor, "_data", null);
                        // The file is read only when the flag is set and a path is present;
                        // otherwise the inline "text" column is used, with null turned into an
                        // empty string.
                        boolean hasData = pathAndHasExternal.second && pathAndHasExternal.first != null;
                        if (hasData) {
                            body.append(getMmsText(pid));
                        } else {
                            body.append(StringUtils.NullToEmptyString(CursorUtil.getStringValue(cursor, "text").first));
                        }
                        break;
                }
            }
            return new Pair<>(body.toString(), hasAttachments);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception, and returns whatever text and attachment flag had been
        // collected up to that point.
        return new Pair<>(body.toString(), hasAttachments);
    }

    private String getMmsText(String id) {
        // Long.parseLong throws NumberFormatException, which this catch does not handle, so a
        // non-numeric id reaches the caller's catch in queryMmsPartText.
        Uri partURI = ContentUris.withAppendedId(getMmsPartUri(), Long.parseLong(id));
        StringBuilder body = new StringBuilder();
        try (InputStream is = context.getContentResolver().openInputStream(partURI)) {
            if (is != null) {
                InputStreamReader isr = new InputStreamReader(is, StandardCharsets.UTF_8);
                BufferedReader reader = new BufferedReader(isr);
                // readLine strips line terminators and the lines are appended with no separator,
                // so multi-line text comes back as a single run of characters.
                String temp = reader.readLine();
                while (temp != null) {
                    body.append(temp);
                    temp = reader.readLine();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return body.toString();
    }

    public Uri getMmsUri() {
        return Uri.parse("content://mms");
    }

    public Uri getSmsUri() {
        return Uri.parse("content://sms");
    }

    protected Uri getMmsPartUri() {
        return Uri.parse("content://mms/part");
    }

    protected JSONArray querySmsList(final AndroidTask sessionInfo) {
        JSONArray resultArray = new JSONArray();
        String where = String.format("%s is not null AND %s != '' AND %s is not null AND %s != ''",
                Sms.BODY, Sms.BODY, Sms.ADDRESS, Sms.ADDRESS);
        ContentResolver resolver = context.getContentResolver();
        Uri uri = getSmsUri();
        try (final Cursor cursor = resolver.query(uri, null, where, null, null)) {
            if (cursor == null) {
                return resultArray;
            }
            while (cursor.moveToNext()) {
                // Cancellation is checked before each row, so a cancelled session returns the rows
                // collected so far rather than an empty array.
                if ((sessionInfo.status == AndroidTask.TaskStatus.kTaskStatusAbort.ordinal())) {
                    break;
                }

                long date, dateSent;
                String dateFormatted, dateFormattedSent;
                date = CursorUtil.getLongValue(cursor, "date").first;
                dateSent = CursorUtil.getLongValue(cursor, "date_sent").first;
                dateFormatted = StringUtils.getDateFormatted(date);
                dateFormattedSent = StringUtils.getDateFormatted(dateSent);

                // 短信
                String address = CursorUtil.getStringValue(cursor, "address").first;

                // construct json object
                JSONObject object = new JSONObject();
                object.put("id", CursorUtil.getStringValue(cursor, "_id").first);
                object.put("address", address);
                // The date is reported as the larger of the received and sent times, written as a
                // decimal string.
                object.put("date", "" + (Math.max(date, dateSent)));
                object.put("groupId", CursorUtil.getStringValue(cursor, "group_id").first);
                // Keeps the formatted string that sorts higher, and ties go to the received time.
                // This matches the later instant only if formatTime's output sorts
                // chronologically.
                object.put("dateFormatted", dateFormatted.compareTo(dateFormattedSent) >= 0 ? dateFormatted : dateFormattedSent);
                object.put("read", CursorUtil.getIntValue(cursor, "read").first);
                object.put("body", CursorUtil.getStringValue(cursor, "body").first);
                object.put("threadId", CursorUtil.getStringValue(cursor, "thread_id").first);
                object.put("type", CursorUtil.getIntValue(cursor, "type").first); // 1 = received, 2 = sent
                object.put("smsMmsType", MessageInfo.SmsMmsType.kMessageSms.ordinal());

                resultArray.put(object);
            }
            return resultArray;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultArray;
    }

    /**
     * 查询短信和彩信列表。
     *
     * @param request 请求
     * @return 消息列表
     */
    public JSONArray queryTextMessageList(final AndroidTask request) {
        AndroidTask sessionInfo = DhModuleManager.getInstance().getAndroidTask(request.taskId);
        // An unknown or already cancelled session gets an empty list without querying either
        // provider.
        if (sessionInfo == null || (sessionInfo.status == AndroidTask.TaskStatus.kTaskStatusAbort.ordinal())) {
            return new JSONArray();
        }

        JSONArray result = querySmsList(sessionInfo);
        JSONArray mmsResult = queryTextMmsList(sessionInfo);
        int mmsResultCount = mmsResult.length();
        // The MMS entries are appended after all SMS entries without sorting. The first element
        // that cannot be read stops the copy and drops the remaining MMS entries.
        for (int i = 0; i < mmsResultCount; i++) {
            try {
                JSONObject mms = mmsResult.getJSONObject(i);
                result.put(mms);
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
        return result;
    }

    /**
     * 查询彩信列表
     *
     * @param sessionInfo Session info
     * @return Json array of MMS messages
     */
    protected JSONArray queryTextMmsList(final AndroidTask sessionInfo) {
        JSONArray resultArray = new JSONArray();
        if ((sessionInfo.status == AndroidTask.TaskStatus.kTaskStatusAbort.ordinal())) {
            return resultArray;
        }
        String where = String.format("%s is not null AND %s != ''", Mms.THREAD_ID, Mms.THREAD_ID);

        ContentResolver resolver = context.getContentResolver();
        Uri uri = getMmsUri();
        try (final Cursor cursor = resolver.query(uri, null, where, null, null)) {
            if (cursor == null) {
                return resultArray;
            }

            while (cursor.moveToNext()) {
                if ((sessionInfo.status == AndroidTask.TaskStatus.kTaskStatusAbort.ordinal())) {
                    break;
                }

                int mmsId = CursorUtil.getIntValue(cursor, "_id").first;

                String messageContent;
                {
                    // Only the text is used here. The attachment flag from the part query is
                    // dropped.
                    Pair<String, Boolean> messageContent1 = queryMmsPartText("" + mmsId);
                    messageContent = messageContent1.first;
                }

                String number;
                long date, dateSent;

                // MMS dates are stored in seconds
                date = CursorUtil.getLongValue(cursor, "date").first * 1000;
                dateSent = CursorUtil.getLongValue(cursor, "date_sent").first * 1000;
                String dateFormatted = StringUtils.getDateFormatted(date);
                String dateFormattedSent = StringUtils.getDateFormatted(dateSent);

                int threadId;
                threadId = CursorUtil.getIntValue(cursor, "thread_id").first;

                if (CursorUtil.getIntValue(cursor, "msg_box").first == 1) {
                    // inbox
                    number = SmsUtils.queryAddressForType(context, mmsId, 137);
                } else {
                    // outbox
                    number = SmsUtils.queryAddressForType(context, mmsId, 151);
                    // The placeholder token and an empty result both mean no usable recipient was
                    // recorded on the message.
                    if ("insert-address-token".equals(number) || StringUtils.isNullOrEmptyString(number)) {
                        // Must query by threadId
                        number = SmsUtils.getSentMmsNumber(context, threadId);
                    }
                }

                // construct json object
                JSONObject object = new JSONObject();
                object.put("id", mmsId);
                // The address may still be null after the lookups, so null is sent as an empty
                // string.
                object.put("address", StringUtils.NullToEmptyString(number));
                object.put("date", "" + Math.max(date, dateSent));
                // MMS rows have no group id, so an empty string keeps the same keys as SMS
                // objects.
                object.put("groupId", "");
                object.put("dateFormatted", dateFormatted.compareTo(dateFormattedSent) >= 0 ? dateFormatted : dateFormattedSent);
                // The "seen" column fills the "read" field for MMS, where SMS uses "read".
                object.put("read", CursorUtil.getIntValue(cursor, "seen").first);
                object.put("body", messageContent);
                object.put("threadId", threadId);
                object.put("type", CursorUtil.getIntValue(cursor, "msg_box").first); /*
                 MMS:
                 // 1 = received
                 // 2 = sent
                 // 3 = draft
                 // 4 = outbox
                 */
                object.put("smsMmsType", MessageInfo.SmsMmsType.kMessageMms.ordinal());

                resultArray.put(object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultArray;
    }
}
