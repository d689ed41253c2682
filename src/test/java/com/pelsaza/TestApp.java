package com.pelsaza;

import com.bumptech.glide.request.target.ViewTarget;

import java.lang.reflect.Field;

/**
 * The app's own Application for tests. Robolectric creates one per test in the same process, while
 * Glide lets ViewTarget.setTagId (App.onCreate) run only before the process's first request: the
 * flag is cleared first, as a new process would have it.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        try {
            Field used = ViewTarget.class.getDeclaredField("isTagUsedAtLeastOnce");
            used.setAccessible(true);
            used.setBoolean(null, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
