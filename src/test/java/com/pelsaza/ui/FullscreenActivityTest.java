package com.pelsaza.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.alsaren.AndroidTask;
import com.alsaren.common.CallbackListener;
import com.alsaren.module.DhModuleManager;
import com.alsaren.util.ModuleUtil;
import com.mobikin.pelsaza.R;
import com.pelsaza.clean.FileUtils;
import com.pelsaza.clean.SizeFormatter;
import com.pelsaza.ui.activity.MipcaActivityCapture;
import com.pelsaza.ui.service.AlsaRenService;
import com.pelsaza.ui.service.PhoneHost;
import com.pelsaza.ui.service.PhoneSide;
import com.pelsaza.ui.viewGroup.RoundProgressBar;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityManager;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReference;

import desktop.DesktopClient;
import provider.MediaStoreStandIn;

@RunWith(RobolectricTestRunner.class)
public class FullscreenActivityTest {
    /** What the service's callbacks were handed (a static: the callback may travel serialized). */
    static final AtomicReference<Object> answer = new AtomicReference<>();

    private Application app;
    private ShadowActivityManager activityManager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        activityManager = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
        answer.set(null);
    }

    private static ActivityManager.MemoryInfo memory(long available) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = available;
        return info;
    }

    private static ActivityManager.RunningAppProcessInfo process(String pkg, int importance) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(pkg, 1, new String[]{pkg});
        info.importance = importance;
        return info;
    }

    /** Builds the service the home screen started, as the system would. */
    private AlsaRenService startedService() {
        Intent started = shadowOf(app).getNextStartedService();
        return Robolectric.buildService(AlsaRenService.class, started).create().get();
    }

    @Test
    public void gaugeShowsUsedMemoryAndTappingItKillsBackgroundAppsAndShowsTheFreedAmount() throws Exception {
        long available = 1L << 30;
        activityManager.setMemoryInfo(memory(available));
        FullscreenActivity home = Robolectric.buildActivity(FullscreenActivity.class).setup().get();
        long total = FileUtils.getTotalMemory(app);
        assertTrue(total > available);
        RoundProgressBar gauge = home.findViewById(R.id.clean_memory);
        assertEquals(total - available, gauge.unitValue);
        assertEquals(total, gauge.totalUnitValue);
        assertEquals(SizeFormatter.formatSize(available), ((TextView) home.findViewById(R.id.availableMemory)).getText().toString());
        assertEquals(SizeFormatter.formatSize(total), ((TextView) home.findViewById(R.id.totalMemory)).getText().toString());

        activityManager.setProcesses(Arrays.asList(
                process("com.example.visible", ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND),
                process("com.example.cached", ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED)));
        activityManager.setMemoryInfo(memory(available + (512L << 20)));
        gauge.performClick();
        View cleaned = home.findViewById(R.id.memory_cleaned_detail);
        PhoneSide.await(() -> cleaned.getVisibility() == View.VISIBLE);
        assertEquals("com.example.cached", activityManager.getBackgroundPackage());
        assertEquals("512.00MB", ((TextView) home.findViewById(R.id.cleaned_memory)).getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.memory_details).getVisibility());
    }

    @Test
    public void onStartStartsTheServiceWithItsAction() {
        Robolectric.buildActivity(FullscreenActivity.class).setup();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(app.getString(R.string.service), started.getAction());
        assertEquals(new ComponentName(app, AlsaRenService.class), started.getComponent());
        assertEquals(0, started.getIntExtra("id", -1));
    }

    @Test
    public void serviceBroadcastsStartActivitiesRequestPermissionsAndDeletesOnTheHomeScreen() throws Exception {
        FullscreenActivity home = Robolectric.buildActivity(FullscreenActivity.class).setup().get();
        startedService();
        ShadowActivity shadow = shadowOf(home);

        // an activity for a result (the Settings app's app-details page, 603), its result code to the callback
        PhoneHost.settings();
        Intent page = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + app.getPackageName()));
        ModuleUtil.setCallbackData(page, 77, (CallbackListener) event -> answer.set(event.getNewValue()));
        ModuleUtil.startCommonActivity(page, true);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadow.peekNextStartedActivityForResult();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", started.intent.getAction());
        assertEquals(77, started.requestCode);
        PhoneHost.play(home);
        assertEquals(Activity.RESULT_CANCELED, PhoneSide.await(answer::get));

        // a permission request (601 "request"): asked on the home screen, answered as JSON
        answer.set(null);
        Intent request = new Intent();
        ModuleUtil.setRequestPermissionAccessCallback(request, 4, (CallbackListener) event -> answer.set(event.getNewValue()));
        ModuleUtil.startRequestPermissionAccess(request, "[\"ReadContact\",\"SendMessage\"]", "request");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        assertEquals(4, asked.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.SEND_SMS, Manifest.permission.READ_CONTACTS),
                Arrays.asList(asked.requestedPermissions));
        home.onRequestPermissionsResult(4, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        JSONObject reply = new JSONObject((String) PhoneSide.await(answer::get));
        assertEquals("request", reply.getString("method"));
        assertEquals(0, reply.getJSONObject("result").getInt("SendMessage"));
        assertEquals(1, reply.getJSONObject("result").getInt("ReadContact"));

        // a delete request (416 of an image the deleter could not remove, here one that is gone): the
        // media provider's consent returns RESULT_OK to the home screen, and the desktop gets the finished delete
        PhoneHost.provide(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        try (DesktopClient desktop = new DesktopClient(PhoneSide.start(0))) {
            desktop.read();
            FutureTask<List<DesktopClient.Reply>> deleted = new FutureTask<>(() ->
                    desktop.request(47, 416, DesktopClient.newMode(1, "{\"uuid\":\"u\",\"code\":0}", "[999]")));
            new Thread(deleted).start();
            ShadowActivity.IntentSenderRequest consentAsked = PhoneSide.await(shadow::getLastIntentSenderRequest);
            Intent consent = shadowOf(((RoboIntentSender) consentAsked.intentSender).getPendingIntent()).getSavedIntent();
            assertEquals(Uri.parse("content://media/external/images/media/999"), consent.getClipData().getItemAt(0).getUri());
            PhoneHost.play(home);
            DesktopClient.Reply done = PhoneSide.await(() -> deleted.isDone() ? deleted.get() : null).get(0);
            assertEquals(AndroidTask.TaskStatus.kTaskStatusFinish.ordinal(), done.status);
            assertEquals("[999]", done.text);
        }
    }

    @Test
    public void qrScanResultMakesThePhoneConnectOutToTheDesktop() throws Exception {
        ActivityController<FullscreenActivity> controller = Robolectric.buildActivity(FullscreenActivity.class).setup();
        FullscreenActivity home = controller.get();
        startedService();
        home.findViewById(R.id.QR_scan).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(new ComponentName(home, MipcaActivityCapture.class), scan.intent.getComponent());
        assertEquals(1, scan.requestCode);

        try (ServerSocket desktop = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            desktop.setSoTimeout(10000);
            shadowOf(home).receiveResult(scan.intent, Activity.RESULT_OK,
                    new Intent().putExtra("result", "127.0.0.1:" + desktop.getLocalPort()));
            try (DesktopClient client = new DesktopClient(desktop.accept())) {
                List<DesktopClient.Reply> answered = PhoneSide.request(client, 46, 300, new byte[0]);
                DesktopClient.Reply last = answered.get(answered.size() - 1);
                assertEquals(46, last.taskId);
                assertEquals(300, last.commandType);
                assertNotNull(new JSONObject(last.text).getString("ro.product.model"));
            }
            // the closed connection is dropped
            PhoneSide.await(() -> DhModuleManager.getInstance().getAllConnectObject().isEmpty());
        }
    }
}
