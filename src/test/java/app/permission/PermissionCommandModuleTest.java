package app.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.alsaren.AndroidTask;
import com.alsaren.module.DhModuleManager;
import com.pelsaza.ui.service.PhoneSide;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import desktop.DesktopClient;
import protocol.CommandType;

/**
 * 600-603 through the socket; AlsaRenService answers "check" itself. A listener on DhModuleManager
 * keeps the intents sent to be started (the home screen would start them and hand the activity
 * result to their callback, as the test does).
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionCommandModuleTest {
    private final List<Intent> started = new CopyOnWriteArrayList<>();
    private DesktopClient client;

    @Before
    public void startPhone() throws Exception {
        int port = PhoneSide.start(0);
        DhModuleManager.getInstance().attachListener(event -> {
            if (event.getPropertyName().equals("PLATFORM_COMMAND_START_ACTIVITY_IN_ACTIVITY")) {
                started.add((Intent) event.getNewValue());
            }
        });
        client = new DesktopClient(port);
        client.read();
    }

    @After
    public void disconnect() throws Exception {
        client.close();
    }

    private static PropertyChangeListener callback(Intent intent) {
        return (PropertyChangeListener) intent.getSerializableExtra("callback");
    }

    private DesktopClient.Reply ask(long taskId, CommandType command, String json) throws Exception {
        List<DesktopClient.Reply> list =
                PhoneSide.request(client, taskId, command.code, DesktopClient.newMode(1, json, new byte[0]));
        assertEquals(1, list.size());
        return list.get(0);
    }

    /** The activity result reaches the callback, which answers the task with {"resultCode":n}. */
    private void finishActivity(Intent intent, int resultCode, long taskId) throws Exception {
        callback(intent).propertyChange(new PropertyChangeEvent(this, null, null, resultCode));
        DesktopClient.Reply result = client.read();
        assertEquals(taskId, result.taskId);
        assertEquals(AndroidTask.TaskStatus.kTaskStatusFinish.ordinal(), result.status);
        assertEquals(resultCode, new JSONObject(result.text).getInt("resultCode"));
    }

    @Test
    public void cancelAbortsARunningTaskAndSettingsPagesAnswerWithTheirResult() throws Exception {
        client.send(5, CommandType.kCommandTypeSwitchPrivacySetting.code, DesktopClient.newMode(1, "{\"uuid\":\"desk\"}", new byte[0]));
        DesktopClient.Reply opened = client.read();
        assertEquals(AndroidTask.TaskStatus.kTaskStatusDoing.ordinal(), opened.status);
        assertTrue(opened.json.contains("\"uuid\":\"desk\""));
        assertEquals(Settings.ACTION_SETTINGS, started.get(0).getAction());

        DesktopClient.Reply cancel = ask(6, CommandType.kCommandTypeCancel, "{\"uuid\":\"desk\",\"info\":{\"task_id\":\"5\"}}");
        assertEquals("1", cancel.text);
        assertEquals(AndroidTask.TaskStatus.kTaskStatusAbort.ordinal(), DhModuleManager.getInstance().getAndroidTask(5).status);
        finishActivity(started.get(0), Activity.RESULT_CANCELED, 5);

        client.send(7, CommandType.kCommandTypeJumpToAppPermissionSetting.code, DesktopClient.newMode(1, "{\"uuid\":\"desk\"}", new byte[0]));
        Intent details = PhoneSide.await(() -> started.size() == 2 ? started.get(1) : null);
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", details.getAction());
        assertEquals("package:" + RuntimeEnvironment.getApplication().getPackageName(), details.getDataString());
        finishActivity(details, Activity.RESULT_OK, 7);
    }

    @Test
    public void cancelOfAnUnknownOrMalformedTaskIdAnswersZero() throws Exception {
        for (String taskId : new String[]{"999", "abc"}) {
            DesktopClient.Reply cancel = ask(8, CommandType.kCommandTypeCancel, "{\"info\":{\"task_id\":\"" + taskId + "\"}}");
            assertEquals("0", cancel.text);
            assertEquals(AndroidTask.TaskStatus.kTaskStatusFail.ordinal(), cancel.status);
        }
    }

    @Test
    public void permissionCheckReportsEachPermissionAsHeldOrNot() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        DesktopClient.Reply reply = ask(9, CommandType.kCommandTypeRequestAppPermissionAccess,
                "{\"uuid\":\"desk\",\"info\":{\"method\":\"check\",\"permissionTypes\":[\"ReadContact\",\"ReadMessage\"]}}");
        assertEquals(AndroidTask.TaskStatus.kTaskStatusFinish.ordinal(), reply.status);
        JSONObject answer = new JSONObject(reply.text);
        assertEquals("check", answer.getString("method"));
        assertEquals(1, answer.getJSONObject("result").getInt("ReadContact"));
        assertEquals(0, answer.getJSONObject("result").getInt("ReadMessage"));
    }
}
