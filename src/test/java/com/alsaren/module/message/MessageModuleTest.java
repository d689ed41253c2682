package com.alsaren.module.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.role.RoleManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.telephony.SmsManager;

import com.alsaren.AndroidTask;
import com.pelsaza.ui.FullscreenActivity;
import com.pelsaza.ui.service.PhoneHost;
import com.pelsaza.ui.service.PhoneSide;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephony;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

import desktop.DesktopClient;
import provider.ContactsStandIn;
import provider.TelephonyStandIn;

@RunWith(RobolectricTestRunner.class)
public class MessageModuleTest {
    private static final String NEW_MODE = "{\"stage\":0,\"code\":0,\"uuid\":\"u1\",\"type\":0}";
    private static final int FINISH = AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
    private static final int FAIL = AndroidTask.TaskStatus.kTaskStatusFail.ordinal();

    private Application context;
    private ContentResolver resolver;
    private DesktopClient client;

    @Before
    public void startPhone() throws Exception {
        context = RuntimeEnvironment.getApplication();
        resolver = context.getContentResolver();
        PhoneHost.provide(TelephonyStandIn.class, "sms", "mms", "mms-sms");
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        int port = PhoneSide.start(0);

        client = new DesktopClient(port);
        client.read(); // accept
    }

    @After
    public void stopClient() throws Exception {
        client.close();
    }

    private DesktopClient.Reply ask(long taskId, int command, byte[] payload) throws Exception {
        List<DesktopClient.Reply> list = PhoneSide.request(client, taskId, command, payload);
        DesktopClient.Reply last = list.get(list.size() - 1);
        assertEquals(taskId, last.taskId);
        assertEquals(command, last.commandType);
        return last;
    }

    private DesktopClient.Reply askNew(long taskId, int command, String body) throws Exception {
        return ask(taskId, command, DesktopClient.newMode(1, NEW_MODE, body));
    }

