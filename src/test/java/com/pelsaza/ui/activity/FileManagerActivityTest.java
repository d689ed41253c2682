package com.pelsaza.ui.activity;

import static com.pelsaza.ui.service.PhoneSide.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.mobikin.pelsaza.R;
import com.pelsaza.ui.viewGroup.RoundProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class FileManagerActivityTest {

    @Test
    public void showsStorageTotalsAndOpensTheFourCategoryScreens() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // system 1000 blocks all used; primary storage 3000 blocks, 1000 free (4096-byte blocks)
        ShadowStatFs.registerStats(Environment.getRootDirectory(), 1000, 0, 0);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 3000, 1000, 1000);

        FileManagerActivity activity = Robolectric.buildActivity(FileManagerActivity.class,
                new Intent(context, FileManagerActivity.class)).setup().get();
        TextView used = activity.findViewById(R.id.use_size);
        await(() -> used.getText().length() > 0);
        assertEquals("11.7MB", used.getText().toString());
        assertEquals("3.9MB", ((TextView) activity.findViewById(R.id.free_size)).getText().toString());
        RoundProgressBar gauge = activity.findViewById(R.id.clean_storage);
        assertEquals(4000L * 4096, gauge.max);
        assertEquals(3000L * 4096, gauge.progress);
        await(() -> ((TextView) activity.findViewById(R.id.sdcard_total)).getText().length() > 0);
        assertEquals("7.8MB/", ((TextView) activity.findViewById(R.id.sdcard_use)).getText().toString());
        assertEquals("11.7MB", ((TextView) activity.findViewById(R.id.sdcard_total)).getText().toString());

        int[] buttons = {R.id.image_module, R.id.music_layout, R.id.movie_module, R.id.document_layout};
        Class<?>[] screens = {ImageActivity.class, MusicActivity.class, MovieActivity.class, DocumentActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
