package com.pelsaza.ui.viewGroup;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings (e.g. the chosen "language"), kept in one SharedPreferences file. init must
 * run first (App.onCreate).
 */
public class PreferenceStore {
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
