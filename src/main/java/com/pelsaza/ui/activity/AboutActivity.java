package com.pelsaza.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.pelsaza.clean.FileUtils;
import com.pelsaza.ui.BaseActivity;
import com.mobikin.pelsaza.R;

/**
 * Shows the app's name (from the layout) and its version name.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        TextView versionText = (TextView) findViewById(R.id.app_version);
        versionText.setText(getString(R.string.version, FileUtils.getAppVersionName(this)));
    }
}
