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
public class DocumentActivityTest {

    private static String name(RecyclerView list, int position) {
        return ((TextView) MediaScreens.row(list, position).findViewById(R.id.file_name)).getText().toString();
    }

    @Test
    public void listsTheDocumentsThenDeletesOneAndRenamesAnother() throws Exception {
        Context context = MediaScreens.setUp();
        Uri files = MediaStore.Files.getContentUri("external");
        File report = MediaScreens.media(files, "Documents/report.pdf");
        File notes = MediaScreens.media(files, "Download/notes.txt");
        MediaScreens.media(files, "Music/song.mp3");

        DocumentActivity activity = Robolectric.buildActivity(DocumentActivity.class,
                new Intent(context, DocumentActivity.class)).setup().get();
        RecyclerView list = MediaScreens.list(activity, 2);
        assertEquals("notes.txt", name(list, 0));
        assertEquals("report.pdf", name(list, 1));
        assertEquals("2.00KB", ((TextView) MediaScreens.row(list, 1).findViewById(R.id.file_size)).getText());

        // delete the report with its row button: file and MediaStore row go, the list follows
        MediaScreens.row(list, 1).findViewById(R.id.delete).performClick();
        MediaScreens.clickInDialog(R.id.delete_ok);
        await(() -> list.getAdapter().getItemCount() == 1);
        assertFalse(report.exists());
        try (Cursor row = context.getContentResolver().query(files, null, "_data = ?",
                new String[]{report.getPath()}, null)) {
            assertEquals(0, row.getCount());
        }

        // rename the notes from the long-press menu; the extension stays
        MediaScreens.row(list, 0).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        EditText edit = ShadowDialog.getLatestDialog().findViewById(R.id.editname);
        assertEquals("notes", edit.getText().toString());
        edit.setText("minutes");
        MediaScreens.clickInDialog(R.id.rename_ok);
        await(() -> "minutes.txt".equals(name(list, 0)));
        assertFalse(notes.exists());
        assertTrue(new File(notes.getParentFile(), "minutes.txt").exists());

        // the same search twice lists its match once each time
        activity.findViewById(R.id.search).performClick();
        EditText query = activity.findViewById(R.id.search_text);
        query.setText("min");
        shadowOf(activity).setCurrentFocus(query); // Robolectric keeps its own focus record
        for (int i = 0; i < 2; i++) {
            activity.findViewById(R.id.search_button).performClick();
            assertEquals("minutes.txt", name(MediaScreens.list(activity, 1), 0));
        }
    }

    @Test
    public void copiesTakeTheNextFreeNumberAndAnUnindexedDocumentStillDeletes() throws Exception {
        Context context = MediaScreens.setUp();
        File numbered = MediaScreens.media(MediaStore.Files.getContentUri("external"), "Documents/a(2).pdf");
        File unindexed = CleanStorageActivityTest.junk("Documents/b.txt");

        DocumentActivity activity = Robolectric.buildActivity(DocumentActivity.class,
                new Intent(context, DocumentActivity.class)).setup().get();
        RecyclerView list = MediaScreens.list(activity, 2);
        activity.findViewById(R.id.copy).performClick();
        MediaScreens.row(list, 0).performClick();
        MediaScreens.row(list, 1).performClick();
        activity.findViewById(R.id.operation).performClick();
        await(() -> list.getAdapter().getItemCount() == 4);
        assertTrue(new File(numbered.getParentFile(), "a(3).pdf").exists());
        assertTrue(new File(unindexed.getParentFile(), "b(1).txt").exists());

        MediaScreens.row(list, 1).findViewById(R.id.delete).performClick();
        MediaScreens.clickInDialog(R.id.delete_ok);
        await(() -> list.getAdapter().getItemCount() == 3);
        assertFalse(unindexed.exists());
        assertEquals("a(3).pdf", name(list, 1));
    }
}
