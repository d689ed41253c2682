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
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobikin.pelsaza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
public class ImageActivityTest {

    @Test
    public void listsTheAlbumsOpensOneAndDeletesTheSelectedImage() throws Exception {
        Context context = MediaScreens.setUp();
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        File a = MediaScreens.media(images, "DCIM/Camera/a.jpg", "mime_type", "image/jpeg");
        File b = MediaScreens.media(images, "DCIM/Camera/b.png", "mime_type", "image/png");
        MediaScreens.media(images, "Pictures/Screenshots/s.png", "mime_type", "image/png");
        MediaScreens.media(images, "DCIM/Camera/c.gif", "mime_type", "image/gif");

        ImageActivity activity = Robolectric.buildActivity(ImageActivity.class,
                new Intent(context, ImageActivity.class)).setup().get();
        RecyclerView albums = activity.findViewById(R.id.folder_recyclerview);
        await(() -> albums.getAdapter().getItemCount() == 4);
        RecyclerView grid = MediaScreens.list(activity, 0);
        View camera = albums.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Camera", ((TextView) camera.findViewById(R.id.name)).getText());
        assertEquals("Total 2", ((TextView) camera.findViewById(R.id.count)).getText());
        View screenshots = albums.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Total 1", ((TextView) screenshots.findViewById(R.id.count)).getText());
        activity.findViewById(R.id.search).performClick();
        assertEquals(SearchActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        camera.performClick();
        MediaScreens.list(activity, 2);
        assertEquals(View.GONE, albums.getVisibility());
        assertEquals("Camera (2)", ((TextView) activity.findViewById(R.id.title)).getText());

        // delete mode, tick the first image, confirm
        activity.findViewById(R.id.delete).performClick();
        MediaScreens.row(grid, 0).performClick();
        activity.findViewById(R.id.operation).performClick();
        MediaScreens.clickInDialog(R.id.delete_ok);
        await(() -> grid.getAdapter().getItemCount() == 1);
        assertTrue(a.exists() != b.exists());
        assertEquals("Camera (1)", ((TextView) activity.findViewById(R.id.title)).getText());
    }

    @Test
    public void copyIsRefusedWhenTheVolumeLacksRoomAndEachCopyComesBackWithTheWholeAlbum() throws Exception {
        Context context = MediaScreens.setUp();
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        File huge = MediaScreens.media(images, "DCIM/Camera/huge.jpg", "mime_type", "image/jpeg", "date_modified", 1000);
        File a = MediaScreens.media(images, "DCIM/Camera/a.jpg", "mime_type", "image/jpeg", "date_modified", 2000);
        try (RandomAccessFile sparse = new RandomAccessFile(huge, "rw")) {
            sparse.setLength(huge.getUsableSpace() + (1L << 30));
        }

        ImageActivity activity = Robolectric.buildActivity(ImageActivity.class,
                new Intent(context, ImageActivity.class)).setup().get();
        RecyclerView albums = activity.findViewById(R.id.folder_recyclerview);
        await(() -> albums.getAdapter().getItemCount() == 4);
        MediaScreens.row(albums, 0).performClick();
        RecyclerView grid = MediaScreens.list(activity, 2);

        activity.findViewById(R.id.copy).performClick();
        MediaScreens.row(grid, 1).performClick();
        activity.findViewById(R.id.operation).performClick();
        await(() -> context.getString(R.string.storage_hint).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(huge.getParentFile(), "huge(1).jpg").exists());

        // cancel clears every tick, then the first image (a or a copy of it) is copied, again and
        // again: each copy reloads the whole album (newest first, so huge is never first)
        activity.findViewById(R.id.cancel).performClick();
        TextView title = activity.findViewById(R.id.title);
        for (int count = 3; count <= 14; count++) {
            activity.findViewById(R.id.copy).performClick();
            MediaScreens.row(grid, 0).performClick();
            activity.findViewById(R.id.operation).performClick();
            int full = count;
            await(() -> grid.getAdapter().getItemCount() == full
                    && ("Camera (" + full + ")").equals(title.getText().toString()));
        }
        assertEquals(a.length(), new File(a.getParentFile(), "a(1).jpg").length());
    }

    @Test
    public void aCopyThatFailsLeavesNoFile() throws Exception {
        Context context = MediaScreens.setUp();
        File a = MediaScreens.media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/Camera/a.jpg", "mime_type", "image/jpeg");
        ImageActivity activity = Robolectric.buildActivity(ImageActivity.class,
                new Intent(context, ImageActivity.class)).setup().get();
        RecyclerView albums = activity.findViewById(R.id.folder_recyclerview);
        await(() -> albums.getAdapter().getItemCount() == 4);
        MediaScreens.row(albums, 0).performClick();
        RecyclerView grid = MediaScreens.list(activity, 1);
        a.delete(); // gone after the album was read

        activity.findViewById(R.id.copy).performClick();
        MediaScreens.row(grid, 0).performClick();
        activity.findViewById(R.id.operation).performClick();
        MediaScreens.awaitLatestDialogClosed();
        assertFalse(new File(a.getParentFile(), "a(1).jpg").exists());
    }
}
