/*
 * Activity with no layout or behavior of its own; onCreate only defers to AppCompatActivity.
 */
package com.pelsaza.ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class EmptyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
