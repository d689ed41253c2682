package com.pelsaza.ui.activity;

import static com.pelsaza.ui.service.PhoneSide.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobikin.pelsaza.R;
import com.pelsaza.ui.FullscreenActivity;
import com.pelsaza.ui.service.PhoneHost;
import com.pelsaza.ui.viewGroup.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import provider.MediaRetrieverStandIn;
import provider.MediaScannerStandIn;

/** Walks from the home screen through every screen by touch, on a phone of 360 x 740 dp. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp", shadows = {MediaScannerStandIn.class, MediaRetrieverStandIn.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenWalkTest {

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void press(View root, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        root.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A control is shown, has a size and lies on the screen. */
    private static void onScreen(View root, View control) {
        int[] at = new int[2];
        control.getLocationInWindow(at);
        String name = control.getId() == View.NO_ID ? "a row" : control.getResources().getResourceEntryName(control.getId());
        assertTrue(name + " is shown", control.isShown());
        assertTrue(name + " has a size", control.getWidth() > 0 && control.getHeight() > 0);
        assertTrue(name + " lies on the screen", at[0] >= 0 && at[1] >= 0
                && at[0] + control.getWidth() <= root.getWidth() && at[1] + control.getHeight() <= root.getHeight());
    }

    /** Every clickable control of a screen is on the screen, but for list rows, whose buttons slide in. */
    private static void usable(View root, View view) {
        if (view.getVisibility() != View.VISIBLE || view instanceof RecyclerView || view instanceof AbsListView) return;
        if (view.isClickable() && view.getId() != View.NO_ID) onScreen(root, view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) usable(root, ((ViewGroup) view).getChildAt(i));
        }
    }

    /** A finger on the middle of the control, held for the given time. */
    private static void touch(View root, View control, long holdMillis) {
        idle(100);
        onScreen(root, control);
        int[] at = new int[2];
        control.getLocationInWindow(at);
        float x = at[0] + control.getWidth() / 2f;
        float y = at[1] + control.getHeight() / 2f;
        press(root, MotionEvent.ACTION_DOWN, x, y);
        idle(holdMillis);
        press(root, MotionEvent.ACTION_UP, x, y);
        idle(100);
    }

    private static void touch(Activity activity, int id) {
        touch(activity.getWindow().getDecorView(), activity.findViewById(id), 50);
    }

    private static void touchInDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        touch(dialog.getWindow().getDecorView(), dialog.findViewById(id), 50);
    }

    /** Touches the control and builds the screen it starts. */
    private static <T extends Activity> T open(Activity from, int id, Class<T> screen) {
        touch(from, id);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getResources().getResourceEntryName(id) + " starts a screen", started);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        T opened = Robolectric.buildActivity(screen, started).setup().get();
        idle(500);
        usable(opened.getWindow().getDecorView(), opened.getWindow().getDecorView());
        return opened;
    }

    /** The first row of the list once it is there. */
    private static View firstRow(Activity activity) throws Exception {
        return firstRow(activity, R.id.recyclerview);
    }

    private static View firstRow(Activity activity, int id) throws Exception {
        RecyclerView list = activity.findViewById(id);
        await(() -> list.getAdapter().getItemCount() > 0);
        return MediaScreens.row(list, 0);
    }

    /** Slides the first row to the left and touches the delete button that it shows, then says no. */
    private static void slideAndDelete(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        View row = firstRow(activity);
        int[] at = new int[2];
        row.getLocationInWindow(at);
        float y = at[1] + row.getHeight() / 2f;
        press(root, MotionEvent.ACTION_DOWN, root.getWidth() - 10, y);
        for (int x = root.getWidth() - 10; x > 10; x -= 20) press(root, MotionEvent.ACTION_MOVE, x, y);
        press(root, MotionEvent.ACTION_UP, 10, y);
        idle(500);
        touch(root, row.findViewById(R.id.delete), 50);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        touchInDialog(R.id.delete_cancel);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Opens the search bar, finds the word and goes back by its back button. */
    private static void searchAndBack(Activity activity, int open, int search, String word) throws Exception {
        touch(activity, open);
        ((EditText) activity.findViewById(R.id.search_text)).setText(word);
        touch(activity, search);
        firstRow(activity);
        touch(activity, R.id.search_back);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.top_menu).getVisibility());
    }

    @Test
    public void everyScreenIsReachedByTouchFromHome() throws Exception {
        PhoneHost.setUp();
        MediaScreens.media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/Camera/a.jpg", "mime_type", "image/jpeg");
        MediaScreens.media(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music/alpha.mp3", "is_music", 1);
        MediaScreens.media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies/clip.mp4", "duration", 90000);
        MediaScreens.media(MediaStore.Files.getContentUri("external"), "Documents/report.pdf");
        FullscreenActivity home = Robolectric.buildActivity(FullscreenActivity.class).setup().get();
        usable(home.getWindow().getDecorView(), home.getWindow().getDecorView());

        open(home, R.id.about, AboutActivity.class);
        open(home, R.id.QR_scan, MipcaActivityCapture.class);
        open(home, R.id.wifi_connection, MipcaActivityCapture.class);

        AppManagerActivity apps = open(home, R.id.app_manager, AppManagerActivity.class);
        touch(apps.getWindow().getDecorView(), firstRow(apps), ViewConfiguration.getLongPressTimeout() + 100);
        touchInDialog(R.id.detail_ok);
        touch(apps, R.id.stop);
        touch(apps, R.id.cancle);

        FileManagerActivity files = open(home, R.id.file_manager, FileManagerActivity.class);
        open(files, R.id.clean_storage, CleanStorageActivity.class);
        open(files, R.id.search_button, SearchActivity.class);
        ImageActivity images = open(files, R.id.image_module, ImageActivity.class);
        touch(images.getWindow().getDecorView(), firstRow(images, R.id.folder_recyclerview), 50);
        firstRow(images);
        touch(images, R.id.deletebutton);
        touch(images, R.id.select_all);
        assertTrue("select_all takes its touch", ((CheckBox) images.findViewById(R.id.select_all)).isChecked());
        MusicActivity music = open(files, R.id.music_module, MusicActivity.class);
        slideAndDelete(music);
        searchAndBack(music, R.id.search, R.id.search_button, "alpha");
        MovieActivity movies = open(files, R.id.movie_module, MovieActivity.class);
        slideAndDelete(movies);
        searchAndBack(movies, R.id.search, R.id.search_button, "clip");
        DocumentActivity documents = open(files, R.id.document_module, DocumentActivity.class);
        slideAndDelete(documents);
        searchAndBack(documents, R.id.search, R.id.search_button, "report");
        SDcardActivity card = open(files, R.id.sdcard, SDcardActivity.class);
        searchAndBack(card, R.id.sdcard_search, R.id.search, "documents");

        // last, as the screens follow the language chosen: French, the row below English
        SettingActivity settings = open(home, R.id.setting, SettingActivity.class);
        ExpandableListView languages = settings.findViewById(R.id.language_list);
        touch(settings.getWindow().getDecorView(), languages.getChildAt(2), 50);
        idle(500); // a list row clicks once its pressed state has shown
        assertEquals("fr", PreferenceStore.getString("language", null));
    }
}
