package com.pelsaza.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.mobikin.pelsaza.R;
import com.pelsaza.ui.viewGroup.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private static SettingActivity start(Context context) {
        Intent intent = new Intent(context, SettingActivity.class).putExtra("ip", "127.0.0.1");
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    /** Child row i: its name and whether its tick shows. */
    private static String row(SettingActivity activity, int i) {
        ExpandableListView list = activity.findViewById(R.id.language_list);
        View view = list.getExpandableListAdapter().getChildView(0, i, false, null, list);
        return ((TextView) view.findViewById(R.id.title)).getText()
                + (view.findViewById(R.id.check).getVisibility() == View.VISIBLE ? " +" : "");
    }

    @Test
    public void choosingALanguageStoresItAndTheScreensFollowIt() {
        Context context = RuntimeEnvironment.getApplication();
        SettingActivity activity = start(context);
        assertEquals("127.0.0.1", ((TextView) activity.findViewById(R.id.setting_ip)).getText().toString());
        ExpandableListView list = activity.findViewById(R.id.language_list);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(9, adapter.getChildrenCount(0));
        // the device's English is ticked, and only it
        assertEquals("English - English +", row(activity, 0));
        assertEquals("French - Français", row(activity, 1));

        int japanese = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 6));
        list.performItemClick(null, japanese, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ja", PreferenceStore.getString("language", null));

        // every screen opened from now on (BaseActivity) runs in Japanese, with its tick
        SettingActivity again = start(context);
        assertEquals("ja", again.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("English - English", row(again, 0));
        assertEquals("Japanese - 日本語 +", row(again, 6));
    }
}
