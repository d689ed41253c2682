package com.alsaren.module.root;

import static org.junit.Assert.assertEquals;

import com.alsaren.AndroidTask;
import com.alsaren.module.DhModule;
import com.alsaren.module.DhModuleManager;
import com.alsaren.module.communicate.PhoneSide;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.FutureTask;

import desktop.DesktopClient;
import protocol.CommandType;

@RunWith(RobolectricTestRunner.class)
public class ModuleRootManagerTest {

    /** Starts the phone with the root handler registered as registerCommandHandlers does, and sends 1200. */
    private DesktopClient.Reply runRootOperation(String script) throws Exception {
        int port = PhoneSide.start(RuntimeEnvironment.getApplication(), 0);
        DhModuleManager commandManager = DhModuleManager.getInstance();
        DhModule communicateHandler = commandManager.getModule(CommandType.kCommandTypeCommunicate);
        DhModule handler = new ModuleRootManager();
        commandManager.AddModule(CommandType.kCommandTypeDoRootOperate, handler);
        commandManager.AddModule(CommandType.kCommandTypeDoStartRootRecoveryServer, handler);
        handler.Connect(communicateHandler);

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

    @Test
    public void rootOperationRunsThePushedExecutableAndRepliesWithItsOutput() throws Exception {
        DesktopClient.Reply reply = runRootOperation("#!/bin/sh\necho authorized\n");
        assertEquals(AndroidTask.TaskStatus.kTaskStatusFinish.ordinal(), reply.status);
        JSONObject result = new JSONObject(reply.text);
        assertEquals(0, result.getInt("exitCode"));
        assertEquals("authorized\n", result.getString("output"));
    }

    @Test
    public void failingExecutableIsReportedWithItsExitCode() throws Exception {
        DesktopClient.Reply reply = runRootOperation("#!/bin/sh\necho denied >&2\nexit 3\n");
        assertEquals(AndroidTask.TaskStatus.kTaskStatusFail.ordinal(), reply.status);
        JSONObject result = new JSONObject(reply.text);
        assertEquals(3, result.getInt("exitCode"));
        assertEquals("denied\n", result.getString("output"));
    }
}
