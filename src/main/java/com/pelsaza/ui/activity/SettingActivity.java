package com.pelsaza.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.pelsaza.ui.BaseActivity;
import com.pelsaza.ui.adapter.LanguageAdapter;
import com.pelsaza.ui.viewGroup.PreferenceStore;
import com.pelsaza.util.LanguageUtils;
import com.mobikin.pelsaza.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Settings: shows the desktop's address handed over as the "ip" extra and lets the user pick the
 * app's language. The choice is stored under "language", which LanguageUtils reads when
 * BaseActivity wraps each screen's context; the screen is then recreated in that language.
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        String ip = getIntent().getStringExtra("ip");
        if (ip != null) {
            ((TextView) findViewById(R.id.setting_ip)).setText(ip);
        }

        final ArrayList<String> codes = LanguageUtils.getLanguageCodes();
        ArrayList<String> names = LanguageUtils.getLanguageNames();
        List<List<String>> children = new ArrayList<List<String>>();
        children.add(names);
        LanguageAdapter adapter = new LanguageAdapter(this, Collections.singletonList(getString(R.string.language)), children);
        int current = codes.indexOf(LanguageUtils.getLanguage(null, this));
        if (current >= 0) {
            adapter.setLanguage(names.get(current));
        }

        ExpandableListView listView = (ExpandableListView) findViewById(R.id.language_list);
        listView.setGroupIndicator(null);
        listView.setAdapter(adapter);
        listView.expandGroup(0);
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, android.view.View v, int groupPosition, int childPosition, long id) {
                PreferenceStore.putString("language", codes.get(childPosition));
                // Below API 24 BaseActivity does not wrap; the shared resources are switched in
                // place, as App does at start.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    LanguageUtils.wrapContext(null, getApplicationContext());
                }
                recreate();
                return true;
            }
        });
    }
}
