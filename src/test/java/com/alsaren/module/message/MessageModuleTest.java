package com.alsaren.module.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;
import android.telephony.SmsManager;

import com.alsaren.AndroidTask;
import com.alsaren.module.DhModule;
import com.alsaren.module.DhModuleManager;
import com.alsaren.module.communicate.PhoneSide;
import com.alsaren.module.contact.ModuleContactManager;
import com.alsaren.module.contact.ModuleContactManagerLollipop;
import com.alsaren.module.message.kitkat.ModuleMessageManagerKitKat;
import com.alsaren.module.message.q.ModuleMessageManagerQ;
import com.alsaren.module.message.r.ModuleMessageManagerR;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephony;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

import desktop.DesktopClient;
import protocol.CommandType;
import provider.TelephonyStandIn;

@RunWith(RobolectricTestRunner.class)
public class MessageModuleTest {
    private static final String NEW_MODE = "{\"stage\":0,\"code\":0,\"uuid\":\"u1\",\"type\":0}";
    private static final int FINISH = AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
    private static final int FAIL = AndroidTask.TaskStatus.kTaskStatusFail.ordinal();

    private Application context;
    private ContentResolver resolver;
    private ModuleMessageManager messages;
    private DesktopClient client;

    @Before
    public void startPhone() throws Exception {
        context = RuntimeEnvironment.getApplication();
        resolver = context.getContentResolver();
        ProviderInfo info = new ProviderInfo();
        info.authority = "sms";
        TelephonyStandIn telephony = Robolectric.buildContentProvider(TelephonyStandIn.class).create(info).get();
        ShadowContentResolver.registerProviderInternal("mms", telephony);
        ShadowContentResolver.registerProviderInternal("mms-sms", telephony);
        int port = PhoneSide.start(context, 0);

        // as AlsaRenService.registerCommandHandlers creates and registers the message chain
        DhModuleManager commandManager = DhModuleManager.getInstance();
        DhModule communicateHandler = commandManager.getModule(CommandType.kCommandTypeCommunicate);
        commandManager.filterAddAdaptiveModule(9, ModuleContactManager.class);
        commandManager.filterAddAdaptiveModule(21, ModuleContactManagerLollipop.class);
        ModuleContactManager contactsHandler = (ModuleContactManager) commandManager.filterAdaptiveModule();
        commandManager.filterAddAdaptiveModule(9, ModuleMessageManager.class);
        commandManager.filterAddAdaptiveModule(19, ModuleMessageManagerKitKat.class);
        commandManager.filterAddAdaptiveModule(29, ModuleMessageManagerQ.class);
        commandManager.filterAddAdaptiveModule(30, ModuleMessageManagerR.class);
        messages = (ModuleMessageManager) commandManager.filterAdaptiveModule();
        messages.setModuleContactManager(contactsHandler);
        for (int code : new int[]{201, 202, 200, 203, 204, 206, 207, 208, 209, 210, 211, 212, 217, 218, 213, 214, 215, 216}) {
            commandManager.AddModule(CommandType.fromCode(code), messages);
        }
        messages.Connect(communicateHandler);

        client = new DesktopClient(port);
        client.read(); // accept
    }

    @After
    public void stopClient() throws Exception {
        client.close();
    }

    private DesktopClient.Reply ask(long taskId, int command, byte[] payload) throws Exception {
        FutureTask<List<DesktopClient.Reply>> replies = new FutureTask<>(() -> client.request(taskId, command, payload));
        new Thread(replies).start();
        List<DesktopClient.Reply> list = PhoneSide.await(() -> replies.isDone() ? replies.get() : null);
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

    /** S10: conversations, their chats (SMS and MMS text) and display names. */
    @Test
    public void listsConversationsChatsAndDisplayNames() throws Exception {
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
        assertEquals("5559876", names.getJSONObject(1).getString("address"));
    }

    /** S11: send an SMS; the Finish reply comes with the sent result. Then delete a message. */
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
        params.getSentIntent().send(context, Activity.RESULT_OK, null);
        DesktopClient.Reply reply = PhoneSide.await(() -> replies.isDone() ? replies.get() : null).get(0);
        assertEquals(5, reply.taskId);
        assertEquals(FINISH, reply.status);
        assertEquals("1", reply.text);

        Uri message = sms("5551234", "to delete", 1700000000000L, 1, 1);
        DesktopClient.Reply deleted = askNew(6, 214, "{\"id\":" + message.getLastPathSegment() + ",\"smsMmsType\":0}");
        assertEquals(FINISH, deleted.status);
        assertEquals(0, count("content://sms"));
    }

    /** S12: the default-app query, and an SMS delivered to the default app stored in its inbox. */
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

    private static byte[] hex(String s) {
        byte[] bytes = new byte[s.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
