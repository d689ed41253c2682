package com.pelsaza.ui.activity;

import static com.pelsaza.ui.service.PhoneSide.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobikin.pelsaza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MovieActivityTest {

    @Test
    public void listsTheVideosFindsOneByTitleAndRenamesIt() throws Exception {
        Context context = MediaScreens.setUp();
        Uri video = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        File clip = MediaScreens.media(video, "Movies/clip.mp4", "duration", 90000);
        MediaScreens.media(video, "DCIM/Camera/zoo.mp4", "duration", 4000);
        MovieActivity activity = Robolectric.buildActivity(MovieActivity.class,
                new Intent(context, MovieActivity.class)).setup().get();
        TextView title = activity.findViewById(R.id.title);
        MediaScreens.list(activity, 2);
        assertEquals("Movies ( 2 )", title.getText().toString());

        activity.findViewById(R.id.search).performClick();
        EditText query = activity.findViewById(R.id.search_text);
        query.setText("clip");
        shadowOf(activity).setCurrentFocus(query); // Robolectric keeps its own focus record
        activity.findViewById(R.id.search_button).performClick();
        RecyclerView list = MediaScreens.list(activity, 1);
        assertEquals("clip.mp4", ((TextView) MediaScreens.row(list, 0).findViewById(R.id.file_name)).getText());

        // long press: the row menu, then rename
        MediaScreens.row(list, 0).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        EditText name = ShadowDialog.getLatestDialog().findViewById(R.id.editname);
        assertEquals("clip", name.getText().toString());
        name.setText("aardvark");
        MediaScreens.clickInDialog(R.id.rename_ok);
        File renamed = new File(clip.getParentFile(), "aardvark.mp4");
        await(() -> renamed.exists() && "aardvark.mp4".equals(((TextView) MediaScreens.row(list, 0)
                .findViewById(R.id.file_name)).getText().toString()));
        assertFalse(clip.exists());
        try (Cursor row = context.getContentResolver().query(video, new String[]{"_data"},
                "_display_name = ?", new String[]{"aardvark.mp4"}, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(renamed.getPath(), row.getString(0));
        }
    }

    @Test
    public void aCopyThatFailsAddsNoRow() throws Exception {
        Context context = MediaScreens.setUp();
        File clip = MediaScreens.media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies/clip.mp4", "duration", 90000);
        MovieActivity activity = Robolectric.buildActivity(MovieActivity.class,
                new Intent(context, MovieActivity.class)).setup().get();
        RecyclerView list = MediaScreens.list(activity, 1);
        clip.delete(); // gone after the list was read
        MediaScreens.copyFromRowMenu(list, 0);
        assertEquals(1, list.getAdapter().getItemCount());
        assertFalse(new File(clip.getParentFile(), "clip(1).mp4").exists());
    }
}
