package com.alsaren.module.root;

import static org.junit.Assert.assertEquals;

import com.alsaren.AndroidTask;
import com.pelsaza.ui.service.PhoneSide;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import desktop.DesktopClient;
import protocol.CommandType;

@RunWith(RobolectricTestRunner.class)
public class ModuleRootManagerTest {

    /** Pushes the script as an executable into the app's cache and sends 1200 for it. */
    private static DesktopClient.Reply runRootOperation(DesktopClient client, long taskId, String script)
            throws Exception {
        File executable = File.createTempFile("AndroidInfoAuth", "", RuntimeEnvironment.getApplication().getCacheDir());
        Files.write(executable.toPath(), script.getBytes(StandardCharsets.UTF_8));
        executable.setExecutable(true);
        byte[] payload = DesktopClient.newMode(1,
                "{\"stage\":0,\"code\":0,\"uuid\":\"desk\",\"type\":0,\"info\":{\"path\":\"" + executable + "\"}}", "");
        List<DesktopClient.Reply> list =
                PhoneSide.request(client, taskId, CommandType.kCommandTypeDoRootOperate.code, payload);
        assertEquals(1, list.size());
        assertEquals("desk", new JSONObject(list.get(0).json).getString("uuid"));
        return list.get(0);
    }

    /** The executable's output and exit code come back; a failing one is reported with the fail status. */
    @Test
    public void rootOperationRunsThePushedExecutableAndRepliesWithItsOutputAndExitCode() throws Exception {
        try (DesktopClient client = new DesktopClient(PhoneSide.start(0))) {
            client.read();
            DesktopClient.Reply reply = runRootOperation(client, 12, "#!/bin/sh\necho authorized\n");
            assertEquals(AndroidTask.TaskStatus.kTaskStatusFinish.ordinal(), reply.status);
            JSONObject result = new JSONObject(reply.text);
            assertEquals(0, result.getInt("exitCode"));
            assertEquals("authorized\n", result.getString("output"));

            reply = runRootOperation(client, 13, "#!/bin/sh\necho denied >&2\nexit 3\n");
            assertEquals(AndroidTask.TaskStatus.kTaskStatusFail.ordinal(), reply.status);
            result = new JSONObject(reply.text);
            assertEquals(3, result.getInt("exitCode"));
            assertEquals("denied\n", result.getString("output"));
        }
    }
}