    private Uri sms(String address, String body, long date, int type, int read) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("body", body);
        values.put("date", date);
        values.put("type", type);
        values.put("read", read);
        return resolver.insert(Uri.parse("content://sms"), values);
    }

    private String threadOf(Uri message) {
        try (Cursor cursor = resolver.query(message, new String[]{"thread_id"}, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }

    private int count(String uri) {
        try (Cursor cursor = resolver.query(Uri.parse(uri), null, null, null, null)) {
            return cursor.getCount();
        }
    }

    /** An MMS from the address with a text part and a JPEG part kept in a file. */
    private long mms(String address, String text, byte[] jpeg) throws Exception {
        ContentValues values = new ContentValues();
        values.put("thread_id", Telephony.Threads.getOrCreateThreadId(context, address));
        values.put("date", 1700000100L);
        values.put("read", 1);
        long id = Long.parseLong(resolver.insert(Uri.parse("content://mms/inbox"), values).getLastPathSegment());
        ContentValues addr = new ContentValues();
        addr.put("address", address);
        addr.put("type", 137);
        resolver.insert(Uri.parse("content://mms/" + id + "/addr"), addr);
        ContentValues part = new ContentValues();
        part.put("ct", "text/plain");
        part.put("text", text);
        resolver.insert(Uri.parse("content://mms/" + id + "/part"), part);
        File file = new File(context.getFilesDir(), "part.jpg");
        Files.write(file.toPath(), jpeg);
        part = new ContentValues();
        part.put("ct", "image/jpeg");
        part.put("_data", file.getPath());
        resolver.insert(Uri.parse("content://mms/" + id + "/part"), part);
        return id;
    }

    /** Conversations, their chats (SMS and MMS text) and display names (of a contact saved with 106). */
    @Test
    public void listsConversationsChatsAndDisplayNames() throws Exception {
        PhoneHost.provide(ContactsStandIn.class, ContactsContract.AUTHORITY);
        String ann = "{\"contactId\":\"\",\"operateType\":\"0\",\"properties\":["
                + "{\"mimeType\":\"vnd.android.cursor.item/name\",\"type\":\"1\",\"index\":\"0\",\"value\":\"Ann\",\"operateType\":\"0\"},"
                + "{\"mimeType\":\"vnd.android.cursor.item/phone_v2\",\"type\":\"2\",\"index\":\"0\",\"value\":\"555-1234\",\"operateType\":\"0\"}]}";
        assertEquals(FINISH, ask(30, 106, ann.getBytes(StandardCharsets.UTF_8)).status);
        Uri first = sms("5551234", "hello", 1700000000000L, 1, 1);
        sms("5551234", "unread reply", 1700000200000L, 1, 0);
        sms("5559876", "other", 1699000000000L, 2, 1);
        mms("5551234", "picture text", new byte[]{1, 2, 3});
        String thread = threadOf(first);

        assertEquals("{\"count\":2}", ask(1, 200, new byte[0]).text);

        JSONArray conversations = new JSONArray(askNew(2, 211, "").text);
        assertEquals(2, conversations.length());
        JSONObject latest = conversations.getJSONObject(0);
        assertEquals(thread, latest.getString("id"));
        assertEquals("5551234", latest.getString("address"));
        assertEquals("Ann", latest.getString("displayName"));
        assertEquals(3, latest.getInt("messageCount"));
        assertEquals(1, latest.getInt("unreadCount"));
        assertEquals("unread reply", latest.getString("snippet"));
        assertEquals(1, latest.getInt("hasAttachment"));
        assertEquals("5559876", conversations.getJSONObject(1).getString("address"));

        DesktopClient.Reply reply = ask(3, 202, ("{\"id\":\"" + thread + "\"}").getBytes(StandardCharsets.UTF_8));
        assertEquals(FINISH, reply.status);
        JSONArray chats = new JSONArray(reply.text);
        List<String> bodies = new ArrayList<>();
        for (int i = 0; i < chats.length(); i++) {
            bodies.add(chats.getJSONObject(i).getString("body"));
        }
        assertEquals(List.of("hello", "unread reply", "picture text"), bodies);

        JSONArray names = new JSONArray(askNew(4, 213, "{\"addresses\":\"5551234 5559876 \"}").text);
        assertEquals(2, names.length());
        assertEquals("Ann", names.getJSONObject(0).getString("displayName"));
        assertEquals("5559876", names.getJSONObject(1).getString("address"));
        assertEquals("", names.getJSONObject(1).getString("displayName"));
    }

    /** Send an SMS; the Finish reply comes with the sent result. Then delete a message. */
    @Test
    public void sendsSmsAndRepliesWithTheSentResultThenDeletes() throws Exception {
        ShadowSmsManager shadowSms = shadowOf(SmsManager.getDefault());
        String send = "{\"body\":\"hello bob\",\"address\":\"13900000000\",\"id\":\"10\",\"conversationId\":\"\"}";
        FutureTask<List<DesktopClient.Reply>> replies = new FutureTask<>(
                () -> client.request(5, 204, send.getBytes(StandardCharsets.UTF_8)));
        new Thread(replies).start();
        ShadowSmsManager.TextSmsParams params = PhoneSide.await(shadowSms::getLastSentTextMessageParams);
        assertEquals("13900000000", params.getDestinationAddress());
        assertEquals("hello bob", params.getText());
        PhoneHost.radio(Activity.RESULT_OK);
        DesktopClient.Reply reply = PhoneSide.await(() -> replies.isDone() ? replies.get() : null).get(0);
        assertEquals(5, reply.taskId);
        assertEquals(FINISH, reply.status);
        assertEquals("1", reply.text);

        Uri message = sms("5551234", "to delete", 1700000000000L, 1, 1);
        DesktopClient.Reply deleted = askNew(6, 214, "{\"id\":" + message.getLastPathSegment() + ",\"smsMmsType\":0}");
        assertEquals(FINISH, deleted.status);
        assertEquals(0, count("content://sms"));
    }

    /** The default-app query, and an SMS delivered to the default app stored in its inbox. */
    @Test
    public void answersDefaultAppAndStoresDeliveredSms() throws Exception {
        assertEquals("0", ask(7, 207, new byte[0]).text);
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(context.getPackageName());
        assertEquals("1", ask(8, 207, new byte[0]).text);
        assertEquals(context.getPackageName(), ask(9, 210, new byte[0]).text);

        // an SMS-DELIVER PDU from +31641600986: "How are you?"
        byte[] pdu = hex("07911326040000F0040B911346610089F60000208062917314080CC8F71D14969741F977FD07");
        Intent deliver = new Intent(Telephony.Sms.Intents.SMS_DELIVER_ACTION);
        deliver.putExtra("pdus", new Object[]{pdu});
        deliver.putExtra("format", "3gpp");
        context.sendBroadcast(deliver);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        try (Cursor cursor = resolver.query(Telephony.Sms.Inbox.CONTENT_URI, null, null, null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("+31641600986", cursor.getString(cursor.getColumnIndex("address")));
            assertEquals("How are you?", cursor.getString(cursor.getColumnIndex("body")));
            assertEquals(1, cursor.getInt(cursor.getColumnIndex("type")));
        }
    }

    /** MMS parts: the attachment list of a message, a part's bytes, and a part that is not there. */
    @Test
    public void servesMmsAttachmentsAndPartData() throws Exception {
        long id = mms("5551234", "picture text", new byte[]{1, 2, 3});

        JSONArray parts = new JSONArray(askNew(10, 217, "{\"id\":\"" + id + "\"}").text);
        assertEquals(2, parts.length());
        assertEquals("picture text", parts.getJSONObject(0).getString("body"));
        JSONObject image = parts.getJSONObject(1);
        assertEquals("image/jpeg", image.getString("contentType"));
        assertEquals(3, image.getInt("size"));

        DesktopClient.Reply data = askNew(11, 218, "{\"id\":\"" + image.getString("id") + "\"}");
        assertEquals(FINISH, data.status);
        assertEquals("image/jpeg", new JSONObject(data.json).getJSONObject("info").getString("contentType"));
        byte[] payload = data.payload;
        assertEquals(List.of((byte) 1, (byte) 2, (byte) 3),
                List.of(payload[payload.length - 3], payload[payload.length - 2], payload[payload.length - 1]));

        assertEquals(FAIL, askNew(12, 218, "{\"id\":\"999\"}").status);
    }

    /** A failed radio send is reported as Fail; a conversation delete takes only that thread, and none is a Fail. */
    @Test
    public void reportsFailedSendsAndDeletesOnlyTheConversation() throws Exception {
        String send = "{\"body\":\"hi\",\"address\":\"13900000000\",\"id\":\"11\",\"conversationId\":\"\"}";
        FutureTask<List<DesktopClient.Reply>> replies = new FutureTask<>(
                () -> client.request(13, 204, send.getBytes(StandardCharsets.UTF_8)));
        new Thread(replies).start();
        PhoneSide.await(shadowOf(SmsManager.getDefault())::getLastSentTextMessageParams);
        PhoneHost.radio(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
        assertEquals(FAIL, PhoneSide.await(() -> replies.isDone() ? replies.get() : null).get(0).status);

        String thread = threadOf(sms("5551234", "a", 1L, 1, 1));
        sms("5551234", "b", 2L, 2, 1);
        sms("5559876", "c", 3L, 1, 1);
        DesktopClient.Reply deleted = ask(14, 203, ("{\"id\":\"" + thread + "\"}").getBytes(StandardCharsets.UTF_8));
        assertEquals(FINISH, deleted.status);
        assertEquals(1, count("content://sms"));
        assertEquals(FAIL, ask(15, 203, ("{\"id\":\"" + thread + "\"}").getBytes(StandardCharsets.UTF_8)).status);

        // a failing new-mode command answers Fail in new mode, with its uuid
        DesktopClient.Reply failed = askNew(16, 212, "not json");
        assertEquals(FAIL, failed.status);
        assertTrue(failed.json.contains("\"uuid\":\"u1\""));
    }

    /** Import stores chats in their address's thread; overwrite needs the default app, and onlyClear only clears. */
    @Test
    public void importsAndOverwritesOnlyAsDefaultApp() throws Exception {
        String chats = "[{\"tempId\":\"t1\",\"address\":\"5551234\",\"body\":\"old\",\"date\":\"1450754268674\",\"read\":1,\"type\":1}]";
        JSONObject imported = new JSONArray(ask(16, 206, chats.getBytes(StandardCharsets.UTF_8)).text).getJSONObject(0);
        assertEquals("t1", imported.getString("tempId"));
        assertEquals(threadOf(Uri.parse("content://sms/" + imported.getString("id"))), imported.getString("threadId"));
        // a chat that can't be read: nothing of the request is stored, and overwrite deletes nothing
        String bad = chats.replace("]", ",{\"address\":\"5551234\",\"date\":\"today\",\"type\":1}]");
        assertEquals(FAIL, ask(30, 206, bad.getBytes(StandardCharsets.UTF_8)).status);
        assertEquals(1, count("content://sms"));

        String replace = chats.replace("old", "new");
        assertEquals(FAIL, askNew(17, 215, replace).status);
        assertEquals(1, count("content://sms"));

        ShadowTelephony.ShadowSms.setDefaultSmsPackage(context.getPackageName());
        assertEquals(FAIL, askNew(31, 215, bad).status);
        assertEquals(1, count("content://sms"));
        assertEquals(FINISH, askNew(18, 215, replace).status);
        try (Cursor cursor = resolver.query(Uri.parse("content://sms"), new String[]{"body"}, null, null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("new", cursor.getString(0));
        }
        String onlyClear = "{\"stage\":0,\"code\":100,\"uuid\":\"u1\",\"type\":0,\"info\":{\"code\":1000,\"onlyClear\":true}}";
        assertEquals(FINISH, ask(19, 215, DesktopClient.newMode(1, onlyClear, "")).status);
        assertEquals(0, count("content://sms"));
    }

    /** Asking to become the default app, or to give it back, goes through the home screen's activity and answers with the outcome. */
    @Test
    public void setsDefaultAppThroughTheRoleRequest() throws Exception {
        Activity home = Robolectric.buildActivity(FullscreenActivity.class).setup().get();
        PhoneHost.settings();
        RoleManager roles = context.getSystemService(RoleManager.class);

        // the role request, which the user grants
        FutureTask<List<DesktopClient.Reply>> replies = new FutureTask<>(() -> client.request(20, 208, new byte[0]));
        new Thread(replies).start();
        DesktopClient.Reply reply = PhoneSide.await(() -> {
            PhoneHost.play(home);
            return replies.isDone() ? replies.get() : null;
        }).get(0);
        assertEquals(FINISH, reply.status);
        assertEquals("1", reply.text);
        assertTrue(roles.isRoleHeld(RoleManager.ROLE_SMS));

        // already the default: answered at once
        assertEquals("1", ask(21, 208, new byte[0]).text);

        // 209 gives the role back through the default apps page, and succeeds once it is given
        FutureTask<List<DesktopClient.Reply>> reset = new FutureTask<>(() -> client.request(23, 209, new byte[0]));
        new Thread(reset).start();
        assertEquals(FINISH, PhoneSide.await(() -> {
            PhoneHost.play(home);
            return reset.isDone() ? reset.get() : null;
        }).get(0).status);
        assertEquals(FINISH, ask(24, 209, new byte[0]).status);
    }

    /** An MMS notification pushed to the default app is stored in the MMS inbox with its sender. */
    @Test
    public void storesPushedMmsNotification() throws Exception {
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(context.getPackageName());
        byte[] pdu = hex("8C82" + "98" + text("T1") + "8D92" + "89" + "15" + "80" + text("+15551234/TYPE=PLMN")
                + "96" + text("Hi") + "8A80" + "8E020100" + "88058103015180" + "83" + text("http://mmsc/abc"));
        Intent push = new Intent(Telephony.Sms.Intents.WAP_PUSH_DELIVER_ACTION);
        push.setType("application/vnd.wap.mms-message");
        push.setComponent(new ComponentName(context, PushReceiver.class));
        push.putExtra("data", pdu);
        context.sendBroadcast(push);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        try (Cursor cursor = resolver.query(Telephony.Mms.Inbox.CONTENT_URI, null, null, null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("Hi", cursor.getString(cursor.getColumnIndex("sub")));
            assertEquals("http://mmsc/abc", cursor.getString(cursor.getColumnIndex("ct_l")));
            assertEquals(256, cursor.getInt(cursor.getColumnIndex("m_size")));
            assertEquals(130, cursor.getInt(cursor.getColumnIndex("m_type")));
        }
        assertEquals("+15551234", new JSONArray(askNew(22, 211, "").text).getJSONObject(0).getString("address"));
    }

    private static String text(String s) {
        StringBuilder hex = new StringBuilder();
        for (byte b : s.getBytes(StandardCharsets.US_ASCII)) {
            hex.append(String.format("%02X", b));
        }
        return hex.append("00").toString();
    }

    private static byte[] hex(String s) {
        byte[] bytes = new byte[s.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
