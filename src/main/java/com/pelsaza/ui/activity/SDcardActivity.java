package com.pelsaza.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelsaza.binding.SdcardActivityBinding;
import com.pelsaza.clean.FileSearcher;
import com.pelsaza.clean.FileUtils;
import com.pelsaza.model.AppInfo;
import com.pelsaza.ui.BaseActivity;
import com.pelsaza.ui.adapter.FileAdapter2;
import com.pelsaza.viewmodel.CaptionState;
import com.mobikin.pelsaza.R;

import java.io.File;
import java.util.List;
import java.util.Vector;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * File browser of one storage card, started with the "path" of its root and its "model"
 * ("sdcard" or "exsdcard", which names the title). A tap opens a folder or a file, back goes up to
 * the root. A long press starts the select mode, in which the bottom menu deletes, copies or cuts
 * the selected entries; after copy or cut the user opens the target folder and pastes there with
 * the operation button (copy) or the second one (move). The add button makes a new folder.
 */
public class SDcardActivity extends BaseActivity {

    private String rootPath;
    private String currentPath;
    private String model;
    private CaptionState state;
    private FileAdapter2 adapter;

    private View loadingView;
    private SwipeRefreshLayout refreshLayout;
    private TextView titleText;
    private View backButton, cancelButton, searchButton, topMenu, searchMenu;
    private CheckBox selectAll;
    private EditText searchText;
    private View[] operationViews;
    private Button pasteButton, moveButton, pasteCancelButton;
    private View divider;

