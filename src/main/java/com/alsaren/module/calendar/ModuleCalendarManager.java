package com.alsaren.module.calendar;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.util.Log;

import protocol.CommandType;
import com.alsaren.AndroidTask;
import com.alsaren.module.DhModule;
import com.alsaren.util.StringUtils;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModuleCalendarManager extends DhModule {
    public static final int moduleVersion_ = 23;

    /**
     * Dispatches calendar commands; a request that can't be read is answered with Fail, its text
     * echoed as 1131 does, and reported as false. Unknown commands return false.
     */
    @Override
    public boolean RecvCommand(AndroidTask task) {
        boolean bret = false;
        CommandType command = CommandType.fromCode(task.commandType);
        try {
            switch (command) {
                case kCommandTypeGetCalendarList:
                    bret = getCalendarList(task);
                    break;
                case kCommandTypeDoCalendarDelete:
                    bret = doDeleteEvent(task);
                    break;
                case kCommandTypeDoCalendarSave:
                    bret = createEvent(task);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            task.status = (short) AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
            SendMessage(new String((byte[]) task.data, StandardCharsets.UTF_8), task);
        }
        return bret;
    }

    /**
     * Fixed start of 1 Oct 2023 09:00 in the device's default time zone. Seconds and milliseconds
     * are left at the current time because only minutes are reset.
     */
    private long getStartTimeInMillis() {
        // 设置开始时间的日历对象
        Calendar startTimeCalendar = Calendar.getInstance();
        startTimeCalendar.set(Calendar.YEAR, 2023);
        startTimeCalendar.set(Calendar.MONTH, Calendar.OCTOBER);
        startTimeCalendar.set(Calendar.DAY_OF_MONTH, 1);
        startTimeCalendar.set(Calendar.HOUR_OF_DAY, 9);
        startTimeCalendar.set(Calendar.MINUTE, 0);

        return startTimeCalendar.getTimeInMillis();
    }

    /**
     * Fixed end one hour after the start, with the same seconds and milliseconds carried over.
     */
    private long getEndTimeInMillis() {
        // 设置结束时间的日历对象
        Calendar endTimeCalendar = Calendar.getInstance();
        endTimeCalendar.set(Calendar.YEAR, 2023);
        endTimeCalendar.set(Calendar.MONTH, Calendar.OCTOBER);
        endTimeCalendar.set(Calendar.DAY_OF_MONTH, 1);
        endTimeCalendar.set(Calendar.HOUR_OF_DAY, 10);
        endTimeCalendar.set(Calendar.MINUTE, 0);

        return endTimeCalendar.getTimeInMillis();
    }

    /**
     * An aborted task is not run. Answers the calendars with their events:
     * [{"id", "name", "accountName", "events":[{"evtId", "title", "description", "dtstart", "dtend"}]}].
     */
    protected boolean getCalendarList(AndroidTask task) throws JSONException {
        if (task.status == AndroidTask.TaskStatus.kTaskStatusAbort.ordinal()) {
            return false;
        }
        ContentResolver contentResolver = context.getContentResolver();
        // 查询日历
        Uri uri = CalendarContract.Calendars.CONTENT_URI;
        // Only calendars that are both visible and syncing events are listed; both arguments are
        // "1".
        String selection = "((" + CalendarContract.Calendars.VISIBLE + " = ?) AND (" + CalendarContract.Calendars.SYNC_EVENTS + " = ?))";
        String[] selectionArgs = new String[]{"1", "1"}; // 只显示可见且已同步的日历
        String[] projection = new String[]{
                CalendarContract.Calendars._ID,
                CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
                CalendarContract.Calendars.ACCOUNT_NAME
        };

        Cursor cursor = contentResolver.query(uri, projection, selection, selectionArgs, null);
        JSONArray calendars = new JSONArray();

        if (cursor != null) {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                String name = cursor.getString(1);
                String accountName = cursor.getString(2);
                Log.i("Calendar", "ID: " + id + ", 名称: " + name + ", 账户: " + accountName);
                // 查询给定日历中的事件
                calendars.put(new JSONObject().put("id", id).put("name", StringUtils.NullToEmptyString(name))
                        .put("accountName", StringUtils.NullToEmptyString(accountName)).put("events", loadEvents(id)));
            }
            cursor.close();
        }
        task.status = (short) AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
        return SendMessage(calendars.toString(), task);
    }

    /**
     * Logs and returns every event in one calendar. A null description is logged as empty; a null
     * text is returned as empty.
     */
    protected JSONArray loadEvents(long calendarId) throws JSONException {
        JSONArray result = new JSONArray();
        ContentResolver contentResolver = context.getContentResolver();
        String[] events = new String[]{CalendarContract.Events.TITLE, CalendarContract.Events.DTSTART, CalendarContract.Events.DTEND, CalendarContract.Events._ID, CalendarContract.Events.DESCRIPTION};
        Cursor cursor = contentResolver.query(CalendarContract.Events.CONTENT_URI, events, "calendar_id = ?", new String[]{String.valueOf(calendarId)}, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                String title = cursor.getString(0);
                long beginTime = cursor.getLong(1);
                long endTime = cursor.getLong(2);
                long id = cursor.getLong(3);
                String description = cursor.getString(4);
                Log.d("Event", "ID: " + id + ", 标题: " + title + ", 描述: " + StringUtils.NullToEmptyString(description) + ", 时间: " + beginTime + " - " + endTime);
                result.put(new JSONObject().put("evtId", id).put(CalendarContract.Events.TITLE, StringUtils.NullToEmptyString(title))
                        .put(CalendarContract.Events.DESCRIPTION, StringUtils.NullToEmptyString(description))
                        .put(CalendarContract.Events.DTSTART, beginTime).put(CalendarContract.Events.DTEND, endTime));
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Expects UTF-8 JSON with a numeric "evtId". Any parse or delete failure marks the task
     * failed, and the raw request text is echoed back either way.
     */
    protected boolean doDeleteEvent(AndroidTask task) {
        String result = "";
        boolean bret = false;
        try {
            result = new String((byte[]) task.data, StandardCharsets.UTF_8);
            JSONObject jsonParams = new JSONObject(result);
            long evtId = jsonParams.getLong("evtId");
            bret = doDeleteOneEvent(evtId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        task.status = (short) (bret ? AndroidTask.TaskStatus.kTaskStatusFinish.ordinal() : AndroidTask.TaskStatus.kTaskStatusFail.ordinal());
        SendMessage(result, task);
        return bret;
    }

    protected boolean doDeleteOneEvent(long evtId) {
        ContentResolver contentResolver = context.getContentResolver();
        // Deletes by row id under the events URI, so only that single event is matched.
        Uri deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, evtId);
        try {
            // 执行删除操作
            int rows = contentResolver.delete(deleteUri, null, null);
            // Zero rows means the id did not exist, which is reported as failure.
            return rows > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Inserts the event of the request, whose keys are the columns written here; the sample values
     * (1 Oct 2023 09:00-10:00 in calendar id 1, ...) stand for what it leaves out. Success means only
     * that the provider returned a row URI: answers {"evtId"}, else Fail with the request echoed.
     */
    protected boolean createEvent(AndroidTask task) throws JSONException {
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues event = new ContentValues();
        String result = new String((byte[]) task.data, StandardCharsets.UTF_8);
        JSONObject request = new JSONObject(result);

        // 会议的开始时间
        long startTimeInMillis = request.optLong(CalendarContract.Events.DTSTART, getStartTimeInMillis());
        event.put(CalendarContract.Events.DTSTART, startTimeInMillis);

        // 会议的结束时间
        long endTimeInMillis = request.optLong(CalendarContract.Events.DTEND, getEndTimeInMillis());
        event.put(CalendarContract.Events.DTEND, endTimeInMillis);

        // 会议的标题
        event.put(CalendarContract.Events.TITLE, request.optString(CalendarContract.Events.TITLE, "会议标题"));

        // 会议的详细描述
        event.put(CalendarContract.Events.DESCRIPTION, request.optString(CalendarContract.Events.DESCRIPTION, "会议描述"));

        // 会议的地点
        event.put(CalendarContract.Events.EVENT_LOCATION, request.optString(CalendarContract.Events.EVENT_LOCATION, "会议室A"));

        // 日历ID，请求未给出时为1
        event.put(CalendarContract.Events.CALENDAR_ID, request.optLong(CalendarContract.Events.CALENDAR_ID, 1));

        // 会议的状态（1为确认）
        event.put(CalendarContract.Events.STATUS, request.optInt(CalendarContract.Events.STATUS, 1));

        // 会议的提醒（1为提醒）
        event.put(CalendarContract.Events.HAS_ALARM, request.optInt(CalendarContract.Events.HAS_ALARM, 1));

        // 时区
        event.put(CalendarContract.Events.EVENT_TIMEZONE, request.optString(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID()));

        // 插入会议
        Uri uri = contentResolver.insert(CalendarContract.Events.CONTENT_URI, event);

        if (uri != null) {
            // 获取新插入会议的ID
            long eventID = Long.parseLong(uri.getLastPathSegment());
            // 这里可以根据需要处理会议ID
            task.status = (short) AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
            return SendMessage(new JSONObject().put("evtId", eventID).toString(), task);
        }

        task.status = (short) AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
        SendMessage(result, task);
        return false;
    }
}
