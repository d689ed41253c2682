/*
 * Shows the device's documents in a list and lets the user open, delete, copy, rename and inspect
 * them. loadData waits for a MediaScanClient scan to finish, queries DocumentManager on an I/O
 * thread, and hands the result to the adapter and fileList on the main thread. The header's delete
 * and copy buttons enter a selection mode in which item taps toggle membership in selectFiles, and
 * the operation button runs the chosen action over that set behind a progress dialog. A long press
 * outside selection mode opens a four-item menu acting on the item at pos. Every Rx job is stored
 * in subscription, so the latest one can be cancelled.
 */
package com.pelsaza.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelsaza.binding.FileBrowserBinding;
import com.pelsaza.clean.DocumentManager;
import com.pelsaza.clean.FileUtils;
import com.pelsaza.clean.MediaScanClient;
import com.pelsaza.clean.SizeFormatter;
import com.pelsaza.model.AppInfo;
import com.pelsaza.ui.BaseActivity;
import com.pelsaza.ui.adapter.FileAdapter;
import androidx.recyclerview.widget.DividerItemDecoration;
import com.pelsaza.ui.viewGroup.GifView;
import com.pelsaza.ui.viewGroup.OperationText;
import com.pelsaza.viewmodel.ListState;
import com.mobikin.pelsaza.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Holds all list, selection and dialog state for the screen. It is its own click and touch
 * listener, so onClick and onTouch dispatch on view id.
 */
