package com.alsaren.module.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import androidx.core.content.FileProvider;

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

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

import desktop.DesktopClient;
import protocol.CommandType;

@RunWith(RobolectricTestRunner.class)
public class ModuleAppManagerTest {
    private Application context;
    private DesktopClient client;
    private long apkBytes;

    @Before
    public void startPhone() throws Exception {
        context = RuntimeEnvironment.getApplication();
        apkBytes = install("com.example.one") + install("com.example.two");
        int port = PhoneSide.start(0);
        client = new DesktopClient(port);
        client.read();
    }

    @After
    public void disconnect() throws Exception {
        client.close();
    }

    /** Installs a real apk through the host's installer (which sends PACKAGE_ADDED); its size. */
    private static long install(String packageName) throws Exception {
        File apk = PhoneHost.apk(packageName, packageName, 0x808080);
        try (InputStream in = Files.newInputStream(apk.toPath())) {
            PhoneHost.install(in);
        }
        return apk.length();
    }

    private List<DesktopClient.Reply> ask(long taskId, CommandType command, String payload) throws Exception {
        return PhoneSide.request(client, taskId, command.code, payload.getBytes(StandardCharsets.UTF_8));
    }

    /** The package names in the list parts (128-byte header {"type":"0",…}, then a JSON array). */
    private static List<String> listedPackages(List<DesktopClient.Reply> replies) throws Exception {
        List<String> names = new ArrayList<>();
        for (DesktopClient.Reply reply : replies) {
            if (reply.payload.length > 128 && reply.text.startsWith("{\"type\":\"0\"")) {
                JSONArray apps = new JSONArray(new String(reply.payload, 128, reply.payload.length - 128, StandardCharsets.UTF_8));
                for (int i = 0; i < apps.length(); i++) {
                    names.add(apps.getJSONObject(i).getString("packageName"));
                }
            }
        }
        return names;
    }

    @Test
    public void appsAreCountedListedDescribedUninstalledAndTheirInstallPushed() throws Exception {
        JSONObject count = new JSONObject(ask(51, CommandType.kCommandTypeGetAppCount, "").get(0).text);
        assertEquals(2, count.getInt("count"));
        assertEquals(apkBytes, count.getLong("size"));

        List<String> listed = listedPackages(ask(52, CommandType.kCommandTypeGetAppList, ""));
        assertEquals(2, listed.size());
        assertTrue(listed.contains("com.example.one") && listed.contains("com.example.two"));
        List<DesktopClient.Reply> info = ask(53, CommandType.kCommandTypeGetAppInfo, "com.example.two");
        assertEquals(List.of("com.example.two"), listedPackages(info));
        assertEquals("1", info.get(info.size() - 1).text);
        assertEquals(AndroidTask.TaskStatus.kTaskStatusFinish.ordinal(), info.get(info.size() - 1).status);
        assertEquals("versionCode:4825", ask(54, CommandType.kCommandTypeGetAppVersionCode, "").get(0).text);

        assertEquals("1", ask(55, CommandType.kCommandTypeApkManualUninstall, "com.example.one").get(0).text);
        Intent uninstall = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.one", uninstall.getDataString());

        install("com.example.three");
        FutureTask<List<DesktopClient.Reply>> pushed = new FutureTask<>(() -> {
            List<DesktopClient.Reply> replies = new ArrayList<>();
            do {
                replies.add(client.read());
            } while (replies.get(replies.size() - 1).status == AndroidTask.TaskStatus.kTaskStatusDoing.ordinal());
            return replies;
        });
        new Thread(pushed).start();
        List<DesktopClient.Reply> push = PhoneSide.await(() -> pushed.isDone() ? pushed.get() : null);
        assertEquals(0, push.get(0).taskId);
        assertEquals(CommandType.kCommandTypeApkManualInstall.code, push.get(0).commandType);
        assertEquals(List.of("com.example.three"), listedPackages(push));
    }

    @Test
    public void unknownPackageAndApkNameOutsideDownloadsFail() throws Exception {
        DesktopClient.Reply info = ask(61, CommandType.kCommandTypeGetAppInfo, "com.example.none").get(0);
        DesktopClient.Reply upload = ask(62, CommandType.kCommandTypeApkManualInstall,
                "{\"step\":\"0\",\"fileName\":\"../evil.apk\"}\0").get(0);
        for (DesktopClient.Reply reply : List.of(info, upload)) {
            assertEquals(AndroidTask.TaskStatus.kTaskStatusFail.ordinal(), reply.status);
            assertEquals("0", reply.text);
        }
    }

    @Test
    public void uploadedApkGoesToTheInstallerThroughTheFileProvider() throws Exception {
        PhoneHost.storage();
        String[] steps = {"{\"step\":\"0\",\"fileName\":\"new.apk\"}\0",
                "{\"step\":\"1\",\"fileName\":\"new.apk\"}\0PK-apk", "{\"step\":\"2\",\"fileName\":\"new.apk\"}\0"};
        for (int step = 0; step < 2; step++) {
            client.send(63, CommandType.kCommandTypeApkManualInstall.code, steps[step].getBytes(StandardCharsets.UTF_8));
            assertEquals("{\"step\":\"" + step + "\"}", client.read().text);
        }
        DesktopClient.Reply done = ask(63, CommandType.kCommandTypeApkManualInstall, steps[2]).get(0);
        assertEquals(AndroidTask.TaskStatus.kTaskStatusFinish.ordinal(), done.status);
        assertEquals("{\"step\":\"2\"}", done.text);
        Intent installer = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "new.apk");
        assertEquals("PK-apk", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        assertEquals(FileProvider.getUriForFile(context, "com.mobikin.pelsaza.fileProvider", apk), installer.getData());
    }
}
