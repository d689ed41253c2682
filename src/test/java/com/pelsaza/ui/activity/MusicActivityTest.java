package com.pelsaza.ui.activity;

import static com.pelsaza.ui.service.PhoneSide.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MusicActivityTest {

    @Test
    public void listsTheMusicOfTheMediaStoreAndDeletesOne() throws Exception {
        Context context = MediaScreens.setUp();
        Uri audio = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        File a = MediaScreens.media(audio, "Music/alpha.mp3", "is_music", 1, "duration", 200000);
        File b = MediaScreens.media(audio, "Music/beta.mp3", "is_music", 1, "duration", 5000);
        MediaScreens.media(audio, "Notifications/ding.ogg", "is_music", 0);

        MusicActivity activity = Robolectric.buildActivity(MusicActivity.class,
                new Intent(context, MusicActivity.class)).setup().get();
        RecyclerView list = MediaScreens.list(activity, 2);
        assertEquals("alpha.mp3", ((TextView) MediaScreens.row(list, 0).findViewById(R.id.file_name)).getText());
        assertEquals("2.00KB", ((TextView) MediaScreens.row(list, 1).findViewById(R.id.file_size)).getText());

        MediaScreens.row(list, 0).findViewById(R.id.delete).performClick();
        MediaScreens.clickInDialog(R.id.delete_ok);
        await(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(!a.exists() && b.exists());
        assertEquals("beta.mp3", ((TextView) MediaScreens.row(MediaScreens.list(activity, 1), 0)
                .findViewById(R.id.file_name)).getText());
    }

    @Test
    public void aCopyThatFailsAddsNoRow() throws Exception {
        Context context = MediaScreens.setUp();
        File a = MediaScreens.media(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music/alpha.mp3", "is_music", 1);
        MusicActivity activity = Robolectric.buildActivity(MusicActivity.class,
                new Intent(context, MusicActivity.class)).setup().get();
        RecyclerView list = MediaScreens.list(activity, 1);
        a.delete(); // gone after the list was read
        MediaScreens.copyFromRowMenu(list, 0);
        assertEquals(1, list.getAdapter().getItemCount());
        assertFalse(new File(a.getParentFile(), "alpha(1).mp3").exists());
    }

    @Test
    public void renameIsRefusedWhenTheNameIsTakenAndSearchMatchesFileNames() throws Exception {
        Context context = MediaScreens.setUp();
        Uri audio = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        File a = MediaScreens.media(audio, "Music/alpha.mp3", "is_music", 1);
        MediaScreens.media(audio, "Music/beta.mp3", "is_music", 1);

        MusicActivity activity = Robolectric.buildActivity(MusicActivity.class,
                new Intent(context, MusicActivity.class)).setup().get();
        RecyclerView list = MediaScreens.list(activity, 2);
        MediaScreens.row(list, 0).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editname)).setText("beta");
        MediaScreens.clickInDialog(R.id.rename_ok);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(a.exists());
        assertEquals("alpha.mp3", ((TextView) MediaScreens.row(list, 0).findViewById(R.id.file_name)).getText());

        activity.findViewById(R.id.search).performClick();
        EditText query = activity.findViewById(R.id.search_text);
        query.setText("ET");
        shadowOf(activity).setCurrentFocus(query); // Robolectric keeps its own focus record
        activity.findViewById(R.id.search_button).performClick();
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("beta.mp3", ((TextView) MediaScreens.row(list, 0).findViewById(R.id.file_name)).getText());
    }
}
