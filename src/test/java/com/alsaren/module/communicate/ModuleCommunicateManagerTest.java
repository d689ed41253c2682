package com.alsaren.module.communicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.alsaren.AndroidTask;
import com.alsaren.module.DhModule;
import com.alsaren.module.DhModuleManager;
import com.pelsaza.ui.service.PhoneHost;
import com.pelsaza.ui.service.PhoneSide;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import desktop.DesktopClient;
import engine.command.util.PortUtils;
import protocol.CommandType;

@RunWith(RobolectricTestRunner.class)
public class ModuleCommunicateManagerTest {
    private Context context;
    private int port;

    @Before
    public void startPhone() throws Exception {
        context = RuntimeEnvironment.getApplication();
        port = PhoneSide.start(0);
    }

    private DesktopClient.Reply ask(DesktopClient client, long taskId, int command) throws Exception {
        List<DesktopClient.Reply> replies = PhoneSide.request(client, taskId, command, new byte[0]);
        DesktopClient.Reply last = replies.get(replies.size() - 1);
        assertEquals(taskId, last.taskId);
        assertEquals(command, last.commandType);
        assertEquals(AndroidTask.TaskStatus.kTaskStatusFinish.ordinal(), last.status);
        return last;
    }

    /** Connects, reads the accept packet the server sends first, and asks one command. */
    private JSONObject ask(int command) throws Exception {
        try (DesktopClient client = new DesktopClient(port)) {
            client.read();
            return new JSONObject(ask(client, 41, command).text);
        }
    }

    @Test
    public void listensOnTheGivenPortOrOnAFreeOneWhenItIsTaken() throws Exception {
        assertEquals(port, PortUtils.getPort());
        int given;
        try (ServerSocket probe = new ServerSocket(0)) {
            given = probe.getLocalPort();
        }
        assertEquals(given, PhoneSide.start(given));

        int other = PhoneSide.start(given);
        assertNotEquals(given, other);
        try (DesktopClient client = new DesktopClient(other)) {
            client.read();
        }
    }

    /** Wi-Fi mode (6): the phone connects out to the desktop that listens on the server socket. */
    private static DesktopClient connectOut(ServerSocket desktop) throws Exception {
        desktop.setSoTimeout(10000);
        AndroidTask task = new AndroidTask();
        task.taskId = -1;
        task.commandType = CommandType.kCommandTypeCommunicateStartWifiConnect.code;
        task.data = "127.0.0.1:" + desktop.getLocalPort();
        DhModuleManager.getInstance().getModule(CommandType.kCommandTypeCommunicateStartWifiConnect).RecvCommand(task);
        return new DesktopClient(desktop.accept());
    }

    @Test
    public void deviceInfoReportsModelAndMemory() throws Exception {
        JSONObject info = ask(300);
        assertEquals(Build.MODEL, info.getString("ro.product.model"));
        assertTrue(Long.parseLong(info.getString("hardware.ram.memory.total")) > 0);
        assertTrue(info.has("hardware.ram.memory.free"));
        // the chip name, not the processor index that opens /proc/cpuinfo on current kernels
        assertFalse(info.getString("hardware.cpu.model").matches("\\d+"));
    }

    @Test
    public void storageSumsFixedVolumesIntoInternalSummary() throws Exception {
        File fixed = ShadowEnvironment.addExternalDir("fixed");
        File card = ShadowEnvironment.addExternalDir("card");
        ShadowStatFs.registerStats(fixed, 100, 40, 30);
        ShadowStatFs.registerStats(card, 50, 20, 10);
        File[] mediaDirs = context.getExternalMediaDirs();
        ShadowEnvironment.setExternalStorageState(fixed, Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageState(card, Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageRemovable(mediaDirs[1], true);

        JSONObject storage = ask(301);
        JSONObject internal = storage.getJSONObject("0");
        assertEquals(String.valueOf(100 * 4096), internal.getString("total"));
        assertEquals(String.valueOf(30 * 4096), internal.getString("free"));
        assertEquals(card.getPath(), storage.getJSONArray("1").getJSONObject(0).getString("path"));
        assertEquals(1, storage.getJSONArray("2").length());
    }

    @Test
    public void batteryReportsPercentageFromBroadcast() throws Exception {
        PhoneHost.battery(45, 50);
        assertEquals(90, ask(302).getInt("battery"));
    }

    @Test
    public void commandWithoutHandlerIsDroppedAndConnectionStaysUsable() throws Exception {
        try (DesktopClient client = new DesktopClient(port)) {
            client.read();
            client.send(42, 800, new byte[0]);
            client.send(43, 117, new byte[0]);
            ask(client, 44, 300);
            ask(client, 45, 300);
        }
    }

    /** Four desktops that stay connected leave the command threads free for a fifth. */
    @Test
    public void answersWhileFourOtherConnectionsStayOpen() throws Exception {
        List<DesktopClient> open = new ArrayList<>();
        try {
            for (int i = 0; i < 4; i++) {
                open.add(new DesktopClient(port));
                open.get(i).read();
            }
            assertEquals(Build.MODEL, ask(300).getString("ro.product.model"));
        } finally {
            for (DesktopClient client : open) {
                client.close();
            }
        }
    }

    /** The report goes to every connection (here a Wi-Fi one too), each with its own copy. */
    @Test
    public void failingModuleIsReportedWithFailStatusAndStackTrace() throws Exception {
        DhModuleManager.getInstance().AddModule(CommandType.kCommandTypeGetContactList, new DhModule() {
            @Override
            public boolean RecvCommand(AndroidTask task) {
                throw new IllegalStateException("contacts broke");
            }
        });
        try (ServerSocket desktop = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
             DesktopClient wifi = connectOut(desktop); DesktopClient client = new DesktopClient(port)) {
            ask(wifi, 48, 300);
            client.read();
            DesktopClient.Reply report = PhoneSide.request(client, 47, 100, new byte[0]).get(0);
            assertEquals(47, report.taskId);
            assertEquals(100, report.commandType);
            assertEquals(AndroidTask.TaskStatus.kTaskStatusFail.ordinal(), report.status);
            assertTrue(report.text.contains("contacts broke"));
            assertTrue(wifi.read().text.contains("contacts broke"));
        }
    }
}
