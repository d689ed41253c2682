package com.pelsaza.binding;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.mobikin.pelsaza.R;
import com.pelsaza.viewmodel.DetailState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DataBoundLayoutTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** activity_image joined as ImageActivity joins it: album list, then an album, then select mode. */
    @Test
    public void imageScreenViewsFollowDetailState() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ManagerListBinding bind = DataBindingUtil.setContentView(activity, R.layout.activity_image);
        DetailState viewModel = new DetailState(true, false, false, false);
        bind.setModel(viewModel);
        viewModel.setSubtitle(activity.getString(R.string.image));
        idle();
        assertEquals("Images", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.folder_recyclerview).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.recyclerview).getVisibility());

        // loadImage: the grid and its bottom menu with delete/copy show
        viewModel.setHeaderVisible(false);
        viewModel.setFooterVisible(true);
        viewModel.setBodyVisible(true);
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.folder_recyclerview).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.recyclerview).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_menu).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.delete).getVisibility());

        // delete mode: delete/copy hide, the grid and the bottom menu stay
        viewModel.setContentVisible(true);
        viewModel.setFooterVisible(false);
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.delete).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.copy).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.recyclerview).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_menu).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.select_all).getVisibility());
    }
}
