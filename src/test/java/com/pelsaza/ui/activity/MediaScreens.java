package com.pelsaza.ui.activity;

import static com.pelsaza.ui.service.PhoneSide.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mobikin.pelsaza.R;
import com.pelsaza.ui.service.PhoneHost;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import provider.MediaStoreStandIn;

/** What the media screen tests share: the MediaStore stand-in, files registered in it, list rows. */
final class MediaScreens {
    private MediaScreens() {
    }

    static Context setUp() {
        Context context = RuntimeEnvironment.getApplication();
        PhoneHost.storage();
        PhoneHost.provide(MediaStoreStandIn.class, "media");
        return context;
    }

    /** A file under external storage with its MediaStore row (the extra columns as key/value pairs). */
    static File media(Uri table, String path, Object... columns) throws IOException {
        File file = CleanStorageActivityTest.junk(path);
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        for (int i = 0; i < columns.length; i += 2) {
            values.put((String) columns[i], String.valueOf(columns[i + 1]));
        }
        RuntimeEnvironment.getApplication().getContentResolver().insert(table, values);
        return file;
    }

    /** The list once it holds count rows, laid out. */
    static RecyclerView list(Activity activity, int count) throws Exception {
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        await(() -> list.getAdapter().getItemCount() == count);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list;
    }

    /** A row of the list after a layout pass. */
    static View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Copies a row through its long-press menu and waits until the progress dialog closes. */
    static void copyFromRowMenu(RecyclerView list, int position) throws Exception {
        row(list, position).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        awaitLatestDialogClosed();
    }

    /** Waits until the latest dialog, such as the copy progress, is closed. */
    static void awaitLatestDialogClosed() throws Exception {
        Dialog progress = ShadowDialog.getLatestDialog();
        await(() -> !progress.isShowing());
    }

    /** Clicks a view of the latest dialog. */
    static void clickInDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
    }
}
