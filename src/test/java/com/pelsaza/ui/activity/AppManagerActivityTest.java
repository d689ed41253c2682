package com.pelsaza.ui.activity;

import static com.pelsaza.ui.service.PhoneSide.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobikin.pelsaza.R;
import com.pelsaza.ui.adapter.AppAdapter;
import com.pelsaza.ui.service.PhoneHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AppManagerActivityTest {
    private Context context;
    private AppManagerActivity activity;
    private RecyclerView list;
    private AppAdapter adapter;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        install("com.example.one");
        install("com.example.two");
    }

    private void install(String packageName) throws Exception {
        try (InputStream apk = Files.newInputStream(PhoneHost.apk(packageName, packageName, 0x808080).toPath())) {
            PhoneHost.install(apk);
        }
    }

    private void start() throws Exception {
        activity = Robolectric.buildActivity(AppManagerActivity.class,
                new Intent(context, AppManagerActivity.class)).setup().get();
        list = activity.findViewById(R.id.recyclerview);
        adapter = (AppAdapter) list.getAdapter();
        await(() -> adapter.getItemCount() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private int position(String packageName) {
        for (int i = 0; i < adapter.apps.size(); i++) {
            if (adapter.apps.get(i).getPath().equals(packageName)) {
                return i;
            }
        }
        return -1;
    }

    private View row(String packageName) {
        return list.findViewHolderForAdapterPosition(position(packageName)).itemView;
    }

    @Test
    public void listsAppsUninstallsFromRowAndDropsRemovedPackages() throws Exception {
        start();
        TextView title = activity.findViewById(R.id.title);
        assertEquals(activity.getString(R.string.app_management) + " ( 2 )", title.getText().toString());

        // a swipe to the left slides the row by its uninstall button's width
        View two = row("com.example.two");
        float y = two.getTop() + two.getHeight() / 2f;
        int[] action = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        int[] x = {300, 280, 150, 100};
        for (int i = 0; i < action.length; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, action[i], x[i], y, 0));
        }
        View uninstall = two.findViewById(R.id.uninstall);
        assertEquals(uninstall.getWidth(), two.getScrollX());
        uninstall.performClick();
        Intent delete = shadowOf(activity).peekNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.example.two", delete.getDataString());
        // the system uninstaller removes it (PACKAGE_REMOVED): its row goes
        PhoneHost.system();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, adapter.getItemCount());

        // the details dialog shows the apk size and the install date in their own fields
        row("com.example.one").performLongClick();
        TextView size = ShadowDialog.getLatestDialog().findViewById(R.id.app_size_text);
        assertEquals(adapter.apps.get(position("com.example.one")).getExtra(), size.getText().toString());
    }

    @Test
    public void stopModeKillsTheSelectedRunningApp() throws Exception {
        ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
        service.process = "com.example.two";
        ShadowActivityManager activityManager = shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        activityManager.setServices(Collections.singletonList(service));
        start();

        activity.findViewById(R.id.stop).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // the running app can be chosen, a stopped one cannot (else it would be killed last)
        row("com.example.two").performClick();
        row("com.example.one").performClick();
        activity.findViewById(R.id.operation).performClick();
        await(() -> activityManager.getBackgroundPackage() != null);
        assertEquals("com.example.two", activityManager.getBackgroundPackage());
    }
}
