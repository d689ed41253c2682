package com.pelsaza.ui.activity;

import static com.pelsaza.ui.service.PhoneSide.await;
import static com.pelsaza.ui.activity.CleanStorageActivityTest.junk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SDcardActivityTest {
    private SDcardActivity activity;
    private RecyclerView list;
    private FileAdapter2 adapter;

    private SDcardActivity start(String path, String model) {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, SDcardActivity.class).putExtra("path", path).putExtra("model", model);
        activity = Robolectric.buildActivity(SDcardActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.recyclerview);
        adapter = (FileAdapter2) list.getAdapter();
        return activity;
    }

    /** Waits until the list shows these entries (names as their rows show them). */
    private void shows(String... names) throws Exception {
        await(() -> {
            List<String> shown = new ArrayList<>();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                if (holder == null) return false;
                shown.add(((TextView) holder.itemView.findViewById(R.id.file_name)).getText().toString());
            }
            return shown.equals(List.of(names)) && activity.findViewById(R.id.loading).getVisibility() == View.GONE;
        });
    }

    private View row(int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.sdcard_title)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void browsesMakesAFolderCopiesAFileIntoItAndDeletesIt() throws Exception {
        File root = new File(Environment.getExternalStorageDirectory(), "card");
        File a = junk("card/a/x.txt").getParentFile();
        start(root.getPath(), "exsdcard");
        shows("a(1)");
        assertEquals("External SD card", title());

        row(0).performClick();
        shows("x.txt");
        assertEquals("a", title());

        // new folder "b"
        click(R.id.sdcard_addbutton);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ask).getView()).setText("b");
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shows("b(0)", "x.txt");

        // select x.txt, copy, open b, paste
        row(1).performLongClick();
        click(R.id.sdcard_copybutton);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.operation).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.sdcard_delete).getVisibility());
        row(0).performClick();
        shows();
        click(R.id.operation);
        shows("x.txt");
        assertTrue(new File(a, "b/x.txt").isFile());
        assertTrue(new File(a, "x.txt").isFile());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sdcard_delete).getVisibility());

        // back up to a, delete b with what it holds
        click(R.id.sdcard_back);
        shows("b(1)", "x.txt");
        row(0).performLongClick();
        click(R.id.sdcard_deletebutton);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_ok).performClick();
        shows("x.txt");
        assertFalse(new File(a, "b").exists());

        // back to the card's root, then out
        click(R.id.sdcard_back);
        shows("a(1)");
        click(R.id.sdcard_back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void copyIntoTheSameFolderRenamesCutMovesAndNothingSelectedOrATakenNameIsRefused() throws Exception {
        File a = junk("card/a/x.txt").getParentFile();
        junk("card/a/y.txt");
        new File(a, "b").mkdir();
        start(a.getPath(), "sdcard");
        shows("b(0)", "x.txt", "y.txt");
        assertEquals("SD card", title());

        // nothing selected: no paste menu, a hint
        row(0).performLongClick();
        click(R.id.sdcard_cancel);
        click(R.id.sdcard_copybutton);
        assertEquals(View.GONE, activity.findViewById(R.id.operation).getVisibility());
        assertEquals(activity.getString(R.string.select_hint), ShadowToast.getTextOfLatestToast());

        // a copy pasted beside its original gets the next free name
        row(1).performLongClick();
        click(R.id.sdcard_copybutton);
        click(R.id.operation);
        shows("b(0)", "x(1).txt", "x.txt", "y.txt");

        // cut y.txt, paste it in b as a move
        row(3).performLongClick();
        click(R.id.sdcard_cutbutton);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.operation2).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.operation).getVisibility());
        row(0).performClick();
        shows();
        click(R.id.operation2);
        shows("y.txt");
        assertFalse(new File(a, "y.txt").exists());

        // a folder name that is taken is refused
        click(R.id.sdcard_back);
        shows("b(1)", "x(1).txt", "x.txt");
        click(R.id.sdcard_addbutton);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ask).getView()).setText("b");
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.folderrename_hint), ShadowToast.getTextOfLatestToast());
    }
}