public class DocumentActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    private View topMenuView;
    private View searchMenuView;
    private View copyView;
    private View deleteView;
    private View operationView;
    private ImageButton cancelButton;
    private Button cancleButton;
    private EditText searchText;
    private Button search;
    private Button searchCancelButton;
    private ImageButton searchButton;
    private ImageButton searchBackButton;
    private CheckBox selectAllButton;
    private Button operation;
    private ImageButton backButton;
    private ImageButton deleteButton;
    private ImageButton copyButton;
    private GifView gifView;
    /**
     * Entries shown in the list. Item callbacks index it by adapter position, so it is replaced
     * together with the adapter's items after every load or search. Package-visible for the
     * ScanSdReceiver helpers.
     */
    Vector<AppInfo> fileList = new Vector<>();
    /**
     * Items picked for the next delete or copy. Item taps, selectAll and the long-press menu fill
     * it; cancel, selectAll and the end of a delete empty it.
     */
    private Vector<AppInfo> selectFiles = new Vector<>();
    private ProgressBar operationProgressBar;
    private Dialog progressDialog;
    private OperationText operationText ;
    /**
     * Number of items the running delete or copy has handled, successes and failures alike.
     * Reaching the progress bar's max marks the batch as done.
     */
    private int currentProgress;
    private EditText renameText;
    /**
     * Position of the last long-pressed item. The action menu and the rename callback both read
     * the entry at this index.
     */
    private int pos;
    FileAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Most recent Rx job. Each new load, search, copy, rename or delete overwrites it, so the
     * progress and search cancel buttons only stop the latest one.
     */
    private Subscription subscription;

    /**
     * True while the list is in selection mode. Checkboxes are shown, taps toggle selection
     * instead of opening files, and onStart skips reloading.
     */
    private boolean isCheckBoxVisibility = false;
    private boolean isSelectAll;
    /**
     * True while the search bar is shown; it keeps onStart from replacing search results with a
     * full reload.
     */
    private boolean isSearch = false;
    SwipeRefreshLayout mRefreshLayout ;
    private boolean isRefresh = false ;

    /**
     * Set when a delete starts from the header, an item's delete button or the menu. When the
     * delete dialog is refused or the delete finishes, cancel() runs only if this is true.
     */
    private boolean isDeletes;
    private AlertDialog.Builder builder;
    private TextView fileName;
    private ImageView fileImage;
    private TextView filePath;
    private TextView fileSize;
    private TextView fileType;
    private TextView fileModify;
    private TextView fileReadable;
    private TextView fileWriteable;
    private Button detailOkButton;
    private Dialog renameDialog;
    private Dialog deleteDialog;
    private Button renameCancelButton;
    private Button renameOkButton;
    private Button deleteCancelButton;
    private Button deleteOkButton;
     /**
      * Read by the ScanSdReceiver helper that loads documents. loadData and the search create
      * their own DocumentManager instead.
      */
     DocumentManager documentData = new DocumentManager() ;
    /**
     * Loading indicator. It is visible from init until a load or search result arrives, or until
     * the search is cancelled.
     */
    View loadView;
    private Dialog fileInfoDialog;
    private Button progressCancelButton;

    /**
     * Registers ScanSdReceiver for media scanner start and finish events on file URIs, then
     * broadcasts ACTION_MEDIA_MOUNTED for the external storage root. Registration comes first so
     * events caused by the broadcast can reach the receiver.
     */
    private void scanSdCard() {

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_STARTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        intentFilter.addDataScheme("file");
        DocumentActivity.ScanSdReceiver receiver = new DocumentActivity.ScanSdReceiver();
        registerReceiver(receiver, intentFilter);
        sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://"
                                + Environment.getExternalStorageDirectory().getAbsolutePath())
                )
        );

    }

    public class ScanSdReceiver extends BroadcastReceiver {

        // Outer activity, reachable from the helper classes in this package.
        final DocumentActivity activity = DocumentActivity.this;

        @Override
        public void onReceive(Context context, Intent intent) {

        }
    }

    /**
     * Runs the operation named by operationTitle, compared against the localized delete and copy
     * strings that onClick stored in operationText; any other title does nothing. With no
     * selection, a centered toast asks the user to pick files. Delete only opens the confirmation
     * dialog, whose OK button does the work.
     */
    public void Operation(String operationTitle) {
        if (selectFiles.isEmpty()) {
            Toast toast = Toast.makeText(DocumentActivity.this, getResources().getString(R.string.select_hint), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {

            if (operationTitle.equals(getResources().getString(R.string.delete))) {

                deleteDialog.show();

            } else if (operationTitle.equals(getResources().getString(R.string.copy))) {
                // For a copy, the bar's max is the selection size. For example, 3 files give max
                // 3, and the dialog closes and selection mode ends when the third result arrives.
                progressDialog.show();
                operationProgressBar.setMax(selectFiles.size());
                currentProgress = 0;
                operationProgressBar.setProgress(currentProgress);


                // Each file is copied on an I/O thread and each result is handled on the main
                // thread, so the adapter and progress bar are only touched there.
                subscription = Observable.from(selectFiles)
                        .map(new Func1<AppInfo, AppInfo>() {
                            @Override
                            public AppInfo call(AppInfo appInfo) {
                                return DocumentManager.copyFile(appInfo,DocumentActivity.this.getApplicationContext());
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<AppInfo>() {
                            @Override
                            public void call(AppInfo appInfo) {
                                // A null result counts toward progress but adds no row, so failed
                                // copies still let the batch finish.
                                if (appInfo != null)
                                    mAdapter.putItem(appInfo);
                                currentProgress++;
                                operationProgressBar.setProgress(currentProgress);
                                if (currentProgress == operationProgressBar.getMax()) {
                                    progressDialog.dismiss();
                                    cancel();
                                }

                            }
                        })
                ;
            }
        }
    }

    /**
     * Leaves selection mode and restores the normal header: refresh is re-enabled, checkboxes and
     * the operation bar are hidden, and back and search are shown. selectAll(false) unmarks every
     * entry, and the subtitle shows the current fileList size.
     */
    public void cancel() {
        mRefreshLayout.setEnabled(true) ;
        isDeletes = false;
        isCheckBoxVisibility = false;
        mAdapter.setShowCheck(isCheckBoxVisibility);
        musicViewModel.setContentVisible(false);
        musicViewModel.setFooterVisible(true);
        operationView.setVisibility(View.GONE);
        isSelectAll = false;
        operationText.setCount(0);
        selectAll(isSelectAll);
        backButton.setVisibility(View.VISIBLE);
        searchButton.setVisibility(View.VISIBLE);
        selectFiles.clear();
        musicViewModel.setSubtitle(getResources().getString(R.string.document) + " ( " + fileList.size() + " )");
    }

    /**
     * Hides the soft keyboard for this activity's window, then empties the adapter. The window
     * token comes from the decor view, so it is available even when no view has focus.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        // Each caller in this class refills the adapter next, either through loadData or with the
        // search results.
        mAdapter.clearItems();


    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the content view is set, because Android rejects window features
        // requested afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Data binding inflates the layout and returns its binding. The ListState passed to
        // setModel then drives the header's title, subtitle and visibility from code.
        FileBrowserBinding fileBrowserBinding = DataBindingUtil.setContentView(DocumentActivity.this,R.layout.activity_document) ;
         musicViewModel = new ListState(false,false,false,false) ;
         fileBrowserBinding.setModel(musicViewModel);
        musicViewModel.setSubtitle(getResources().getString(R.string.document));

        init();
    }





    /**
     * View model bound to the layout. Every header change in this class, including title,
     * subtitle, counts and visibility, goes through it.
     */
    ListState musicViewModel ;
    /**
     * Looks up views, wires listeners, creates the adapter, and builds the progress, detail,
     * rename and delete dialogs plus the long-press menu. It must run before any load result or
     * click arrives, since those callbacks use the fields it sets.
     */
    public void init() {


        topMenuView = findViewById(R.id.top_menu);
        searchMenuView = findViewById(R.id.search_menu);
        LayoutInflater layoutInflater = LayoutInflater.from(getApplicationContext());
        layoutInflater.inflate(R.layout.rename_dialog,null);
        layoutInflater.inflate(R.layout.progress_dialog,null);
        layoutInflater.inflate(R.layout.file_info_dialog,null);

        operationView = findViewById(R.id.operation_view);
        backButton = (ImageButton) findViewById(R.id.back);
        deleteView = (View)findViewById(R.id.delete);
        copyView = (View)findViewById(R.id.copy);
        deleteButton = (ImageButton) findViewById(R.id.deletebutton);
        copyButton = (ImageButton) findViewById(R.id.copybutton);

        cancelButton = (ImageButton) findViewById(R.id.cancel);
         cancleButton = (Button)findViewById(R.id.cancle) ;
        searchButton = (ImageButton) findViewById(R.id.search);
        selectAllButton = (CheckBox) findViewById(R.id.select_all);
        operation = (Button) findViewById(R.id.operation);

        searchBackButton = (ImageButton) findViewById(R.id.search_back);
        searchCancelButton = (Button) findViewById(R.id.search_cancel);
        searchText = (EditText) findViewById(R.id.search_text);
        search = (Button) findViewById(R.id.search_button);
        layoutInflater.inflate(R.layout.delete_dialog,null);
        gifView = (GifView) findViewById(R.id.gifview);
        loadView = findViewById(R.id.loading) ;
        gifView.setMovieResource(R.mipmap.running);

         mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_swipe_refresh);

        // All header controls report to onClick; the ones with press images also report to
        // onTouch.
        deleteButton.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        copyView.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        cancleButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
        operation.setOnClickListener(this);
        backButton.setOnClickListener(this);
        searchBackButton.setOnClickListener(this);
        search.setOnClickListener(this);
        searchCancelButton.setOnClickListener(this);
        deleteView.setOnTouchListener(this);
        deleteButton.setOnTouchListener(this);
        copyView.setOnTouchListener(this);
        copyButton.setOnTouchListener(this);
        backButton.setOnTouchListener(this);
        search.setOnTouchListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The second argument, 1, is DividerItemDecoration.VERTICAL, which draws a divider between
        // rows.
        mRecyclerView.addItemDecoration(new DividerItemDecoration(
                this, 1));
        mAdapter = new FileAdapter(DocumentActivity.this);
        // Starts with the empty fileList; loadData supplies the real items.
        mAdapter.setItems(fileList);
        mAdapter.setShowCheck(isCheckBoxVisibility);
        mRecyclerView.setAdapter(mAdapter);
        // An item's own delete button selects just that item and asks for confirmation. isDeletes
        // makes the dialog's close path run cancel().
        mAdapter.setOnButtonClickListener(new FileAdapter.ItemDeleteListener() {
            @Override
            public void onClick(View v, final int position) {
                selectFiles.add(fileList.get(position));
                deleteDialog.show();
                isDeletes = true;
            }
        });
        // Holds the current operation name and selected count; its text becomes the header title
        // in selection mode.
        operationText = new OperationText(null,0) ;
        mAdapter.setOnItemClickListener(new FileAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Outside selection mode, a tap opens the file whose path is getSummary().
                if (!isCheckBoxVisibility) {
                    AppInfo appInfo = fileList.get(position);
                    FileUtils.openFile(new File(appInfo.getSummary()),DocumentActivity.this.getApplicationContext());
                } else {
                    AppInfo appInfo = fileList.get(position);
                    // Toggles the item, redraws its row and keeps selectFiles in step, so the
                    // header title shows the new count.
                    appInfo.setSelected(!appInfo.isSelected());
                    mAdapter.updateItem(appInfo, position);
                    if (appInfo.isSelected()) {
                        selectFiles.add(appInfo);
                    } else {
                        selectFiles.remove(appInfo);
                    }

                    operationText.setCount(selectFiles.size());
                    musicViewModel.setTitle(operationText.getText());

                    // The select-all state follows the counts. For example, 5 of 5 selected sets
                    // it and 4 of 5 clears it, and the view model reflects the result.
                    if (selectFiles.size()==fileList.size()) {
                        isSelectAll = true;
                    } else {
                        isSelectAll = false;
                    }
                    musicViewModel.setEnabled(isSelectAll);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
                // Outside selection mode, a long press remembers the position and opens the action
                // menu; inside it, the press behaves like a tap.
                if (!isCheckBoxVisibility) {
                    pos = position;
                    builder.show();

                } else {
                    AppInfo appInfo = fileList.get(position);
                    appInfo.setSelected(!appInfo.isSelected());
                    mAdapter.updateItem(appInfo, position);
                    if (appInfo.isSelected()) {
                        selectFiles.add(appInfo);
                    } else {
                        selectFiles.remove(appInfo);
                    }
                    operationText.setCount(selectFiles.size());

                    musicViewModel.setTitle(operationText.getText());
                    if (selectFiles.size()==fileList.size()) {
                        isSelectAll = true;
                    } else {
                        isSelectAll = false;
                    }
                    musicViewModel.setEnabled(isSelectAll);
                }
            }
        });

        // Pull to refresh empties the list and reloads it. The spinner stops when the load result
        // arrives in loadData.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true ;
                mAdapter.clearItems();
                loadData();
            }
        });


        // Shared by delete and copy. It cannot be dismissed by back or an outside touch, so it
        // closes only when a batch finishes or through its cancel button.
        progressDialog = new Dialog(DocumentActivity.this, R.style.aboutDialog);
        progressDialog.setContentView(R.layout.progress_dialog);
        progressDialog.setCancelable(false) ;
        operationProgressBar = (ProgressBar)progressDialog.findViewById(R.id.progress);
        progressCancelButton = (Button)progressDialog.findViewById(R.id.progress_cancel) ;
        progressCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the latest job, so items not yet processed are skipped while those already
                // done stay done.
                if (!subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                }
                progressDialog.dismiss();
                cancel();

            }
        });

        // Detail dialog, filled by the long-press menu's fourth entry.
        fileInfoDialog = new Dialog(DocumentActivity.this,R.style.aboutDialog);
        fileInfoDialog.setContentView(R.layout.file_info_dialog);
        fileInfoDialog.setCancelable(false) ;
        fileName = (TextView)fileInfoDialog.findViewById(R.id.filename) ;
        fileImage = (ImageView)fileInfoDialog.findViewById(R.id.fileimage) ;
        filePath = (TextView)fileInfoDialog.findViewById(R.id.filepathtext) ;
        fileSize = (TextView)fileInfoDialog.findViewById(R.id.filesizetext) ;
        fileType = (TextView)fileInfoDialog.findViewById(R.id.filetypetext) ;
        fileModify = (TextView)fileInfoDialog.findViewById(R.id.filemodifytext) ;
        fileReadable =(TextView) fileInfoDialog.findViewById(R.id.filereadabletext) ;
        fileWriteable = (TextView)fileInfoDialog.findViewById(R.id.filewriteabletext) ;

        detailOkButton = (Button)fileInfoDialog.findViewById(R.id.detail_ok);
        detailOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fileInfoDialog.dismiss();
            }
        });


        // Rename dialog, opened by the long-press menu with the current name prefilled.
        renameDialog = new Dialog(DocumentActivity.this,R.style.aboutDialog);
        renameDialog.setContentView(R.layout.rename_dialog);
        renameDialog.setCancelable(false) ;
        renameText = (EditText)renameDialog.findViewById(R.id.editname);

         renameCancelButton = (Button)renameDialog.findViewById(R.id.rename_cancel);
         renameOkButton = (Button)renameDialog.findViewById(R.id.rename_ok);
        renameCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                renameDialog.dismiss();
            }
        });
        renameOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                renameDialog.dismiss();
                // The text is read on the main thread when OK is pressed. The rename runs on an
                // I/O thread against the entry at pos, and the returned entry replaces the row at
                // the same position.
                subscription = Observable.just(renameText.getText().toString())
                        .map(new Func1<String, AppInfo>() {
                            @Override
                            public AppInfo call(String newName) {
                                AppInfo appInfo = fileList.get(pos);
                                return DocumentManager.renameFile(DocumentActivity.this.getApplicationContext(),newName,appInfo);
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<AppInfo>() {
                            @Override
                            public void call(AppInfo appInfo) {

                                mAdapter.updateItem(appInfo, pos);
                            }
                        });
            }
        });

        // Confirmation dialog for every delete path; deletion starts only from its OK button.
        deleteDialog = new Dialog(DocumentActivity.this,R.style.aboutDialog);
        deleteDialog.setContentView(R.layout.delete_dialog);
        deleteDialog.setCancelable(false) ;

         deleteCancelButton = (Button)deleteDialog.findViewById(R.id.delete_cancel);
         deleteOkButton = (Button) deleteDialog.findViewById(R.id.delete_ok);

        deleteCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Also closes the progress dialog and drops the selection, so a refused delete
                // leaves nothing pending. Selection mode ends only when isDeletes is set.
                progressDialog.dismiss();
                deleteDialog.dismiss();
                selectFiles.clear();
                if (isDeletes) {
                    cancel();
                }
            }
        });
        deleteOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                deleteDialog.dismiss();
                // The progress max is the number of selected files. For example, with 4 files the
                // batch ends once four results have arrived, successful or not.
                operationProgressBar.setMax(selectFiles.size());
                currentProgress = 0;
                operationProgressBar.setProgress(currentProgress);

                progressDialog.show();

                 subscription = Observable.from(selectFiles)
                        .map(new Func1<AppInfo, AppInfo>() {
                            @Override
                            public AppInfo call(AppInfo appInfo) {
                                // On API 11 and later, the delete goes through DocumentManager;
                                // earlier versions remove the path with
                                // FileUtils.deleteRecursively. Either way, a failure maps to null.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                    boolean isSuccess = DocumentManager.deleteFile(getApplicationContext(), appInfo.getSummary(),true);
                                    if (isSuccess) {
                                        return appInfo;
                                    } else {
                                        return null;
                                    }
                                } else {
                                    boolean isSuccess = FileUtils.deleteRecursively(appInfo.getSummary());
                                    if (isSuccess) {
                                        return appInfo;
                                    }else {
                                        return null;
                                    }
                                }

                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<AppInfo>() {
                            @Override
                            public void call(AppInfo appInfo) {
                                // Successful deletes are removed at the entry's index in fileList.
                                // This relies on fileList and the adapter's rows being in the same
                                // order.
                                if (appInfo != null) {
                                    mAdapter.removeItem(fileList.indexOf(appInfo));
                                }
                                currentProgress++;
                                operationProgressBar.setProgress(currentProgress);
                                if (currentProgress == operationProgressBar.getMax()){
                                    progressDialog.dismiss();
                                    // The finished batch's selection is dropped so a later
                                    // operation starts empty. cancel() only runs when isDeletes is
                                    // set.
                                    selectFiles.clear();
                                    if (isDeletes){
                                        cancel();
                                    }
                                }

                            }
                        })
                ;
            }
        });



        // Long-press menu. The order of items must match the switch below: 0 delete, 1 copy, 2
        // rename, 3 detail.
        builder = new AlertDialog.Builder(DocumentActivity.this);
        String items[] = new String[]{
                getResources().getString(R.string.delete),
                getResources().getString(R.string.copy),
                getResources().getString(R.string.rename),
                getResources().getString(R.string.detail),
        };
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                final AppInfo appInfo = fileList.get(pos);
                switch (which) {
                    case 0:
                        // A single-item delete reuses the confirmation dialog, and isDeletes makes
                        // its close path run cancel().
                        selectFiles.add(appInfo);
                        deleteDialog.show();
                        isDeletes = true;
                        break;
                    case 1:


                        // Adds this entry, then copies every entry in selectFiles with the same
                        // progress handling as the batch copy. At the end it only clears the
                        // selection and refreshes the count, since this menu is only shown outside
                        // selection mode.
                        selectFiles.add(appInfo);
                        progressDialog.show();
                        operationProgressBar.setMax(selectFiles.size());
                        currentProgress = 0;
                        operationProgressBar.setProgress(currentProgress);


                        subscription = Observable.from(selectFiles)
                                .map(new Func1<AppInfo, AppInfo>() {
                                    @Override
                                    public AppInfo call(AppInfo appInfo) {
                                        return DocumentManager.copyFile(appInfo,DocumentActivity.this.getApplicationContext());
                                    }
                                })
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<AppInfo>() {
                                    @Override
                                    public void call(AppInfo appInfo) {
                                        if (appInfo != null)
                                            mAdapter.putItem(appInfo);
                                        currentProgress++;
                                        operationProgressBar.setProgress(currentProgress);
                                        if (currentProgress == operationProgressBar.getMax()) {
                                            progressDialog.dismiss();
                                            selectFiles.clear();
                                            musicViewModel.setSubtitle(getResources().getString(R.string.document) + " ( " + fileList.size() + " )");
                                        }

                                    }
                                })
                        ;


                        break;
                    case 2:
                        renameText.setFocusable(true);
                        String title = appInfo.getTitle();
                        // The prefilled name drops the extension; for example, report.pdf becomes
                        // report.
                        String name = title.substring(0,title.lastIndexOf(".")) ;
                        renameText.setText(name);
                        renameText.setSelectAllOnFocus(true);
                        renameDialog.show();
                        InputMethodManager imm = (InputMethodManager) getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInputFromInputMethod(renameText.getWindowToken(),0);
                        // The keyboard request is repeated 100 ms later on a timer thread, after
                        // the dialog has had time to show its field.
                        new Timer().schedule(new TimerTask() {

                            @Override
                            public void run() {
                                InputMethodManager inputManager = (InputMethodManager)renameText.getContext().
                                        getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputManager.showSoftInput(renameText, 0);
                            }

                        }, 100);
                        break;
                    case 3:
                        // getSummary() holds the file path. Size, modification time and access
                        // flags are read from that path when the dialog opens, and getVersion()
                        // fills the type row.
                        fileName.setText(appInfo.getTitle());
                        fileImage.setImageDrawable(appInfo.getIcon());
                        filePath.setText(appInfo.getSummary());
                        fileSize.setText(SizeFormatter.getFormattedSize(appInfo.getSummary()));
                        fileType.setText(appInfo.getVersion());
                        // The modification time is shown as year/month/day with 24-hour time.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                        String time = format.format(new Date(new File(appInfo.getSummary()).lastModified()));
                        fileModify.setText(time);
                        fileReadable.setText(new File(appInfo.getSummary()).canRead() ? getResources().getString(R.string.yes):getResources().getString(R.string.no));
                        fileWriteable.setText(new File(appInfo.getSummary()).canWrite() ? getResources().getString(R.string.yes):getResources().getString(R.string.no));
                        fileInfoDialog.show();
                        break;
                }
            }
        });


        // Spinner dialog configured here; the loading indicator actually shown on screen is
        // loadView.
        loadDataDialog = new ProgressDialog(DocumentActivity.this);
        loadDataDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadDataDialog.setTitle("loading");
        // The list starts in the loading state, and the first load result hides it.
        loadView.setVisibility(View.VISIBLE);
    }

    private ProgressDialog loadDataDialog ;
    /**
     * Loads the document list in two stages: a MediaScanClient over the external storage root,
     * then, once its finish callback fires, a DocumentManager query on an I/O thread. The result
     * is applied on the main thread, so the adapter is only changed there.
     */
    public void loadData() {


        String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String sdCardPath = null ;
        if (FileUtils.getSdCardPaths().size()!=0) {
            sdCardPath = FileUtils.getSdCardPaths().get(0);
        }

        final MediaScanClient mediaScanClient = new MediaScanClient(DocumentActivity.this,externalStoragePath,new MediaScanClient.ScanFinishListener() {
            @Override
            public void onScanFinish() {

                subscription = Observable.just("")
                    .map(new Func1<String, Vector<AppInfo>>() {
                        @Override
                        public Vector<AppInfo> call(String s) {
                            return new DocumentManager().getDocuments(DocumentActivity.this.getApplicationContext());
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Vector<AppInfo>>() {
                        @Override
                        public void call(Vector<AppInfo> files) {
                            // The adapter and fileList get the same vector, so item positions
                            // index the same entries.
                            mAdapter.setItems(files);
                            fileList = files;

                            // The subtitle shows the count; for example, 12 documents give the
                            // document label followed by ( 12 ).
                            musicViewModel.setSubtitle(getResources().getString(R.string.document) + " ( " + files.size() + " )");

                            loadView.setVisibility(View.GONE);
                            // Stops the pull-to-refresh spinner started in onRefresh.
                            mRefreshLayout.setRefreshing(false);

                        }
                    });
            }
        });


    }


    @Override
    protected void onStart() {


        super.onStart();

        // The list is reloaded on every start outside search and selection mode, including when
        // the user comes back from an opened file, so changes made elsewhere show up.
        if (!isSearch && !isCheckBoxVisibility) {
            loadData();
        }
    }
    /**
     * Swaps each header button to its pressed image on touch down and back on touch up. Returning
     * false leaves the event unconsumed, so the click still reaches onClick.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (v.getId()) {
            case R.id.back:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    backButton.setImageDrawable(getResources().getDrawable(R.mipmap.back_pressed));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    backButton.setImageDrawable(getResources().getDrawable(R.mipmap.back_normal));
                }
                break;
            // The delete container and its button share one image, as do the copy pair below.
            case R.id.delete:
            case R.id.deletebutton:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    deleteButton.setImageDrawable(getResources().getDrawable(R.mipmap.delete_pressed));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    deleteButton.setImageDrawable(getResources().getDrawable(R.mipmap.delete_normal));
                }
                break;
            case R.id.copy:
            case R.id.copybutton:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    copyButton.setImageDrawable(getResources().getDrawable(R.mipmap.copy_pressed));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    copyButton.setImageDrawable(getResources().getDrawable(R.mipmap.copy_normal));
                }
                break;
            case R.id.search:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    searchButton.setImageDrawable(getResources().getDrawable(R.mipmap.search_pressed));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    searchButton.setImageDrawable(getResources().getDrawable(R.mipmap.search_normal));
                }
                break;
            case R.id.cancel:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    cancelButton.setImageDrawable(getResources().getDrawable(R.mipmap.cancel_pressed));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    cancelButton.setImageDrawable(getResources().getDrawable(R.mipmap.cancel_normal));
                }
                break;
        }
        return false;
    }

    @Override
    public void onClick(final View v) {
        // Delete and copy enter selection mode, search switches to the search bar, and operation
        // runs the chosen action on the selection.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.delete:
            case R.id.deletebutton:

                // Pull to refresh is disabled in selection mode so a reload cannot replace the
                // list while files are being picked; cancel() re-enables it.
                mRefreshLayout.setEnabled(false);
                isDeletes = true;
                isCheckBoxVisibility = !isCheckBoxVisibility;
                mAdapter.setShowCheck(isCheckBoxVisibility);
                musicViewModel.setContentVisible(true);
                musicViewModel.setFooterVisible(false);
                musicViewModel.setSubtitle(getResources().getString(R.string.delete));
                    operationView.setVisibility(View.VISIBLE);
                    operationText.setOperation(getResources().getString(R.string.delete));
                    musicViewModel.setTitle(operationText.getText());
                    // setCount takes a colour int here. Delete uses a light red, and copy passes
                    // -1, which is the same int as opaque white.
                    musicViewModel.setCount(Color.rgb(244,133,127));
                    backButton.setVisibility(View.GONE);
                    searchButton.setVisibility(View.GONE);


                break;
            case R.id.copybutton:
            case R.id.copy:

                mRefreshLayout.setEnabled(false);
                isCheckBoxVisibility = !isCheckBoxVisibility;
                mAdapter.setShowCheck(isCheckBoxVisibility);
                musicViewModel.setContentVisible(true);
                musicViewModel.setFooterVisible(false);
                operationView.setVisibility(View.VISIBLE);
                musicViewModel.setSubtitle(getResources().getString(R.string.copy));
                operationText.setOperation(getResources().getString(R.string.copy));
                musicViewModel.setTitle(operationText.getText());
                musicViewModel.setCount(-1);
                backButton.setVisibility(View.GONE);
                searchButton.setVisibility(View.GONE);

                break;
            case R.id.cancel:
            case R.id.cancle:
                cancel();
                break;
            // Entering search empties the list and sets isSearch so onStart leaves the results
            // alone. The keyboard is requested immediately and again 100 ms later from a timer
            // thread.
            case R.id.search:
                isRefresh = false ;
                isSearch = true;
                searchMenuView.setVisibility(View.VISIBLE);
                topMenuView.setVisibility(View.GONE);
                mAdapter.clearItems();

                searchText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
                searchText.requestFocus();
                searchText.setFocusable(true);
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.showSoftInputFromInputMethod(searchText.getWindowToken(), 0);
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        InputMethodManager inputManager = (InputMethodManager) searchText.getContext().
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(searchText, 0);
                    }
                }, 100);

                break;
            // Leaving search clears the query and reloads the full list.
            case R.id.search_back:
                isRefresh = true ;
                searchText.setText("");
                isSearch = false;
                searchMenuView.setVisibility(View.GONE);
                topMenuView.setVisibility(View.VISIBLE);
                hideKeyboard();

                loadData();
                break;

            case R.id.search_cancel:
                // Does nothing unless the running search is still subscribed. Otherwise it stops
                // the search, restores the search controls and hides the loading view.
                if (!subscription.isUnsubscribed()) {
                    subscription.unsubscribe();

                    searchBackButton.setEnabled(true);
                    search.setVisibility(View.VISIBLE);

                    searchCancelButton.setVisibility(View.GONE);
                    loadView.setVisibility(View.GONE);
                    searchText.setEnabled(true);


                }
                break;
            case R.id.search_button:
                isRefresh = false;
                // An empty query shows a centered hint instead of searching.
                if (searchText.getText().toString().isEmpty()) {
                    Toast toast = Toast.makeText(DocumentActivity.this, getResources().getString(R.string.input_hint), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {

                    mAdapter.clearItems();

                    // While the search runs, the list is empty and back, the query field and the
                    // search button are blocked; the cancel button is shown instead.
                    fileList.clear();
                    searchBackButton.setEnabled(false);

                    loadView.setVisibility(View.VISIBLE);
                    search.setVisibility(View.GONE);

                    searchCancelButton.setVisibility(View.VISIBLE);
                    hideKeyboard();

                    searchText.setEnabled(false);
                    subscription = null;

                    // The query is matched on an I/O thread. The results replace fileList and the
                    // adapter's items together, and the controls are re-enabled.
                    subscription = Observable.just(searchText.getText().toString())
                            .map(new Func1<String, Vector<AppInfo>>() {
                                @Override
                                public Vector<AppInfo> call(String key) {

                                    return new DocumentManager().searchDocuments(key,DocumentActivity.this.getApplicationContext());

                                }
                            })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Vector<AppInfo>>() {
                                @Override
                                public void call(Vector<AppInfo> files) {
                                    fileList = files;
                                    mAdapter.setItems(fileList);

                                    search.setVisibility(View.VISIBLE);

                                    searchCancelButton.setVisibility(View.GONE);

                                    searchText.setEnabled(true);
                                    searchBackButton.setEnabled(true);
                                    loadView.setVisibility(View.GONE);
                                }
                            });
                }
                break;
            case R.id.operation:
                // operationText holds the localized name set when selection mode was entered,
                // which Operation compares against.
                Operation(operationText.getOperation());
                break;
            case R.id.select_all:
                isSelectAll = !isSelectAll;
                selectAll(isSelectAll);
                isRefresh = isSelectAll;
                break;
        }
    }

    /**
     * Rebuilds selectFiles from scratch: every entry is marked with the given flag and added if it
     * ends up selected. For example, true with 5 files gives a count of 5, and false gives 0. All
     * rows are then redrawn and the header count updated.
     */
    public void selectAll(boolean isSelectAll) {
        selectFiles.clear();

        musicViewModel.setEnabled(isSelectAll);

        for (AppInfo appInfo : fileList) {
            appInfo.setSelected(isSelectAll);
            if (appInfo.selected){
                selectFiles.add(appInfo);
            }
        }
        mAdapter.notifyDataSetChanged();

        operationText.setCount(selectFiles.size());
        musicViewModel.setTitle(operationText.getText());

    }
}
