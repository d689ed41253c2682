package com.pelsaza.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.mobikin.pelsaza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsTheAppNameAndTheManifestVersion() {
        Context context = RuntimeEnvironment.getApplication();
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class,
                new Intent(context, AboutActivity.class)).setup().get();
        assertEquals("Pelsaza", ((TextView) activity.findViewById(R.id.app_name)).getText().toString());
        assertEquals("Version 4.8.25", ((TextView) activity.findViewById(R.id.app_version)).getText().toString());
    }
}
