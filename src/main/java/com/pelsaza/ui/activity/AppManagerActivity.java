/*
 * Lists the installed apps and lets the user stop or uninstall a chosen set of them. loadData
 * reads the apps on an RxJava io thread and replaces appList, which the adapter, the selection
 * code and the package-removal receiver all index by position. Operation switches the adapter into
 * one of two check modes and shows the selection bar. Item clicks and selectAll build selectApps,
 * and the operation button acts on it. cancel returns to the plain list; it also runs after each
 * stopped app and each removal broadcast.
 */
package com.pelsaza.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelsaza.binding.AppManagerBinding;
import com.pelsaza.clean.AppProcessUtils;
import com.pelsaza.model.FileInfo;
import com.pelsaza.ui.BaseActivity;
import com.pelsaza.ui.adapter.AppAdapter;
import com.pelsaza.ui.viewGroup.GifView;
import com.pelsaza.ui.viewGroup.OperationText;
import com.pelsaza.viewmodel.SettingsState;
import com.mobikin.pelsaza.R;

import java.util.Vector;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AppManagerActivity extends BaseActivity implements View.OnClickListener,View.OnTouchListener {
    private GifView gifView;
    private Button stopButton;
    private Button uninstallButton;
    private Button cancleButton;
    private Button operationButton;
    private View operateView;
    private AlertDialog.Builder builder;
    private CheckBox selectAllButton;
    private boolean isSelectAll;
    private View loadView;
    private RecyclerView mRecyclerView;
    private OperationText operationText;
    private AppAdapter mAdapter;
    private SettingsState viewModel;
    private Dialog appInfoDialog;
    private TextView appName, appMemory, appVersion, appSize, appModify;
    private ImageView appImage;
    private Button okButton;
    /**
     * Installed apps from the last load. Adapter positions index into this vector, and loadData
     * swaps in a new one, so do not keep a reference to the old vector across a reload.
     */
    private Vector<FileInfo> appList = new Vector<>();
    /**
     * Apps picked in the current check mode. Its size is the count shown in the title, and cancel
     * empties it through selectAll(false).
     */
    private Vector<FileInfo> selectApps = new Vector<>();
    private SwipeRefreshLayout mRefreshLayout;
    private boolean isRefresh = false;
    private UninstallReceiver mUninstallReceiver;
    private Subscription subscription;
    /**
     * Position of the last long-pressed row; only onItemLongClick writes it.
     */
    private int pos;
    private ImageButton backButton;
    private ImageButton cancelButton;

    /**
     * The argument is compared with R.string.stop. A match turns on stop mode, where only running
     * apps can be picked; any other string turns on plain check mode. Swipe refresh is disabled so
     * that a reload cannot replace appList while a selection is open.
     */
    public void Operation(String operation) {
        backButton.setVisibility(View.GONE);

        if(operation.equals(getResources().getString(R.string.stop))) {
            mAdapter.setShowStopCheck(true);
        }else{
            mAdapter.setShowCheck(true);
        }

        operateView.setVisibility(View.VISIBLE);
        stopButton.setVisibility(View.GONE);
        uninstallButton.setVisibility(View.GONE);
        viewModel.setSubtitle(operation);
        operationText.setText(operation);
        // The title shows the operation name without a count until the first item is toggled.
        viewModel.setTitle(operationText.getText());
        viewModel.setCount(Color.rgb(244, 133, 127));
        viewModel.setContentVisible(true);
        mRefreshLayout.setEnabled(false);
    }

    /**
     * Only showCheck, which Operation sets for the non-stop mode, is tested here. In that mode
     * back leaves selection; in stop mode or with no mode on, the activity finishes.
     */
    public void back(){
        if(mAdapter.showCheck){
            cancel();
        }else {
            this.finish();
        }
    }

    /**
     * Restores the idle screen: buttons, the management title with the full app count, and refresh
     * enabled. selectAll(false) runs after both adapter flags are cleared, so it takes the plain
     * branch, clears the visible flag on every app and empties selectApps.
     */
    public void cancel(){
        backButton.setVisibility(View.VISIBLE);
        mAdapter.setShowCheck(false);
        mAdapter.setShowStopCheck(false);
        operateView.setVisibility(View.GONE);
        stopButton.setVisibility(View.VISIBLE);
        uninstallButton.setVisibility(View.VISIBLE);
        viewModel.setContentVisible(false);
        operationText.setText(getResources().getString(R.string.app_management));
        operationText.setCount(appList.size());
        viewModel.setSubtitle(operationText.getTextWithCount());
        selectAll(false);
        mRefreshLayout.setEnabled(true);
    }

    public void loadData(){
        // just("") is a one-item trigger. getInstalledApps runs on the io scheduler and the result
        // arrives on the main thread, where views may be touched. Each call overwrites the
        // subscription field.
        subscription = Observable.just("").map(new Func1<String, Vector<FileInfo>>() {
            @Override
            public Vector<FileInfo> call(String s) {
                return AppProcessUtils.getInstalledApps(false, getApplicationContext());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Vector<FileInfo>>() {
                    @Override
                    public void call(Vector<FileInfo> vector) {
                        mAdapter.clearItems();
                        mAdapter.setItems(vector);
                        // appList now points to the vector the adapter shows, so positions from
                        // adapter callbacks index the fresh data.
                        appList = vector;
                        operationText.setCount(vector.size());
                        viewModel.setSubtitle(operationText.getTextWithCount());
                        loadView.setVisibility(View.GONE);

                        // Ends the swipe spinner and shows the list again after onRefresh hid it.
                        mRefreshLayout.setRefreshing(false);
                        mRecyclerView.setEnabled(true);
                        mRecyclerView.setVisibility(View.VISIBLE);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_all:
                // isSelectAll is also set by item clicks, so this toggle flips the real current
                // state rather than the last box click.
                isSelectAll = !isSelectAll;
                selectAll(isSelectAll);
                break;

            case R.id.stop:
                Operation(getResources().getString(R.string.stop));
                break;

            case R.id.uninstall:
                Operation(getResources().getString(R.string.uninstall));
                break;

            case R.id.cancle:
                cancel();
                selectAll(false);
                break;

            // The mode is read back from the text that Operation stored in operationText.
            case R.id.operation:
                backButton.setVisibility(View.GONE);
                if(operationText.getText().equals(getResources().getString(R.string.stop))){
                    // The stream iterates a copy because cancel in the subscriber calls
                    // selectAll(false), which clears selectApps after the first result. With the
                    // copy, later apps are still processed. setChecked(false) marks the app as no
                    // longer running, so stop mode will not offer it again.
                    subscription = Observable.from(new Vector<FileInfo>(selectApps)).map(new Func1<FileInfo, FileInfo>() {
                        @Override
                        public FileInfo call(final FileInfo app) {
                            AppProcessUtils.killBackgroundProcess(app.getPath(),getApplicationContext());
                            app.setChecked(false);
                            return app;
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<FileInfo>() {
                        @Override
                        public void call(FileInfo app) {
                                // The app's index in appList, not an index into selectApps nor
                                // the position stored at load time, which a removal makes stale.
                                mAdapter.updateItem(app,appList.indexOf(app));
                                // Runs after every stopped app, so the screen returns to idle as
                                // soon as the first result arrives.
                                cancel();
                        }
                    });
                }else if(operationText.getText().equals(getResources().getString(R.string.uninstall))){
                    // Each selected app is uninstalled on the io thread and the Boolean results
                    // are not used. The list changes only when UninstallReceiver gets the removal
                    // broadcast.
                    subscription = Observable.from(selectApps).map(new Func1<FileInfo, Boolean>() {
                        @Override
                        public Boolean call(FileInfo app) {
                            return AppProcessUtils.uninstallApp(app.getPath(),getApplicationContext());
                        }
                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean aBoolean) {
                                }
                            });
                }

                break;

            case R.id.back:
                back();
                break;

            case R.id.cancel:
                cancel();
                break;

            default:
                break;
        }
    }

    /**
     * Sets up the views, listeners, info dialog and removal receiver. Data is not loaded here;
     * onStart calls loadData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        AppManagerBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_app_manager);
        viewModel = new SettingsState(false, false, false, false);
        binding.setViewModel(viewModel);
        viewModel.setSubtitle(getResources().getString(R.string.app_management));
        stopButton = findViewById(R.id.stop);
        uninstallButton = findViewById(R.id.uninstall);
        operateView = findViewById(R.id.operation_view);
        cancleButton = findViewById(R.id.cancle);
        operationButton = findViewById(R.id.operation);
        selectAllButton = findViewById(R.id.select_all);
        backButton = findViewById(R.id.back);
        cancelButton = findViewById(R.id.cancel);
        operationText = new OperationText(getResources().getString(R.string.app_management), 0);
        gifView = (GifView) findViewById(R.id.gifview);
        loadView = findViewById(R.id.loading);
        gifView.setMovieResource(R.mipmap.running);
        mRefreshLayout = findViewById(R.id.layout_swipe_refresh);
        final LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        final View detailView = inflater.inflate(R.layout.app_info_dialog, null);


        stopButton.setOnClickListener(this);
        uninstallButton.setOnClickListener(this);
        cancleButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
        operationButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        mRecyclerView = findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // 1 is the vertical orientation constant, so a divider is drawn between rows.
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, 1));

        mAdapter = new AppAdapter(this);
        // The adapter starts with the empty initial vector until loadData delivers the apps.
        mAdapter.setItems(appList);
        mRecyclerView.setAdapter(mAdapter);

        // A row's button uninstalls that row's app at once, in any mode, looking it up by position
        // in appList.
        mAdapter.setOnButtonClickListener(new AppAdapter.OnAppClickListener() {
            @Override
            public void onClick(View v, int position) {
                AppProcessUtils.uninstallApp(appList.get(position).getPath(),getApplicationContext());
            }
        });

        mAdapter.setOnItemClickListener(new AppAdapter.OnItemEventListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Ignores clicks while no apps are loaded.
                if (appList.size() > 0) {
                    final FileInfo app = appList.get(position);

                    // Plain check mode: any row toggles, and its visible flag records the
                    // selection. With 10 apps all picked, 10 == 10, so isSelectAll becomes true.
                    if (mAdapter.showCheck) {
                        app.setVisible(!app.isVisible());

                        mAdapter.updateItem(app, position);

                        if (app.isVisible()) {
                            selectApps.add(app);
                        } else {
                            selectApps.remove(app);
                        }

                        operationText.setCount(selectApps.size());
                        viewModel.setTitle(operationText.getTextWithCount());

                        if (selectApps.size() == appList.size()) {
                            isSelectAll = true;
                        } else {
                            isSelectAll = false;
                        }

                        viewModel.setEnabled(isSelectAll);

                    } else if (mAdapter.showStopCheck && app.isChecked()) {
                        app.setVisible(!app.isVisible());

                        mAdapter.updateItem(app, position);

                        if (app.isVisible()) {
                            selectApps.add(app);
                        } else {
                            selectApps.remove(app);
                        }

                        // only running apps can be stopped, so "all" means all running apps
                        int count = 0;
                        for (FileInfo appCount : appList) {
                            if (appCount.isChecked()) {
                                count++;
                            }
                        }

                        // Example: 10 apps, 3 of them running and all 3 picked; count is 3 and
                        // selectApps.size() is 3, so isSelectAll is true.
                        if (selectApps.size() == count) {
                            isSelectAll = true;
                        } else {
                            isSelectAll = false;
                        }
                        viewModel.setEnabled(isSelectAll);

                        operationText.setCount(selectApps.size());
                        viewModel.setTitle(operationText.getTextWithCount());
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
                // Fills the info dialog from the long-pressed app and shows it.
                pos = position;
                FileInfo app = appList.get(pos);
                appName.setText(app.getName());
                appImage.setImageDrawable(app.getIcon());
                appVersion.setText(app.getPlaytime());
                appMemory.setText(app.getModifyTime() == null ? "" : app.getModifyTime());
                appSize.setText(app.getExtra());
                appModify.setText(app.getSize());
                appInfoDialog.show();
            }
        });

        // A swipe hides and disables the list and starts a reload; the loadData subscriber shows
        // the list again.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mRecyclerView.setEnabled(false);
                mRecyclerView.setVisibility(View.GONE);
                isRefresh = true;
                loadData();
            }
        });

        appInfoDialog = new Dialog(this, R.style.aboutDialog);
        appInfoDialog.setContentView(R.layout.app_info_dialog);
        // With cancelable off, the back key and outside touches do not close the dialog; only the
        // OK button dismisses it.
        appInfoDialog.setCancelable(false);
        appName = (TextView) appInfoDialog.findViewById(R.id.app_name);
        appImage = (ImageView) appInfoDialog.findViewById(R.id.app_image);
        appVersion = (TextView) appInfoDialog.findViewById(R.id.app_version_text);
        appMemory = (TextView) appInfoDialog.findViewById(R.id.app_memory_text);
        appSize = (TextView) appInfoDialog.findViewById(R.id.app_size_text);
        appModify = (TextView) appInfoDialog.findViewById(R.id.app_modify_text);
        okButton = (Button) appInfoDialog.findViewById(R.id.detail_ok);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appInfoDialog.dismiss();
            }
        });

        // Package-removed broadcasts carry a package: URI, so the filter needs the package data
        // scheme to match them. The receiver is registered here and unregistered in onDestroy, so
        // it lasts as long as the activity.
        mUninstallReceiver = new UninstallReceiver();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addDataScheme("package");
        registerReceiver(mUninstallReceiver, intentFilter);

        // The loading view stays visible until the first loadData result hides it.
        loadView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mUninstallReceiver);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads each time the activity starts, so the list is read again whenever it becomes
        // visible.
        loadData();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning false leaves the touch event unconsumed.
        return false;
    }

    /**
     * Rebuilds selectApps from scratch so it cannot hold duplicates. In stop mode only running
     * apps are changed. Example: 10 apps, 3 running, stop mode, isSelect true gives 3 selected and
     * a title count of 3.
     */
    public void selectAll(boolean isSelect){
        selectApps.clear();
        viewModel.setEnabled(isSelect);

        for (FileInfo app : appList) {
            if (mAdapter.showStopCheck) {
                if(app.isChecked()){
                    app.setVisible(isSelect);
                    if(app.isVisible()){
                        selectApps.add(app);
                    }
                }
            }else{
                app.setVisible(isSelect);
                if(app.isVisible()){
                    selectApps.add(app);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
        operationText.setCount(selectApps.size());
        viewModel.setTitle(operationText.getTextWithCount());
    }

    /**
     * Removes an uninstalled app from the list when the system reports the package removal.
     */
    private class UninstallReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // data string has the form "package:<name>"
            String packageName = intent.getDataString();
            // lastIndexOf returns -1 when there is no colon, and adding 1 makes the substring
            // start at 0, so a value with no colon is kept whole.
            packageName = packageName.substring(packageName.lastIndexOf(":")+1, packageName.length());
            for (FileInfo app : appList) {
                // getPath holds the package name here, the same value passed to
                // killBackgroundProcess and uninstallApp.
                if (app.getPath().equals(packageName)) {
                    // Removal uses the app's current index (the adapter shows appList itself); the
                    // loop stops at the first match because package names are compared as whole
                    // strings.
                    mAdapter.removeItem(appList.indexOf(app));
                    // Leaves any open check mode and clears the selection, which might still hold
                    // the removed app.
                    cancel();
                    break;
                }
            }
        }
    }
}
