/*
 * Scans storage for removable entries, shows them grouped in an expandable list, lets the user
 * tick whole groups or single entries, and deletes the ticked ones behind a progress dialog.
 * onCreate wires the views, adapter, dialog and listeners, then calls initData, which runs
 * GarbageScanner.scanAll on an io thread and hands the results to the adapter on the main thread.
 * The click handlers read parents and childs by group and child position and keep selectFiles in
 * step with the checkboxes. The Clean button deletes each selected entry off the main thread,
 * advances the bar per item on the main thread, and rescans after the last item.
 */
package com.pelsaza.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelsaza.clean.GarbageScanner;
import com.pelsaza.clean.SizeFormatter;
import com.pelsaza.model.ItemInfo;
import com.pelsaza.ui.BaseActivity;
import com.pelsaza.ui.adapter.CleanStorageAdapter;
import com.mobikin.pelsaza.R;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CleanStorageActivity extends BaseActivity {

    private TextView cleanText;
    private View loadingView;
    private ExpandableListView listView;
    private Button cleanButton;
    private ImageButton backButton;

    private CleanStorageAdapter mAdapter;

    /**
     * Group rows by group position; this same Vector is passed to the GarbageScanner constructor,
     * and the click handlers index it with the adapter's group positions.
     */
    private List<ItemInfo> parents = new Vector<ItemInfo>();
    /**
     * One child list per group, stored at the same index as its group in parents.
     */
    private List<List<ItemInfo>> childs = new Vector<List<ItemInfo>>();
    /**
     * A child can be added here more than once, since each child click re-adds every checked
     * sibling; unticking it drops every copy.
     */
    private List<ItemInfo> selectFiles = new Vector<ItemInfo>();

    private GarbageScanner cleanStorageData;
    private Dialog progressDialog;
    /**
     * Deletions finished in the current run; compared with the bar's max to detect the last one.
     */
    private int currentProgress;
    private ProgressBar operationProgressBar;
    private Button progressCancelButton;

    /**
     * The running delete pipeline, assigned only when Clean starts a run; the dialog's cancel
     * button unsubscribes it.
     */
    private Subscription subscription;
    private long cleanStorage;

    /**
     * Rescans storage and refreshes the header size and the adapter; runs once at the end of
     * onCreate and again after every completed delete run.
     */
    public void initData() {
        cleanStorage = 0;
        // The scan refills the lists the adapter shows, so the list stays hidden until it is done.
        listView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        // One dummy value makes the map run the blocking scan exactly once on the io scheduler,
        // and the subscriber then updates views on the main thread.
        Observable.just("")
                .map(new Func1<String, Object>() {

                    @Override
                    public Object call(String s) {
                        cleanStorageData.scanAll(getApplicationContext());
                        // The emitted value is ignored; the subscriber only needs the signal that
                        // the scan has finished.
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        cleanText.setText(SizeFormatter.format(cleanStorageData.getTotalSize()));
                        // The adapter is filled from GarbageScanner's static getters, not from the
                        // parents and childs fields.
                        mAdapter.setData(GarbageScanner.getItems(), GarbageScanner.getGroups());
                        listView.setVisibility(View.VISIBLE);
                        loadingView.setVisibility(View.GONE);
                    }
                });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean_storage);
        cleanText = (TextView) findViewById(R.id.clean_storage);
        loadingView = findViewById(R.id.loading);
        listView = (ExpandableListView) findViewById(R.id.expand_list);
        cleanButton = (Button) findViewById(R.id.clean);
        backButton = (ImageButton) findViewById(R.id.back);

        mAdapter = new CleanStorageAdapter(getApplicationContext());
        progressDialog = new Dialog(this, R.style.aboutDialog);
        progressDialog.setContentView(R.layout.progress_dialog);
        // Not cancelable, so the back key cannot hide the dialog during deletion; only the cancel
        // button closes it.
        progressDialog.setCancelable(false);
        operationProgressBar = (ProgressBar) progressDialog.findViewById(R.id.progress);
        progressCancelButton = (Button) progressDialog.findViewById(R.id.progress_cancel);
        progressCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After unsubscribing, the count never reaches the max, so the rescan and
                // selectFiles.clear() at the end of a run do not happen; entries already deleted
                // stay deleted.
                if (!subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                }
                progressDialog.dismiss();
            }
        });
        cleanStorageData = new GarbageScanner(parents, childs, getApplicationContext());

        mAdapter.setOnCheckBoxClickListener(new CleanStorageAdapter.OnCheckBoxClickListener() {
            @Override
            public void onCheckBoxClick(int groupPosition) {
                ItemInfo itemInfo = parents.get(groupPosition);
                // Toggles the group, then forces every child to the group's new state.
                itemInfo.setChecked(!itemInfo.isChecked());
                for (ItemInfo item : childs.get(groupPosition)) {
                    item.setChecked(itemInfo.isChecked());
                }
                if (itemInfo.isChecked()) {
                    // Adds all children, including any already present from child clicks;
                    // removeAll on unticking drops every copy.
                    selectFiles.addAll(childs.get(groupPosition));
                } else {
                    selectFiles.removeAll(childs.get(groupPosition));
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        listView.setGroupIndicator(null);
        listView.setAdapter(mAdapter);
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning false keeps the list's normal expand and collapse behavior.
                Log.i("=========", "select");
                return false;
            }
        });
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                ItemInfo selectItem = childs.get(groupPosition).get(childPosition);
                // Toggles one child, then walks all its siblings to resync selectFiles and count
                // how many are checked.
                selectItem.setChecked(!selectItem.isChecked());
                int count = 0;
                for (ItemInfo item : childs.get(groupPosition)) {
                    if (item.isChecked()) {
                        count++;
                        selectFiles.add(item);
                    } else {
                        // The singleton lets removeAll drop every copy of this item, where remove
                        // would drop only one.
                        selectFiles.removeAll(Collections.singleton(item));
                    }
                }
                // the group is checked only when all of its children are
                if (count == childs.get(groupPosition).size()) {
                    parents.get(groupPosition).setChecked(true);
                } else {
                    parents.get(groupPosition).setChecked(false);
                }
                mAdapter.notifyDataSetChanged();
                return false;
            }
        });

        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection shows a centered hint and deletes nothing.
                if (selectFiles.size() == 0) {
                    Toast toast = Toast.makeText(CleanStorageActivity.this, CleanStorageActivity.this.getResources().getString(R.string.select_hint), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    currentProgress = 0;
                    // The max counts duplicates too; for example, three entries in selectFiles
                    // make the dialog close after the third callback.
                    operationProgressBar.setMax(selectFiles.size());
                    operationProgressBar.setProgress(currentProgress);
                    progressDialog.show();
                    // Emits each selected entry in list order and deletes the path held in its
                    // summary on the io thread.
                    subscription = Observable.from(selectFiles)
                            .map(new Func1<ItemInfo, Object>() {
                                @Override
                                public Object call(ItemInfo itemInfo) {
                                    GarbageScanner.deleteRecursive(itemInfo.getSummary());
                                    return null;
                                }
                            })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Object>() {
                                @Override
                                public void call(Object o) {
                                    currentProgress++;
                                    operationProgressBar.setProgress(currentProgress);
                                    // On the last item, the adapter drops selected rows, the
                                    // dialog closes and a rescan starts; initData returns before
                                    // that scan finishes, so the notify below shows the adapter's
                                    // data from before the rescan.
                                    if (currentProgress == operationProgressBar.getMax()) {
                                        mAdapter.removeSelected();
                                        progressDialog.dismiss();
                                        initData();
                                        mAdapter.notifyDataSetChanged();
                                        selectFiles.clear();
                                    }
                                }
                            });
                }

            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CleanStorageActivity.this.finish();
            }
        });
        // The first scan starts as soon as the views and listeners are in place.
        initData();
    }
}
