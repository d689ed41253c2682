package com.pelsaza.ui.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.alsaren.module.DhModuleManager;
import com.alsaren.module.app.AppReceiver;
import com.alsaren.module.basicinfo.ModuleDeviceBatteryInfo;
import com.alsaren.module.basicinfo.ModuleDeviceInfo;
import com.alsaren.module.basicinfo.lollipop.ModuleStorageInfoLollipop;
import com.alsaren.module.calendar.ModuleCalendarManager;
import com.alsaren.module.communicate.ModuleCommunicateManager;
import com.alsaren.module.contact.ModuleContactManagerLollipop;
import com.alsaren.module.file.ModuleFileManager;
import com.alsaren.module.message.r.ModuleMessageManagerR;
import com.alsaren.module.music.r.ModuleMusicManagerR;
import com.alsaren.module.root.ModuleRootManager;
import com.alsaren.module.video.r.ModuleVideoManagerR;
import com.alsaren.util.ModuleUtil;
import com.pelsaza.ui.FullscreenActivity;
import com.pelsaza.ui.activity.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import app.book.BookManagerModule;
import app.permission.PermissionCommandModule;
import desktop.DesktopClient;
import engine.command.module.apk.nougat.ApkInstaller;
import engine.command.util.PortUtils;
import media.export.impl.DefaultMediaExporter;
import protocol.CommandType;

@RunWith(RobolectricTestRunner.class)
public class AlsaRenServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private AlsaRenService create() {
        Intent intent = new Intent(app.getString(com.mobikin.pelsaza.R.string.service)).setClass(app, AlsaRenService.class);
        return Robolectric.buildService(AlsaRenService.class, intent).create().get();
    }

    private static String dump(AlsaRenService service, String... args) {
        StringWriter out = new StringWriter();
        try (PrintWriter writer = new PrintWriter(out)) {
            service.dump(null, writer, args);
        }
        return out.toString().trim();
    }

    @Test
    public void runsInTheForegroundAndRegistersEveryCommandHandler() {
        AlsaRenService service = create();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(200, shadowOf(service).getLastForegroundNotificationId());
        assertEquals(app.getPackageName() + ".com.pelsaza.START_CHANNELID", notification.getChannelId());
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        assertTrue(notifications.getNotificationChannel(notification.getChannelId()) != null);
        assertEquals("Pelsaza", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(new ComponentName(app, FullscreenActivity.class),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent());

        // one command of each group, bound to the copy for this SDK level (35)
        Map<Integer, Class<?>> handlers = new LinkedHashMap<>();
        handlers.put(4, ModuleCommunicateManager.class);
        handlers.put(6, ModuleCommunicateManager.class);
        handlers.put(100, ModuleContactManagerLollipop.class);
        handlers.put(200, ModuleMessageManagerR.class);
        handlers.put(300, ModuleDeviceInfo.class);
        handlers.put(301, ModuleStorageInfoLollipop.class);
        handlers.put(302, ModuleDeviceBatteryInfo.class);
        handlers.put(400, DefaultMediaExporter.class);
        handlers.put(500, ApkInstaller.class);
        handlers.put(600, PermissionCommandModule.class);
        handlers.put(700, ModuleFileManager.class);
        handlers.put(900, BookManagerModule.class);
        handlers.put(1000, ModuleVideoManagerR.class);
        handlers.put(1100, ModuleMusicManagerR.class);
        handlers.put(1130, ModuleCalendarManager.class);
        handlers.put(1200, ModuleRootManager.class);
        for (Map.Entry<Integer, Class<?>> handler : handlers.entrySet()) {
            assertTrue(handler.getKey() + "", handler.getValue().isInstance(
                    DhModuleManager.getInstance().getModule(CommandType.fromCode(handler.getKey()))));
        }
    }

    @Test
    public void stoppingTheServiceReleasesEachModuleOnce() {
        // the app module is registered under eight commands and unregisters its receiver on destroy
        Robolectric.buildService(AlsaRenService.class).create().destroy();
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .noneMatch(wrapper -> wrapper.getBroadcastReceiver() instanceof AppReceiver));
    }

    @Test
    public void dumpStartStartsTheServerAndDumpPortReportsWhereItListens() throws Exception {
        AlsaRenService service = create();
        PortUtils.setPort(0);
        assertEquals("", dump(service, "start", "0", "property"));
        String port = PhoneSide.await(() -> {
            String printed = dump(service, "port");
            return printed.equals("port=0") ? null : printed;
        });
        assertTrue(port, port.matches("port=[1-9]\\d*"));
        // the desktop that connects there gets the accept packet first
        try (DesktopClient client = new DesktopClient(Integer.parseInt(port.substring(5)))) {
            DesktopClient.Reply accept = client.read();
            assertEquals(7, accept.commandType);
            assertEquals("1", accept.text);
        }

        assertEquals("[ERROR]: parameter port error: 80a", dump(service, "start", "80a", "property"));
        assertEquals("[ERROR]: parameter number error: 2", dump(service, "start", "8023"));
    }

    @Test
    public void startActivityQueuedInTheBackgroundReachesTheHomeScreenAfterTheNextStart() {
        ActivityController<FullscreenActivity> home = Robolectric.buildActivity(FullscreenActivity.class).setup();
        AlsaRenService service = create();
        home.pause().stop();

        Intent about = new Intent("com.pelsaza.test.SHOW_ABOUT").setClass(app, AboutActivity.class);
        ModuleUtil.startCommonActivity(about, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(home.get()).getNextStartedActivity());

        home.restart().resume();
        dump(service, "start", "0", "property");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("com.pelsaza.test.SHOW_ABOUT", shadowOf(home.get()).getNextStartedActivity().getAction());
    }
}
