package com.pelsaza.ui.activity;

import static com.pelsaza.ui.service.PhoneSide.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.mobikin.pelsaza.R;
import com.pelsaza.model.ItemInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class CleanStorageActivityTest {

    static File junk(String path) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        return file;
    }

    @Test
    public void scansThreePlacesAndDeletesOnlyTheTickedItems() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File appData = junk("Android/data/com.example.gone/cache/a.tmp");
        File temp = junk("temp/t.tmp");
        File thumbA = junk("DCIM/.thumbnails/a.jpg");
        File thumbB = junk("DCIM/.thumbnails/b.jpg");

        CleanStorageActivity activity = Robolectric.buildActivity(CleanStorageActivity.class,
                new Intent(context, CleanStorageActivity.class)).setup().get();
        final ExpandableListView list = activity.findViewById(R.id.expand_list);
        await(() -> list.getVisibility() == View.VISIBLE);
        final ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(3, adapter.getGroupCount());
        assertEquals(1, adapter.getChildrenCount(0));
        assertEquals(1, adapter.getChildrenCount(1));
        assertEquals(2, adapter.getChildrenCount(2));
        assertEquals("8.0KB", ((android.widget.TextView) activity.findViewById(R.id.clean_storage)).getText().toString());

        // tick the whole temp group with its check box
        adapter.getGroupView(1, false, null, list).findViewById(R.id.check).performClick();
        // tick a, tick b, untick a: only b stays ticked in the thumbnails group
        list.expandGroup(2);
        shadowOf(Looper.getMainLooper()).idle();
        int a = "a.jpg".equals(((ItemInfo) adapter.getChild(2, 0)).getTitle()) ? 0 : 1;
        for (int child : new int[] {a, 1 - a, a}) {
            int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, child));
            list.performItemClick(null, flat, 0);
        }
        activity.findViewById(R.id.clean).performClick();

        await(() -> !temp.exists() && !thumbB.exists() && adapter.getGroupCount() == 3
                && adapter.getChildrenCount(1) == 0 && adapter.getChildrenCount(2) == 1);
        assertTrue(appData.exists());
        assertTrue(thumbA.exists());
        assertEquals(1, adapter.getChildrenCount(0));
    }

    @Test
    public void clearingTempFilesKeepsTheAppsOwnData() throws Exception {
        File cache = junk("Android/data/com.example.app/cache/c.tmp");
        File data = junk("Android/data/com.example.app/files/keep.db");
        File temp = junk("temp/t.tmp");
        com.pelsaza.clean.FileUtils.clearTempFiles(RuntimeEnvironment.getApplication());
        assertTrue(!cache.exists() && !temp.exists());
        assertTrue(data.exists());
    }
}
