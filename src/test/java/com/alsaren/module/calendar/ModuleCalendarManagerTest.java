package com.alsaren.module.calendar;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract;

import com.alsaren.AndroidTask;
import com.pelsaza.ui.service.PhoneHost;
import com.pelsaza.ui.service.PhoneSide;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.List;

import desktop.DesktopClient;
import protocol.CommandType;
import provider.CalendarStandIn;

@RunWith(RobolectricTestRunner.class)
public class ModuleCalendarManagerTest {
    private static final int FINISH = AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
    private static final int FAIL = AndroidTask.TaskStatus.kTaskStatusFail.ordinal();

    private static DesktopClient.Reply ask(DesktopClient client, long taskId, CommandType command, String json) throws Exception {
        List<DesktopClient.Reply> list =
                PhoneSide.request(client, taskId, command.code, json.getBytes(StandardCharsets.UTF_8));
        assertEquals(1, list.size());
        return list.get(0);
    }

    private static DesktopClient.Reply delete(DesktopClient client, long taskId, String json) throws Exception {
        DesktopClient.Reply reply = ask(client, taskId, CommandType.kCommandTypeDoCalendarDelete, json);
        assertEquals(json, reply.text);
        return reply;
    }

    /** 1132 saves the requested event (sample values for what it leaves out), 1130 lists it, 1131 deletes it. */
    @Test
    public void savesListsAndDeletesEvents() throws Exception {
        PhoneHost.provide(CalendarStandIn.class, CalendarContract.AUTHORITY);
        Context context = RuntimeEnvironment.getApplication();
        ContentResolver resolver = context.getContentResolver();
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Home");
        calendar.put(CalendarContract.Calendars.ACCOUNT_NAME, "phone");
        calendar.put(CalendarContract.Calendars.VISIBLE, 1);
        calendar.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        long home = ContentUris.parseId(resolver.insert(CalendarContract.Calendars.CONTENT_URI, calendar));
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, home);
        event.put(CalendarContract.Events.TITLE, "dentist");
        long kept = ContentUris.parseId(resolver.insert(CalendarContract.Events.CONTENT_URI, event));

        int port = PhoneSide.start(0);

        try (DesktopClient client = new DesktopClient(port)) {
            client.read();
            DesktopClient.Reply saved = ask(client, 30, CommandType.kCommandTypeDoCalendarSave,
                    "{\"calendar_id\":" + home + ",\"title\":\"standup\",\"dtstart\":1700000000000,\"dtend\":1700000900000}");
            assertEquals(FINISH, saved.status);
            long added = new JSONObject(saved.text).getLong("evtId");
            try (Cursor row = resolver.query(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, added),
                    new String[]{CalendarContract.Events.TITLE, CalendarContract.Events.DTSTART, CalendarContract.Events.EVENT_LOCATION}, null, null, null)) {
                row.moveToFirst();
                assertEquals("standup", row.getString(0));
                assertEquals(1700000000000L, row.getLong(1));
                assertEquals("会议室A", row.getString(2));
            }

            DesktopClient.Reply list = ask(client, 31, CommandType.kCommandTypeGetCalendarList, "");
            assertEquals(FINISH, list.status);
            JSONObject listed = new JSONArray(list.text).getJSONObject(0);
            assertEquals("Home", listed.getString("name"));
            JSONArray events = listed.getJSONArray("events");
            assertEquals(2, events.length());
            assertEquals(kept, events.getJSONObject(0).getLong("evtId"));
            assertEquals("standup", events.getJSONObject(1).getString("title"));
            assertEquals(1700000900000L, events.getJSONObject(1).getLong("dtend"));

            String request = "{\"evtId\":" + added + "}";
            assertEquals(FINISH, delete(client, 32, request).status);
            try (Cursor left = resolver.query(CalendarContract.Events.CONTENT_URI,
                    new String[]{CalendarContract.Events._ID}, null, null, null)) {
                assertEquals(1, left.getCount());
                left.moveToFirst();
                assertEquals(kept, left.getLong(0));
            }
            assertEquals(FAIL, delete(client, 33, request).status);
            assertEquals(FAIL, delete(client, 34, "{}").status);
            assertEquals(FAIL, ask(client, 35, CommandType.kCommandTypeDoCalendarSave, "standup").status);
        }
    }
}
