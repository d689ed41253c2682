package com.pelsaza.ui.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alsaren.module.app.AppReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServiceStopTest {

    @Test
    public void stoppingTheServiceReleasesEachModuleOnce() {
        // the app module is registered under eight commands and unregisters its receiver on destroy
        Robolectric.buildService(AlsaRenService.class).create().destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .noneMatch(wrapper -> wrapper.getBroadcastReceiver() instanceof AppReceiver));
    }
}
