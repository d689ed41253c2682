/*
 * Application class that sets up shared helpers at process start and tracks whether a
 * FullscreenActivity is visible. onCreate configures Glide's view tag, the language and preference
 * helpers, then registers itself for activity lifecycle callbacks. Those callbacks drive the
 * static foreground flag that isForeground reports. It also owns a two-thread executor for
 * background work.
 */
package com.pelsaza;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelsaza.ui.FullscreenActivity;
import com.pelsaza.ui.viewGroup.PreferenceStore;
import com.pelsaza.util.LanguageUtils;
import com.bumptech.glide.request.target.ViewTarget;
import com.mobikin.pelsaza.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class App extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * Static, so readers need no App instance. It is true from a FullscreenActivity's resume until
     * its stop or destroy, and other activities never change it.
     */
    private static boolean foreground;
    /**
     * Fixed pool of two threads shared by all callers of getExecutor. Tasks beyond two wait in its
     * queue.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(2);

    public static boolean isForeground() {
        return foreground;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any Glide ViewTarget is created, so Glide keeps its request under this id and
        // leaves the view's plain tag free. Data binding reads the plain tag in
        // DataBinderMapperImpl.
        ViewTarget.setTagId(R.id.glide_tag);
        LanguageUtils.init();
        PreferenceStore.init(this);
        // The application context is wrapped here only below Android N (API 24), with null as the
        // first argument.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) LanguageUtils.wrapContext(null,getApplicationContext());
        // Registered last, so lifecycle callbacks only run after the helpers above are
        // initialised.
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        if (activity instanceof FullscreenActivity) {
            foreground = true;
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        // Both stop and destroy clear the flag, and only resume sets it.
        if (activity instanceof FullscreenActivity) {
            foreground = false;
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        if (activity instanceof FullscreenActivity) {
            foreground = false;
        }
    }

}
