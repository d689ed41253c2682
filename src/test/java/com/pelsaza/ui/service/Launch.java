package com.pelsaza.ui.service;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.provider.CalendarContract;

import com.pelsaza.ui.FullscreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.PrintWriter;
import java.io.StringWriter;

import provider.CalendarStandIn;
import provider.ContactsStandIn;
import provider.MediaStoreStandIn;
import provider.TelephonyStandIn;

/**
 * Starts the program on its Robolectric host, as the launcher and the desktop program would on a
 * phone: Android's content providers (the stand-ins of stubs/provider), the home screen, the service
 * that it starts, and then "dumpsys activity service ... start <port> <property>". It prints the port
 * that the phone's server listens on and serves until the given minutes have passed. Not part of the
 * test run (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void serve() throws Exception {
        provide(MediaStoreStandIn.class, "media");
        provide(ContactsStandIn.class, "com.android.contacts");
        provide(ContactsStandIn.class, "call_log");
        provide(TelephonyStandIn.class, "sms", "mms", "mms-sms");
        provide(CalendarStandIn.class, "com.android.calendar");
        // the phone's own calendar, which 1130 lists and 1132 saves into (calendar id 1)
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Phone");
        calendar.put(CalendarContract.Calendars.VISIBLE, 1);
        calendar.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        RuntimeEnvironment.getApplication().getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, calendar);
        Robolectric.buildActivity(FullscreenActivity.class).setup();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        AlsaRenService service = Robolectric.buildService(AlsaRenService.class, started).create().startCommand(0, 1).get();
        service.dump(null, new PrintWriter(System.out, true),
                new String[]{"start", System.getProperty("port", "0"), "property"});
        String port = "port=0";
        long end = System.currentTimeMillis() + Long.getLong("minutes", 60) * 60000;
        while (System.currentTimeMillis() < end) {
            StringWriter out = new StringWriter();
            service.dump(null, new PrintWriter(out, true), new String[]{"port"});
            if (!port.equals(out.toString().trim())) {
                port = out.toString().trim();
                System.out.println(port);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static void provide(Class<? extends ContentProvider> provider, String... authorities) {
        ProviderInfo info = new ProviderInfo();
        info.authority = authorities[0];
        ContentProvider created = Robolectric.buildContentProvider(provider).create(info).get();
        for (String authority : authorities) {
            ShadowContentResolver.registerProviderInternal(authority, created);
        }
    }
}
