package com.pelsaza.ui.activity;

import static com.pelsaza.ui.service.PhoneSide.await;
import static com.pelsaza.ui.activity.CleanStorageActivityTest.junk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobikin.pelsaza.R;
import com.pelsaza.ui.adapter.FileAdapter2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Test
    public void findsFilesAndFoldersByNameInEverySubfolder() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        junk("Download/Report-2024.txt");
        junk("docs/deep/notes about a report.pdf");
        junk("docs/other.txt");
        new File(Environment.getExternalStorageDirectory(), "docs/Reports").mkdirs();
        junk("docs/Reports/a.txt");

        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class,
                new Intent(context, SearchActivity.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        FileAdapter2 adapter = (FileAdapter2) list.getAdapter();
        ((EditText) activity.findViewById(R.id.search_text)).setText("REPORT");
        activity.findViewById(R.id.search_button).performClick();
        await(() -> adapter.getItemCount() == 3 && list.getVisibility() == View.VISIBLE);

        // folders first, then files, each by path; a folder's row names its entry count (FileItemState)
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
        String[] names = {"Reports(1)", "Report-2024.txt", "notes about a report.pdf"};
        for (int i = 0; i < names.length; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(names[i], ((TextView) row.findViewById(R.id.file_name)).getText().toString());
            assertEquals(String.valueOf(i + 1), ((TextView) row.findViewById(R.id.file_position)).getText().toString());
        }

        // a found folder opens in the SD card browser
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(SDcardActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "docs/Reports").getPath(), open.getStringExtra("path"));
    }

    @Test
    public void cancelDropsTheRunningSearchAndARowsDeleteButtonDeletesItsFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = junk("Music/song.mp3");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class,
                new Intent(context, SearchActivity.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        FileAdapter2 adapter = (FileAdapter2) list.getAdapter();
        ((EditText) activity.findViewById(R.id.search_text)).setText("song");

        activity.findViewById(R.id.search_button).performClick();
        activity.findViewById(R.id.search_cancel).performClick();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(0, adapter.getItemCount());

        activity.findViewById(R.id.search_button).performClick();
        await(() -> adapter.getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete).performClick();
        assertEquals(0, adapter.getItemCount());
        assertFalse(file.exists());
    }
}
