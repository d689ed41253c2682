package com.alsaren.module.calendar;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.provider.CalendarContract;

import com.alsaren.AndroidTask;
import com.pelsaza.ui.service.PhoneSide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.FutureTask;

import desktop.DesktopClient;
import protocol.CommandType;
import provider.CalendarStandIn;

@RunWith(RobolectricTestRunner.class)
public class ModuleCalendarManagerTest {

    private static DesktopClient.Reply ask(DesktopClient client, long taskId, String json) throws Exception {
        FutureTask<List<DesktopClient.Reply>> replies = new FutureTask<>(() -> client.request(taskId,
                CommandType.kCommandTypeDoCalendarDelete.code, json.getBytes(StandardCharsets.UTF_8)));
        new Thread(replies).start();
        List<DesktopClient.Reply> list = PhoneSide.await(() -> replies.isDone() ? replies.get() : null);
        assertEquals(1, list.size());
        assertEquals(json, list.get(0).text);
        return list.get(0);
    }

    @Test
    public void deleteRemovesTheEventAndFailsForOneThatIsGone() throws Exception {
        ProviderInfo info = new ProviderInfo();
        info.authority = CalendarContract.AUTHORITY;
        Robolectric.buildContentProvider(CalendarStandIn.class).create(info);
        Context context = RuntimeEnvironment.getApplication();
        ContentResolver resolver = context.getContentResolver();
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, 1);
        event.put(CalendarContract.Events.TITLE, "dentist");
        long kept = ContentUris.parseId(resolver.insert(CalendarContract.Events.CONTENT_URI, event));
        long deleted = ContentUris.parseId(resolver.insert(CalendarContract.Events.CONTENT_URI, event));

        int port = PhoneSide.start(0);

        try (DesktopClient client = new DesktopClient(port)) {
            client.read();
            String request = "{\"evtId\":" + deleted + "}";
            assertEquals(AndroidTask.TaskStatus.kTaskStatusFinish.ordinal(), ask(client, 31, request).status);
            try (Cursor left = resolver.query(CalendarContract.Events.CONTENT_URI,
                    new String[]{CalendarContract.Events._ID}, null, null, null)) {
                assertEquals(1, left.getCount());
                left.moveToFirst();
                assertEquals(kept, left.getLong(0));
            }
            assertEquals(AndroidTask.TaskStatus.kTaskStatusFail.ordinal(), ask(client, 32, request).status);
            assertEquals(AndroidTask.TaskStatus.kTaskStatusFail.ordinal(), ask(client, 33, "{}").status);
        }
    }
}
