package com.alsaren.module.contact;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.alsaren.AndroidTask;
import com.pelsaza.ui.service.PhoneHost;
import com.pelsaza.ui.service.PhoneSide;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import desktop.DesktopClient;
import protocol.CommandType;
import provider.ContactsStandIn;

@RunWith(RobolectricTestRunner.class)
public class ModuleContactManagerTest {
    private static final int FINISH = AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
    private static final int DOING = AndroidTask.TaskStatus.kTaskStatusDoing.ordinal();
    private static final int FAIL = AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
    private static final String SAVE = "{\"contactId\":\"\",\"operateType\":\"0\",\"groupsAdd\":[%s],\"groupsDelete\":[],"
            + "\"properties\":[{\"mimeType\":\"vnd.android.cursor.item/name\",\"type\":\"1\",\"index\":\"0\",\"value\":\"%s\",\"operateType\":\"0\"},"
            + "{\"mimeType\":\"vnd.android.cursor.item/phone_v2\",\"type\":\"2\",\"index\":\"0\",\"value\":\"%s\",\"operateType\":\"0\"},"
            + "{\"mimeType\":\"vnd.android.cursor.item/email_v2\",\"type\":\"1\",\"index\":\"0\",\"value\":\"%s\",\"operateType\":\"0\"}]}";

    private Context context;
    private DesktopClient client;
    private long taskId;

    @Before
    public void startPhone() throws Exception {
        context = RuntimeEnvironment.getApplication();
        PhoneHost.provide(ContactsStandIn.class, ContactsContract.AUTHORITY);
        PhoneHost.provide(ContactsStandIn.class, CallLog.AUTHORITY);
        int port = PhoneSide.start(0);

        client = new DesktopClient(port);
        client.read();
    }

    @After
    public void disconnect() throws Exception {
        client.close();
    }

    private List<DesktopClient.Reply> request(int command, byte[] payload) throws Exception {
        return PhoneSide.request(client, ++taskId, command, payload);
    }

    /** Old mode: the JSON payload; the last reply, which must have the given status. */
    private DesktopClient.Reply ask(int command, String json, int status) throws Exception {
        List<DesktopClient.Reply> replies = request(command, json.getBytes(StandardCharsets.UTF_8));
        DesktopClient.Reply last = replies.get(replies.size() - 1);
        assertEquals(command, last.commandType);
        assertEquals(status, last.status);
        return last;
    }

    /** New mode: header code and compressed body. */
    private List<DesktopClient.Reply> askNew(int command, int code, String body) throws Exception {
        return request(command, DesktopClient.newMode(1, "{\"stage\":0,\"code\":" + code + ",\"uuid\":\"desk\",\"type\":0}", body));
    }

    private DesktopClient.Reply askNew(int command, String body, int status) throws Exception {
        List<DesktopClient.Reply> replies = askNew(command, 0, body);
        DesktopClient.Reply last = replies.get(replies.size() - 1);
        assertEquals(status, last.status);
        assertTrue(last.json.contains("\"uuid\":\"desk\""));
        return last;
    }

    /** Saves a new contact (106); {"contactId", "rawContactId"}. */
    private JSONObject save(String groups, String name, String phone, String email) throws Exception {
        return new JSONObject(ask(106, String.format(SAVE, groups, name, phone, email), FINISH).text);
    }

    /** The entries of the Doing parts, which must be followed by an empty Finish. */
    private JSONArray entries(List<DesktopClient.Reply> replies) throws Exception {
        JSONArray all = new JSONArray();
        for (DesktopClient.Reply reply : replies.subList(0, replies.size() - 1)) {
            assertEquals(DOING, reply.status);
            JSONArray part = new JSONArray(reply.text);
            for (int i = 0; i < part.length(); i++) {
                all.put(part.get(i));
            }
        }
        DesktopClient.Reply last = replies.get(replies.size() - 1);
        assertEquals(FINISH, last.status);
        assertTrue(last.text == null || last.text.isEmpty());
        return all;
    }

    private JSONObject detail(String contactId) throws Exception {
        return new JSONObject(askNew(116, "{\"id\":\"" + contactId + "\"}", FINISH).text);
    }

