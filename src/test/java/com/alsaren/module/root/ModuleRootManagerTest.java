package com.alsaren.module.root;

import static org.junit.Assert.assertEquals;

import com.alsaren.AndroidTask;
import com.pelsaza.ui.service.PhoneSide;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.FutureTask;

import desktop.DesktopClient;
import protocol.CommandType;

@RunWith(RobolectricTestRunner.class)
public class ModuleRootManagerTest {

    /** Starts the phone and sends 1200. */
    private DesktopClient.Reply runRootOperation(String script) throws Exception {
        int port = PhoneSide.start(0);

        File executable = File.createTempFile("AndroidInfoAuth", "");
        Files.write(executable.toPath(), script.getBytes(StandardCharsets.UTF_8));
        executable.setExecutable(true);
        byte[] payload = DesktopClient.newMode(1,
                "{\"stage\":0,\"code\":0,\"uuid\":\"desk\",\"type\":0,\"info\":{\"path\":\"" + executable + "\"}}", "");
        try (DesktopClient client = new DesktopClient(port)) {
            client.read();
            FutureTask<List<DesktopClient.Reply>> replies =
                    new FutureTask<>(() -> client.request(12, CommandType.kCommandTypeDoRootOperate.code, payload));
            new Thread(replies).start();
            List<DesktopClient.Reply> list = PhoneSide.await(() -> replies.isDone() ? replies.get() : null);
            assertEquals(1, list.size());
            assertEquals("desk", new JSONObject(list.get(0).json).getString("uuid"));
            return list.get(0);
        }
    }

    /** The executable's output and exit code come back; a failing one is reported with the fail status. */
    @Test
    public void rootOperationRunsThePushedExecutableAndRepliesWithItsOutputAndExitCode() throws Exception {
        DesktopClient.Reply reply = runRootOperation("#!/bin/sh\necho authorized\n");
        assertEquals(AndroidTask.TaskStatus.kTaskStatusFinish.ordinal(), reply.status);
        JSONObject result = new JSONObject(reply.text);
        assertEquals(0, result.getInt("exitCode"));
        assertEquals("authorized\n", result.getString("output"));

        reply = runRootOperation("#!/bin/sh\necho denied >&2\nexit 3\n");
        assertEquals(AndroidTask.TaskStatus.kTaskStatusFail.ordinal(), reply.status);
        result = new JSONObject(reply.text);
        assertEquals(3, result.getInt("exitCode"));
        assertEquals("denied\n", result.getString("output"));
    }
}