    private boolean selectMode;
    /** Paths copied or cut, waiting for a paste. */
    private Vector<String> clipboard = new Vector<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdcardActivityBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_sdcard);
        state = new CaptionState(false, false);
        binding.setState(state);
        model = getIntent().getStringExtra("model");
        rootPath = getIntent().getStringExtra("path");
        if (rootPath == null) {
            rootPath = Environment.getExternalStorageDirectory().getPath();
        }

        loadingView = findViewById(R.id.loading);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_swipe_refresh);
        titleText = (TextView) findViewById(R.id.sdcard_title);
        backButton = findViewById(R.id.sdcard_back);
        cancelButton = findViewById(R.id.sdcard_cancel);
        searchButton = findViewById(R.id.sdcard_search);
        topMenu = findViewById(R.id.top_menu);
        searchMenu = findViewById(R.id.search_menu);
        searchText = (EditText) findViewById(R.id.search_text);
        selectAll = (CheckBox) findViewById(R.id.select_all);
        operationViews = new View[]{findViewById(R.id.sdcard_delete), findViewById(R.id.sdcard_copy),
                findViewById(R.id.sdcard_cut), findViewById(R.id.sdcard_add)};
        pasteButton = (Button) findViewById(R.id.operation);
        moveButton = (Button) findViewById(R.id.operation2);
        pasteCancelButton = (Button) findViewById(R.id.sdcard_cancle);
        divider = findViewById(R.id.devistion);

        adapter = new FileAdapter2(this);
        adapter.setOnItemClickListener(new FileAdapter2.ItemEventListener() {
            @Override
            public void onItemClick(View view, int position) {
                AppInfo item = adapter.files.get(position);
                if (selectMode) {
                    item.setSelected(!item.isSelected());
                    adapter.notifyItemChanged(position);
                } else if ("folder".equals(item.getVersion())) {
                    load(item.getSummary());
                } else {
                    FileUtils.openFile(new File(item.getSummary()), SDcardActivity.this);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
                adapter.files.get(position).setSelected(true);
                setSelectMode(true);
            }
        });
        adapter.setOnButtonClickListener(new FileAdapter2.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                Vector<String> paths = new Vector<String>();
                paths.add(adapter.files.get(position).getSummary());
                confirmDelete(paths);
            }
        });
        adapter.setFiles(new Vector<AppInfo>());
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load(currentPath);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectMode(false);
            }
        });
        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (AppInfo item : adapter.files) {
                    item.setSelected(selectAll.isChecked());
                }
                state.setEnabled(selectAll.isChecked());
                adapter.notifyDataSetChanged();
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topMenu.setVisibility(View.GONE);
                searchMenu.setVisibility(View.VISIBLE);
            }
        });
        findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileSearcher searcher = new FileSearcher(getApplicationContext());
                searcher.search(searchText.getText().toString(), currentPath);
                adapter.setFiles(searcher.getResults());
            }
        });
        View.OnClickListener closeSearch = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchMenu.setVisibility(View.GONE);
                topMenu.setVisibility(View.VISIBLE);
                load(currentPath);
            }
        };
        findViewById(R.id.search_back).setOnClickListener(closeSearch);
        findViewById(R.id.search_cancel).setOnClickListener(closeSearch);

        findViewById(R.id.sdcard_deletebutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasSelection()) {
                    confirmDelete(selectedPaths());
                }
            }
        });
        findViewById(R.id.sdcard_copybutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPaste(false);
            }
        });
        findViewById(R.id.sdcard_cutbutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPaste(true);
            }
        });
        findViewById(R.id.sdcard_addbutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askFolderName();
            }
        });
        pasteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runOnFiles(clipboard, new Func1<String, Object>() {
                    @Override
                    public Object call(String path) {
                        return FileUtils.pasteFile(getApplicationContext(), currentPath, path);
                    }
                });
            }
        });
        moveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runOnFiles(clipboard, new Func1<String, Object>() {
                    @Override
                    public Object call(String path) {
                        return FileUtils.moveToDirectory(getApplicationContext(), currentPath, path);
                    }
                });
            }
        });
        pasteCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPasteMenu(false, false);
            }
        });

        load(rootPath);
    }

    /** Lists the folder off the main thread and shows it. */
    private void load(final String path) {
        currentPath = path;
        loadingView.setVisibility(View.VISIBLE);
        Observable.just(path)
                .map(new Func1<String, Vector<AppInfo>>() {
                    @Override
                    public Vector<AppInfo> call(String p) {
                        return FileUtils.listFileItems(p, getApplicationContext());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Vector<AppInfo>>() {
                    @Override
                    public void call(Vector<AppInfo> items) {
                        adapter.setFiles(items != null ? items : new Vector<AppInfo>());
                        String title = path.equals(rootPath)
                                ? getString("exsdcard".equals(model) ? R.string.exsdcard : R.string.sdcard)
                                : new File(path).getName();
                        state.setCaption(title);
                        titleText.setText(title);
                        loadingView.setVisibility(View.GONE);
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    private void goBack() {
        if (selectMode) {
            setSelectMode(false);
        } else if (!currentPath.equals(rootPath)) {
            load(new File(currentPath).getParent());
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    private void setSelectMode(boolean on) {
        selectMode = on;
        if (!on) {
            for (AppInfo item : adapter.files) {
                item.setSelected(false);
            }
            selectAll.setChecked(false);
        }
        backButton.setVisibility(on ? View.GONE : View.VISIBLE);
        searchButton.setVisibility(on ? View.GONE : View.VISIBLE);
        cancelButton.setVisibility(on ? View.VISIBLE : View.GONE);
        selectAll.setVisibility(on ? View.VISIBLE : View.GONE);
        adapter.setShowCheck(on);
    }

    private Vector<String> selectedPaths() {
        Vector<String> paths = new Vector<String>();
        for (AppInfo item : adapter.files) {
            if (item.isSelected()) {
                paths.add(item.getSummary());
            }
        }
        return paths;
    }

    private boolean hasSelection() {
        if (selectedPaths().isEmpty()) {
            Toast.makeText(this, R.string.select_hint, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /** Copy or cut: keeps the selected paths until the user pastes them in another folder. */
    private void startPaste(boolean cut) {
        if (hasSelection()) {
            clipboard = selectedPaths();
            setSelectMode(false);
            showPasteMenu(true, cut);
        }
    }

    private void showPasteMenu(boolean show, boolean cut) {
        for (View view : operationViews) {
            view.setVisibility(show ? View.GONE : View.VISIBLE);
        }
        pasteCancelButton.setVisibility(show ? View.VISIBLE : View.GONE);
        divider.setVisibility(show ? View.VISIBLE : View.GONE);
        pasteButton.setVisibility(show && !cut ? View.VISIBLE : View.GONE);
        moveButton.setVisibility(show && cut ? View.VISIBLE : View.GONE);
    }

    private void confirmDelete(final List<String> paths) {
        final Dialog dialog = new Dialog(this, R.style.aboutDialog);
        dialog.setContentView(R.layout.delete_dialog);
        dialog.findViewById(R.id.delete_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.delete_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                runOnFiles(paths, new Func1<String, Object>() {
                    @Override
                    public Object call(String path) {
                        return FileUtils.deleteDirCancellable(path);
                    }
                });
            }
        });
        dialog.show();
    }

    private void askFolderName() {
        final EditText nameText = new EditText(this);
        new AlertDialog.Builder(this)
                .setTitle(R.string.add)
                .setView(nameText)
                .setNegativeButton(R.string.no, null)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (FileUtils.createFolder(nameText.getText().toString(), currentPath)) {
                            load(currentPath);
                        } else {
                            Toast.makeText(SDcardActivity.this, R.string.folderrename_hint, Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .show();
    }

    /** Runs one file operation on each path off the main thread, then shows the folder anew. */
    private void runOnFiles(final List<String> paths, final Func1<String, Object> operation) {
        loadingView.setVisibility(View.VISIBLE);
        Observable.from(new Vector<String>(paths))
                .map(operation)
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Object>>() {
                    @Override
                    public void call(List<Object> done) {
                        setSelectMode(false);
                        showPasteMenu(false, false);
                        load(currentPath);
                    }
                });
    }
}
