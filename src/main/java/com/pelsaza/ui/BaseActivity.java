/*
 * On Android 7.0 (API 24) and later, every activity extending this one attaches a base context
 * first passed through LanguageUtils.wrapContext; older releases attach the given context
 * unchanged.
 */
package com.pelsaza.ui;

import android.content.Context;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;

import com.pelsaza.util.LanguageUtils;

public class BaseActivity extends AppCompatActivity {
    @Override
    protected void attachBaseContext(Context newBase) {
        Context context = newBase;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context = LanguageUtils.wrapContext(null, newBase);
        }
        super.attachBaseContext(context);
    }
}
