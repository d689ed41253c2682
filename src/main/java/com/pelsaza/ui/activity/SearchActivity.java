package com.pelsaza.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.pelsaza.binding.ActivitySearchBinding;
import com.pelsaza.clean.FileSearcher;
import com.pelsaza.clean.FileUtils;
import com.pelsaza.model.AppInfo;
import com.pelsaza.ui.BaseActivity;
import com.pelsaza.ui.adapter.FileAdapter2;
import com.pelsaza.viewmodel.HeaderFooterState;
import com.mobikin.pelsaza.R;

import java.io.File;
import java.util.Vector;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Finds files and folders whose names contain the typed keyword anywhere on the primary storage.
 * While it searches, the loading view and the cancel button show (header); the results list
 * shows once it is done (footer). A found folder opens in the SD card browser, a file in its
 * viewer app; a row's delete button deletes it.
 */
public class SearchActivity extends BaseActivity {

    private ActivitySearchBinding binding;
    private HeaderFooterState state;
    private FileAdapter2 adapter;
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_search);
        state = new HeaderFooterState(false, false);
        binding.setSearchState(state);

        adapter = new FileAdapter2(this);
        adapter.setOnItemClickListener(new FileAdapter2.ItemEventListener() {
            @Override
            public void onItemClick(View view, int position) {
                AppInfo item = adapter.files.get(position);
                if ("folder".equals(item.getVersion())) {
                    Intent i = new Intent(SearchActivity.this, SDcardActivity.class);
                    i.putExtra("path", item.getSummary());
                    i.putExtra("model", "sdcard");
                    startActivity(i);
                } else {
                    FileUtils.openFile(new File(item.getSummary()), SearchActivity.this);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
        adapter.setOnButtonClickListener(new FileAdapter2.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                FileUtils.deleteDirCancellable(adapter.files.get(position).getSummary());
                adapter.removeItem(position);
                adapter.notifyItemRemoved(position);
            }
        });
        adapter.setFiles(new Vector<AppInfo>());
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setAdapter(adapter);

        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        binding.searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(binding.searchText.getText().toString());
            }
        });
        binding.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (subscription != null) {
                    subscription.unsubscribe();
                }
                showSearching(false);
            }
        });
    }

    private void showSearching(boolean searching) {
        state.setHeaderVisible(searching);
        state.setFooterVisible(!searching);
        state.refreshHeader();
        state.refreshFooter();
    }

    private void search(final String query) {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        showSearching(true);
        final File root = Environment.getExternalStorageDirectory();
        subscription = Observable.just(root)
                .map(new Func1<File, Vector<AppInfo>>() {
                    @Override
                    public Vector<AppInfo> call(File dir) {
                        FileSearcher searcher = new FileSearcher(getApplicationContext());
                        searchTree(searcher, query, dir);
                        return searcher.getResults();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Vector<AppInfo>>() {
                    @Override
                    public void call(Vector<AppInfo> results) {
                        adapter.setFiles(results);
                        showSearching(false);
                    }
                });
    }

    /** FileSearcher looks into one folder at a time; this walks it through every subfolder. */
    private void searchTree(FileSearcher searcher, String query, File dir) {
        searcher.search(query, dir.getPath());
        File[] children = dir.listFiles();
        // a cancelled search's io thread is interrupted by the unsubscribe
        if (children == null || Thread.currentThread().isInterrupted()) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                searchTree(searcher, query, child);
            }
        }
    }
}