    private int count(int command) throws Exception {
        String text = command < 111 ? ask(command, "", FINISH).text : askNew(command, "", FINISH).text;
        return new JSONObject(text).getInt("count");
    }

    private JSONObject property(JSONObject contact, String mimeType) throws Exception {
        JSONArray properties = contact.getJSONArray("properties");
        for (int i = 0; i < properties.length(); i++) {
            if (properties.getJSONObject(i).getString("mimeType").equals(mimeType)) {
                return properties.getJSONObject(i);
            }
        }
        return null;
    }

    @Test
    public void listsCountsAndShowsContactsWithPhoto() throws Exception {
        JSONObject saved = save("", "Sai\\nSee\\nSam", "555-0100", "sai@mail.example");
        String sai = saved.getString("contactId");
        save("", "Ann\\n\\nLee", "555-0199", "ann@mail.example");
        ContentValues photo = new ContentValues();
        photo.put(Data.RAW_CONTACT_ID, saved.getString("rawContactId"));
        photo.put(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
        photo.put(Photo.PHOTO, new byte[]{1, 2, 3});
        context.getContentResolver().insert(Data.CONTENT_URI, photo);

        JSONArray oldList = entries(request(100, new byte[0]));
        JSONArray newList = entries(askNew(115, 0, ""));
        assertEquals(2, oldList.length());
        assertEquals(oldList.toString(), newList.toString());
        assertEquals("Sai See Sam", oldList.getJSONObject(0).getString("displayName"));
        assertEquals(2, count(101));

        JSONObject detail = detail(sai);
        assertEquals("Sai\nSee\nSam", property(detail, "vnd.android.cursor.item/name").getString("value"));
        JSONObject phone = property(detail, "vnd.android.cursor.item/phone_v2");
        assertEquals("555-0100", phone.getString("value"));
        assertEquals("2", phone.getString("typeInt"));
        assertEquals("Mobile", phone.getString("type"));

        DesktopClient.Reply icon = askNew(119, "{\"id\":" + sai + "}", FINISH);
        assertTrue(icon.json.contains("\"type\":1"));
        byte[] payload = icon.payload;
        assertArrayEquals(new byte[]{1, 2, 3}, Arrays.copyOfRange(payload, payload.length - 3, payload.length));
    }

    @Test
    public void groupsFavouritesAccountsAndTypeLabels() throws Exception {
        String group = new JSONObject(askNew(124, "{\"title\":\"Friends\"}", FINISH).text).getString("id");
        JSONObject friends = new JSONArray(ask(102, "", FINISH).text).getJSONObject(0);
        assertEquals(group, friends.getString("id"));
        assertEquals("Friends", friends.getString("title"));

        String ann = save("", "Ann\\n\\nLee", "555-0199", "ann@mail.example").getString("contactId");
        save("", "Bob\\n\\nRay", "555-0142", "bob@mail.example");
        String members = "{\"contactId\":\"" + ann + "\",\"groupIds\":[\"" + group + "\"]}";
        byte[] ofGroup = ("{\"id\":\"" + group + "\"}").getBytes(StandardCharsets.UTF_8);
        ask(108, members, FINISH);
        JSONArray inGroup = entries(request(103, ofGroup));
        assertEquals(1, inGroup.length());
        assertEquals(ann, inGroup.getJSONObject(0).getString("id"));
        ask(109, members, FINISH);
        assertEquals(0, entries(request(103, ofGroup)).length());

        ContentValues starred = new ContentValues();
        starred.put(RawContacts.STARRED, 1);
        context.getContentResolver().update(RawContacts.CONTENT_URI, starred, RawContacts.CONTACT_ID + "=?", new String[]{ann});
        JSONArray favourites = entries(request(104, new byte[0]));
        assertEquals(1, favourites.length());
        assertEquals("Ann Lee", favourites.getJSONObject(0).getString("displayName"));

        shadowOf(AccountManager.get(context)).addAccount(new Account("sai@mail.example", "com.google"));
        JSONObject account = new JSONArray(ask(110, "", FINISH).text).getJSONObject(0);
        assertEquals("sai@mail.example", account.getString("accountName"));
        assertEquals("com.google", account.getString("accountType"));

        String labels = ask(107, "", FINISH).text;
        JSONObject phone = new JSONArray(labels).getJSONObject(0);
        assertEquals("vnd.android.cursor.item/phone_v2", phone.getString("mimeType"));
        assertEquals("Mobile", phone.getJSONArray("typeLabels").getJSONObject(2).getString("label"));
        assertTrue(labels.contains("{\"type\":\"3\",\"label\":\"Birthday\"}"));
    }

    @Test
    public void savesUpdatesDeletesAndOverwritesContacts() throws Exception {
        String group = new JSONObject(askNew(124, "{\"title\":\"Work\"}", FINISH).text).getString("id");
        String sai = save("\"" + group + "\"", "Sai\\nSee\\nSam", "555-0100", "sai@mail.example").getString("contactId");
        JSONObject detail = detail(sai);
        assertEquals(group, detail.getJSONArray("groupIds").getString(0));
        String update = "{\"contactId\":\"" + sai + "\",\"operateType\":\"1\",\"groupsAdd\":[],\"groupsDelete\":[\"" + group + "\"],"
                + "\"properties\":[{\"mimeType\":\"vnd.android.cursor.item/name\",\"propertyId\":\""
                + property(detail, "vnd.android.cursor.item/name").getString("propertyId") + "\",\"value\":\"Sai\\n\\nSmith\",\"operateType\":\"1\"},"
                + "{\"mimeType\":\"vnd.android.cursor.item/phone_v2\",\"propertyId\":\""
                + property(detail, "vnd.android.cursor.item/phone_v2").getString("propertyId")
                + "\",\"type\":\"0\",\"label\":\"Boat\",\"value\":\"555-0111\",\"operateType\":\"1\"},"
                + "{\"mimeType\":\"vnd.android.cursor.item/email_v2\",\"propertyId\":\""
                + property(detail, "vnd.android.cursor.item/email_v2").getString("propertyId") + "\",\"operateType\":\"2\"},"
                + "{\"mimeType\":\"vnd.android.cursor.item/note\",\"value\":\"met in 2018\",\"operateType\":\"0\"}]}";
        ask(106, update, FINISH);
        detail = detail(sai);
        assertEquals("Sai Smith", detail.getString("displayName"));
        assertEquals("555-0111", property(detail, "vnd.android.cursor.item/phone_v2").getString("value"));
        assertEquals("Boat", property(detail, "vnd.android.cursor.item/phone_v2").getString("type"));
        assertEquals("met in 2018", property(detail, "vnd.android.cursor.item/note").getString("value"));
        assertEquals(null, property(detail, "vnd.android.cursor.item/email_v2"));
        assertEquals(0, detail.getJSONArray("groupIds").length());

        ask(105, "{\"id\":\"" + sai + "\"}", FINISH);
        assertEquals(0, count(101));

        String before = save("", "Ann\\n\\nLee", "555-0199", "ann@mail.example").getString("rawContactId");
        askNew(122, "{\"id\":\"" + before + "\"}", FINISH);
        List<DesktopClient.Reply> overwrite = askNew(120, 3, "");
        assertEquals(FINISH, overwrite.get(0).status);
        assertEquals(3, new JSONObject(overwrite.get(0).text).getInt("count"));
        assertEquals(0, count(101));
        // the three filler contacts took the ids after Ann's
        String after = save("", "Bob\\n\\nRay", "555-0142", "bob@mail.example").getString("rawContactId");
        assertEquals(Long.parseLong(before) + 4, Long.parseLong(after));
    }

    @Test
    public void savesListsCountsDeletesAndOverwritesCallLog() throws Exception {
        String id = new JSONObject(askNew(113, "{\"name\":\"Sai\",\"number\":\"1111111111\",\"date\":\"2018-03-15 12:12:12\","
                + "\"duration\":\"02:44\",\"type\":1,\"location\":\"Guangdong\"}", FINISH).text).getString("id");
        askNew(113, "{\"name\":\"Ann\",\"number\":\"2222\",\"date\":\"2019-01-01 08:00:00\",\"duration\":\"01:00:05\",\"type\":2}", FINISH);
        JSONArray calls = entries(askNew(111, 0, ""));
        assertEquals(2, calls.length());
        assertEquals("01:00:05", calls.getJSONObject(0).getString("duration"));
        JSONObject call = calls.getJSONObject(1);
        assertEquals(id, call.getString("id"));
        assertEquals("Sai", call.getString("name"));
        assertEquals("1111111111", call.getString("number"));
        assertEquals("2018-03-15 12:12:12", call.getString("date"));
        assertEquals("00:02:44", call.getString("duration"));
        assertEquals(1, call.getInt("type"));
        assertEquals("Guangdong", call.getString("location"));
        assertEquals(2, count(114));

        askNew(112, "{\"id\":" + id + "}", FINISH);
        assertEquals(1, count(114));
        askNew(123, "{\"id\":\"" + id + "\"}", FINISH);
        List<DesktopClient.Reply> overwrite = askNew(121, 5, "");
        assertEquals(FINISH, overwrite.get(0).status);
        assertEquals(5, new JSONObject(overwrite.get(0).text).getInt("count"));
        assertEquals(0, count(114));
    }

    @Test
    public void unknownEntriesFailAndLongListsComeInParts() throws Exception {
        // 106 with an unknown contact or another contact's row, or a new contact with a property
        // that lacks its mimeType: Fail, and every contact stays as it was
        String sai = save("", "Sai\\n\\nSam", "555-0100", "sai@mail.example").getString("contactId");
        String ann = save("", "Ann\\n\\nLee", "555-0199", "ann@mail.example").getString("contactId");
        JSONObject before = detail(sai);
        String change = "\",\"operateType\":\"1\",\"properties\":[{\"mimeType\":\"vnd.android.cursor.item/phone_v2\",\"propertyId\":\""
                + property(before, "vnd.android.cursor.item/phone_v2").getString("propertyId") + "\",\"value\":\"555\",\"operateType\":\"1\"}]}";
        ask(106, "{\"contactId\":\"77" + change, FAIL);
        ask(106, "{\"contactId\":\"" + ann + change, FAIL);
        ask(106, "{\"operateType\":\"0\",\"properties\":[{\"value\":\"555\",\"operateType\":\"0\"}]}", FAIL);
        assertEquals(before.toString(), detail(sai).toString());
        assertEquals(2, count(101));
        ask(105, "{\"id\":\"" + sai + "\"}", FINISH);
        ask(105, "{\"id\":\"" + ann + "\"}", FINISH);

        ask(105, "{\"id\":\"77\"}", FAIL);
        askNew(116, "{\"id\":\"77\"}", FAIL);
        askNew(119, "{\"id\":77}", FAIL);
        ask(108, "{\"contactId\":\"77\",\"groupIds\":[\"1\"]}", FAIL);
        ask(106, "{\"contactId\":\"77\",\"operateType\":\"1\",\"properties\":[{\"mimeType\":\"vnd.android.cursor.item/phone_v2\","
                + "\"type\":\"2\",\"value\":\"555\",\"operateType\":\"0\"}]}", FAIL);
        askNew(112, "{\"id\":77}", FAIL);
        askNew(113, "{\"number\":\"1\",\"date\":\"yesterday\",\"type\":1}", FAIL);

        ContentResolver cr = context.getContentResolver();
        for (int i = 0; i < 150; i++) {
            cr.insert(RawContacts.CONTENT_URI, new ContentValues());
        }
        List<DesktopClient.Reply> replies = request(100, new byte[0]);
        assertEquals(3, replies.size());
        assertEquals(100, new JSONArray(replies.get(0).text).length());
        assertEquals(150, entries(replies).length());

        // cancelled (600) while it is being sent, a list sends no further part and does not end Finish
        for (int i = 0; i < 2850; i++) {
            cr.insert(RawContacts.CONTENT_URI, new ContentValues());
        }
        long list = ++taskId;
        assertEquals(DOING, PhoneSide.exchange(client, list, 100, new byte[0]).status);
        client.send(++taskId, 600, DesktopClient.newMode(1, "{\"info\":{\"task_id\":\"" + list + "\"}}", new byte[0]));
        int parts = 1;
        DesktopClient.Reply reply;
        while ((reply = client.read()).taskId != list || reply.status == DOING) {
            parts += reply.taskId == list ? 1 : 0;
        }
        assertEquals(AndroidTask.TaskStatus.kTaskStatusAbort.ordinal(), reply.status);
        assertTrue(parts < 30);
    }
}
