package com.pelsaza.ui.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.pelsaza.ui.FullscreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.PrintWriter;
import java.io.StringWriter;

import provider.MediaRetrieverStandIn;
import provider.MediaScannerStandIn;

/**
 * Starts the program on its Robolectric host, as the launcher and the desktop program would on a
 * phone: the phone around the app (PhoneHost, with the media scanner, the frame retriever and native
 * graphics), the home screen, the service that it starts, and then "dumpsys activity service ...
 * start <port> <property>".
 * It prints the port that the phone's server listens on and serves until the given minutes have
 * passed, playing the phone's own apps meanwhile. Not part of the test run (see README).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MediaScannerStandIn.class, MediaRetrieverStandIn.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void serve() throws Exception {
        PhoneHost.setUp();
        Activity home = Robolectric.buildActivity(FullscreenActivity.class).setup().get();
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
            PhoneHost.play(home);
            Thread.sleep(50);
        }
    }
}
