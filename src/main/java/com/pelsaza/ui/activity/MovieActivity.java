/*
 * Shows the device's videos in a list and lets the user open, search, delete, copy, rename or
 * inspect them. Loading, searching and each file operation run as RxJava jobs that call MediaUtils
 * on the io scheduler and hand results to VideoAdapter on the main thread. The latest job is kept
 * in subscription so the cancel buttons can stop it. Handlers share mutable state: fileList holds
 * the cards shown, selectFiles the cards picked for a pending delete or copy, and
 * isCheckBoxVisibility, isDeletes and pos decide how taps, dialogs and completions behave. The
 * delete or copy buttons enter a checkbox selection mode, and cancel() leaves it and clears the
 * selection.
 */
package com.pelsaza.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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

import com.pelsaza.binding.SearchListBinding;
import com.pelsaza.clean.FileUtils;
import com.pelsaza.clean.MediaScanClient;
import com.pelsaza.clean.MediaUtils;
import com.pelsaza.model.AppCard;
import com.pelsaza.ui.BaseActivity;
import com.pelsaza.ui.adapter.VideoAdapter;
import androidx.recyclerview.widget.DividerItemDecoration;
import com.pelsaza.ui.viewGroup.GifView;
import com.pelsaza.ui.viewGroup.OperationText;
import com.pelsaza.viewmodel.ListState;
import com.mobikin.pelsaza.R;

import java.io.File;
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
 * One onClick and one onTouch method serve every top-bar, search and operation button registered
 * in init(), each telling views apart by id in a switch.
 */
public class MovieActivity extends BaseActivity implements View.OnTouchListener , View.OnClickListener{
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Cards the list is showing. Item handlers index into it by adapter position, and loadData and
     * search replace the whole vector, so it must change together with mAdapter.setItems.
     */
    private Vector<AppCard> fileList = new Vector<>();
    /**
     * Cards chosen for the next delete or copy. Selection mode, select-all, the per-row delete
     * icon and the long-press menu add to it, and cancel(), selectAll and finished operations
     * clear it.
     */
    private Vector<AppCard> selectFiles = new Vector<>();
    private VideoAdapter mAdapter;
    /**
     * True while the list is in checkbox selection mode. It changes how item taps behave and keeps
     * onStart from reloading the list underneath a selection.
     */
    private boolean isCheckBoxVisibility = false;
    private View topMenuView , searchMenuView;
    /**
     * Set while the search bar is showing, so onStart does not replace search results with a full
     * reload.
     */
    private boolean isSearch = false;
    private View operationView;
    private ImageButton backButton , deleteButton , copyButton , cancelButton , searchButton , searchBackButton;
    private OperationText operationText;
    private ProgressBar operationProgressBar;
    private View loadView;
    private GifView gifView;
    private Dialog progressDialog , fileInfoDialog , renameDialog , deleteDialog;
    private Button progressCancelButton , detailOkButton  , cancleButton, renameCancelButton, renameOkButton, search , searchCancelButton , deleteCancelButton , deleteOkButton;
    private ImageView fileImage;
    private TextView fileName , filePath , fileSize , fileType, fileModify , fileReadable , fileWriteable;
    /**
     * Marks a pull-to-refresh load, so loadData's completion leaves the full-screen loading view
     * alone and only stops the swipe spinner.
     */
    private boolean isRefresh = false;
    /**
     * Number of items the running delete or copy has finished. Completion is detected when it
     * reaches the progress bar's max, which is set to selectFiles.size() before each job starts.
     */
    private int currentProgress;
    private CheckBox selectAllButton;
    private Button operation;
    private EditText renameText , searchText;
    private TextView renameFilePath;
    private AlertDialog.Builder builder;
    /**
     * Adapter position of the last long-pressed row. The long-press menu and the rename job both
     * read the card at this position.
     */
    private int pos;
    /**
     * Tells the delete dialog's buttons and the delete completion to call cancel() afterwards, so
     * the selection state is reset once a delete ends or is dismissed.
     */
    private boolean isDeletes;
    private ListState musicViewModel;
    /**
     * Mirrors whether every listed card is selected. It is flipped by the select-all checkbox and
     * recomputed after each single toggle.
     */
    private boolean isSelectAll;
    private View deleteView , copyView;

    /**
     * Most recent RxJava job: a load, search, rename, delete or copy. The progress-dialog cancel
     * and the search-cancel button unsubscribe it, which stops further results from reaching the
     * UI.
     */
    private Subscription subscription;


    /**
     * Sets or clears FLAG_TRANSLUCENT_STATUS on the window's layout params, then writes the params
     * back so the change takes effect.
     */
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Runs the batch operation named by the operation button on selectFiles. With nothing selected
     * it only shows a centred hint toast.
     */
    public void Operation(String operation) {
        if (selectFiles.isEmpty()) {
            Toast toast = Toast.makeText(MovieActivity.this , getResources().getString(R.string.select_hint) , Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER , 0 , 0);
            toast.show();
        } else {
            // The operation is identified by comparing it to the localized delete and copy
            // strings, the same strings onClick stores in operationText, so both must come from
            // the same resources.
            if (operation.equals(getResources().getString(R.string.delete))) {
                deleteDialog.show();

            } else {
                if (operation.equals(getResources().getString(R.string.copy))) {
                    progressDialog.show();
                    // The bar counts finished files. For example, with 3 selected the max is 3 and
                    // the dialog closes on the third emitted result.
                    operationProgressBar.setMax(selectFiles.size());
                    currentProgress = 0;
                    operationProgressBar.setProgress(currentProgress);
                    // Each selected card is copied on the io scheduler, and each result is applied
                    // on the main thread, one emission per card in selection order.
                    subscription = Observable.from(selectFiles)
                            .map(new Func1<AppCard, AppCard>() {
                                @Override
                                public AppCard call(AppCard appCard) {
                                    AppCard card = MediaUtils.copyVideo(appCard , getApplicationContext());
                                    return card;
                                }
                            })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<AppCard>() {
                                @Override
                                public void call(AppCard appCard) {
                                    // copyVideo gives null for a failed copy, which is only counted
                                    if (appCard != null)
                                        mAdapter.addOrUpdate(appCard);
                                    currentProgress ++ ;
                                   operationProgressBar.setProgress(currentProgress);
                                    // When every file has reported, the dialog closes and cancel()
                                    // leaves selection mode, which also clears selectFiles and
                                    // refreshes the subtitle count.
                                    if (currentProgress == operationProgressBar.getMax()) {
                                        progressDialog.dismiss();
                                        MovieActivity.this.cancel();
                                    }
                                }
                            });
                }
            }
        }

    }

    /**
     * Leaves selection mode and restores the normal screen: refresh is enabled again, checkboxes
     * are hidden, the operation bar is hidden and the back and search buttons return.
     */
    public void cancel() {
        mRefreshLayout.setEnabled(true);
        isDeletes = false;
        isCheckBoxVisibility = false;
        mAdapter.setEditable(false);
        musicViewModel.setContentVisible(false);
        musicViewModel.setFooterVisible(true);
        operationView.setVisibility(View.GONE);
        isSelectAll = false;
        operationText.setCount(0);
        // selectAll(false) unchecks every card and redraws the list before selectFiles is cleared,
        // so no card keeps a stale selected flag.
        selectAll(isSelectAll);
        backButton.setVisibility(View.VISIBLE);
        searchButton.setVisibility(View.VISIBLE);
        selectFiles.clear();
        // The subtitle is rebuilt from fileList, so counts change from deletes and copies appear
        // here, e.g. a movie label followed by "( 12 )".
        musicViewModel.setSubtitle(getResources().getString(R.string.movie) + " ( " + fileList.size() + " )");
    }

    /**
     * Besides hiding the soft keyboard this empties the adapter, so callers must reload or
     * repopulate the list afterwards.
     */
    public void hideKeyboard() {
        InputMethodManager imm =(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(MovieActivity.this.getWindow().getDecorView().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
        mAdapter.clear();
    }

    /**
     * Looks up the views of the bound layout, wires listeners, builds the adapter and the four
     * dialogs plus the long-press menu, and shows the loading view. It needs the content view set
     * first, which onCreate does.
     */
    public void init() {
        topMenuView = findViewById(R.id.top_menu);
        searchMenuView = findViewById(R.id.search_menu);

        LayoutInflater renameFactory = LayoutInflater.from(getApplicationContext());
        renameFactory.inflate(R.layout.rename_dialog , null);
        renameFactory.inflate(R.layout.progress_dialog , null);
        renameFactory.inflate(R.layout.file_info_dialog , null);
        operationView = findViewById(R.id.operation_view);
        backButton = (ImageButton) findViewById(R.id.back);
        deleteView = findViewById(R.id.delete);
        copyView = findViewById(R.id.copy);
        deleteButton = (ImageButton) findViewById(R.id.deletebutton);
        copyButton = (ImageButton) findViewById(R.id.copybutton);
        cancelButton = (ImageButton) findViewById(R.id.cancel);
        cancleButton = (Button) findViewById(R.id.cancle);
        searchButton = (ImageButton) findViewById(R.id.search);
        selectAllButton = (CheckBox) findViewById(R.id.select_all);
        operation = (Button) findViewById(R.id.operation);
        searchBackButton = (ImageButton) findViewById(R.id.search_back);
        searchCancelButton = (Button) findViewById(R.id.search_cancel);
        searchText = (EditText) findViewById(R.id.search_text);
        search = (Button) findViewById(R.id.search_button);
        renameFactory.inflate(R.layout.delete_dialog, null);
        gifView = (GifView) findViewById(R.id.gifview);
        loadView = findViewById(R.id.loading);
        gifView.setMovieResource(R.mipmap.running);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_swipe_refresh);

        deleteView.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        copyView.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        cancleButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
        operation.setOnClickListener(this);
        backButton.setOnClickListener(this);
        searchBackButton.setOnClickListener(this);
        search.setOnClickListener(this);
        searchCancelButton.setOnClickListener(this);

        // Touch listeners only swap pressed and normal icons. They return false so the click
        // listeners registered above still fire.
        deleteView.setOnTouchListener(this);
        deleteButton.setOnTouchListener(this);
        copyView.setOnTouchListener(this);
        copyButton.setOnTouchListener(this);
        backButton.setOnTouchListener(this);
        search.setOnTouchListener(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(MovieActivity.this, 1));
        // The adapter starts on the same vector as fileList. Later loads replace both through
        // setItems and reassignment.
        mAdapter = new VideoAdapter(this ,fileList);
        mAdapter.setItems(fileList);
        mAdapter.setEditable(isCheckBoxVisibility);
        mRecyclerView.setAdapter(mAdapter);

        // Per-row delete icon: that single card is queued and confirmed through the shared delete
        // dialog. isDeletes makes the dialog's outcome end with cancel().
        mAdapter.setFolderAdapter(new VideoAdapter.DeleteClickListener() {
            @Override
            public void onClick(View view, int position) {
                selectFiles.add(fileList.get(position));
                deleteDialog.show();
                isDeletes = true;
            }
        });
        operationText = new OperationText(null, 0);
        mAdapter.setImageAdapter(new VideoAdapter.VideoItemListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Outside selection mode a tap opens the file with FileUtils.openFile. Inside it
                // the tap toggles the card's selection.
                if (isCheckBoxVisibility == false) {
                    AppCard card = fileList.get(position);
                    File file = new File(card.getPath());
                    FileUtils.openFile(file , getApplicationContext());
                } else {
                    AppCard card = fileList.get(position);
                    card.setSelected(!card.isSelected());
                    mAdapter.updateAt(card, position);
                    if (card.isSelected()) {
                        selectFiles.add(card);
                    } else {
                        selectFiles.remove(card);
                    }
                    operationText.setCount(selectFiles.size());
                    musicViewModel.setTitle(operationText.getText());

                    // Keeps the select-all state in step. With 5 cards, selecting the fifth makes
                    // sizes 5 == 5 and sets it true, and unselecting one gives 4 != 5 and false.
                    if (selectFiles.size() == fileList.size())
                        isSelectAll = true;
                    else
                        isSelectAll = false;
                    musicViewModel.setEnabled(isSelectAll);
                }
            }

            // A long press opens the action menu outside selection mode. Inside selection mode it
            // toggles the card like a normal tap.
            @Override
            public void onItemLongClick(View view, int position) {
                if (isCheckBoxVisibility == false) {
                    // The position is saved for the menu handler, which runs later when the user
                    // picks an action.
                    pos = position;
                    builder.show();
                } else {
                    AppCard card = fileList.get(position);
                    card.setSelected(!card.isSelected());
                    mAdapter.updateAt(card, position);
                    if (card.isSelected()) {
                        selectFiles.add(card);
                    } else {
                        selectFiles.remove(card);
                    }
                    operationText.setCount(selectFiles.size());
                    musicViewModel.setTitle(operationText.getText());

                    if (selectFiles.size() == fileList.size())
                        isSelectAll = true;
                    else
                        isSelectAll = false;
                    musicViewModel.setEnabled(isSelectAll);
                }
            }
        });

        // Pull-to-refresh disables the list, empties it and reloads. loadData's completion
        // re-enables the list and stops the spinner.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mRecyclerView.setEnabled(false);
                isRefresh = true;
                mAdapter.clear();
                loadData();
            }
        });

        // Shared progress dialog for deletes and copies. It is not cancelable by back press, so
        // its cancel button is the only way out before completion.
        progressDialog = new Dialog(MovieActivity.this, R.style.aboutDialog);
        progressDialog.setContentView(R.layout.progress_dialog);
        progressDialog.setCancelable(false);
        operationProgressBar = (ProgressBar) progressDialog.findViewById(R.id.progress);
        progressCancelButton = (Button) progressDialog.findViewById(R.id.progress_cancel);
        progressCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unsubscribing stops remaining results from being delivered. Files already
                // handled stay handled, and cancel() resets selection mode.
                if (!subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                }
                progressDialog.dismiss();
                cancel();
            }
        });

        fileInfoDialog = new Dialog(MovieActivity.this, R.style.aboutDialog);
        fileInfoDialog.setContentView(R.layout.file_info_dialog);
        fileInfoDialog.setCancelable(false);
        fileName = (TextView) fileInfoDialog.findViewById(R.id.filename);
        fileImage = (ImageView) fileInfoDialog.findViewById(R.id.fileimage);
        filePath = (TextView) fileInfoDialog.findViewById(R.id.filepathtext);
        fileSize = (TextView) fileInfoDialog.findViewById(R.id.filesizetext);
        fileType = (TextView) fileInfoDialog.findViewById(R.id.filetypetext);
        fileModify = (TextView) fileInfoDialog.findViewById(R.id.filemodifytext);
        fileReadable = (TextView) fileInfoDialog.findViewById(R.id.filereadabletext);
        fileWriteable = (TextView) fileInfoDialog.findViewById(R.id.filewriteabletext);
        detailOkButton = (Button) fileInfoDialog.findViewById(R.id.detail_ok);
        detailOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fileInfoDialog.dismiss();
            }
        });

        // Rename dialog. The menu's rename action fills its text field, and the OK button starts
        // the rename job.
        renameDialog = new Dialog(MovieActivity.this, R.style.aboutDialog);
        renameDialog.setContentView(R.layout.rename_dialog);
        renameDialog.setCancelable(false);
        renameText = (EditText) renameDialog.findViewById(R.id.editname);
        renameCancelButton = (Button) renameDialog.findViewById(R.id.rename_cancel);
        renameOkButton = (Button) renameDialog.findViewById(R.id.rename_ok);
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
                // The dialog closes first, then the new name is sent to MediaUtils.renameVideo on
                // the io scheduler, along with the card at pos read on that thread.
                subscription = Observable.just(renameText.getText().toString())
                        .map(new Func1<String, AppCard>() {
                            @Override
                            public AppCard call(String s) {
                                AppCard card = fileList.get(pos);
                                return MediaUtils.renameVideo(getApplicationContext() ,s , true , card);
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<AppCard>() {
                            @Override
                            public void call(AppCard card) {
                                // A non-null card replaces the row at pos. A null result means the
                                // rename did not happen, and only a hint toast is shown.
                                if (card != null) {
                                    mAdapter.updateAt(card , pos);
                                } else {
                                    Toast toast = Toast.makeText(MovieActivity.this, getResources().getString(R.string.folderrename_hint), Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                }
                            }
                        });
            }
        });

        // Confirmation dialog shared by the selection-mode delete, the per-row delete icon and the
        // long-press delete.
        deleteDialog = new Dialog(MovieActivity.this, R.style.aboutDialog);
        deleteDialog.setContentView(R.layout.delete_dialog);
        deleteDialog.setCancelable(false);
        deleteCancelButton = (Button) deleteDialog.findViewById(R.id.delete_cancel);
        deleteOkButton = (Button) deleteDialog.findViewById(R.id.delete_ok);
        deleteCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing the confirmation drops the queued cards. When the delete began from a
                // flow that set isDeletes, cancel() also resets selection mode.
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
                // Progress is sized to the queued cards before the job starts. For 4 cards the max
                // is 4 and currentProgress starts at 0.
                operationProgressBar.setMax(selectFiles.size());
                currentProgress = 0;
                operationProgressBar.setProgress(currentProgress);
                progressDialog.show();
                subscription = Observable.from(selectFiles)
                        .map(new Func1<AppCard, AppCard>() {
                            @Override
                            public AppCard call(AppCard card) {
                                 // A card passes through only if its file was deleted, and null
                                 // marks a failure so the subscriber still counts it without
                                 // removing a row.
                                 if (MediaUtils.deleteVideo(getApplicationContext(), card.getPath() ,true)) {
                                     return card;
                                 } else {
                                     return null;
                                 }
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<AppCard>() {
                            @Override
                            public void call(AppCard card) {
                                if (card != null)
                                mAdapter.removeAt(fileList.indexOf(card));
                                currentProgress ++ ;
                                operationProgressBar.setProgress(currentProgress);
                                // After the last card reports, the dialog closes and the queue is
                                // cleared. cancel() runs when isDeletes is set, and the whole list
                                // is redrawn.
                                if (currentProgress == operationProgressBar.getMax()) {
                                    progressDialog.dismiss();
                                    selectFiles.clear();
                                    if (isDeletes) {
                                        cancel();
                                    }
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        });
            }

        });

        // Long-press menu. The order of these four labels must match the case numbers in the
        // switch below: 0 delete, 1 copy, 2 rename, 3 detail.
        builder = new AlertDialog.Builder(MovieActivity.this);
        String[] buttons = {getResources().getString(R.string.delete),getResources().getString(R.string.copy),getResources().getString(R.string.rename),getResources().getString(R.string.detail)};
        builder.setItems(buttons, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                AppCard appCard = fileList.get(pos);
                switch (which) {
                    // Delete queues only the long-pressed card and waits for confirmation in the
                    // delete dialog.
                    case 0:
                        selectFiles.add(appCard);
                        deleteDialog.show();
                        isDeletes = true;
                        break;
                    // Copy runs at once for the long-pressed card without entering selection mode.
                    // Its completion therefore clears the queue and updates the subtitle itself
                    // instead of calling cancel().
                    case 1:
                        selectFiles.add(appCard);
                        progressDialog.show();
                        operationProgressBar.setMax(selectFiles.size());
                        currentProgress = 0;
                        operationProgressBar.setProgress(currentProgress);
                        subscription = Observable.from(selectFiles)
                                .map(new Func1<AppCard, AppCard>() {
                                    @Override
                                    public AppCard call(AppCard appCard) {
                                        AppCard card = MediaUtils.copyVideo(appCard , getApplicationContext());
                                        return card;
                                    }
                                })
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<AppCard>() {
                                    @Override
                                    public void call(AppCard appCard) {
                                        if (appCard != null)
                                            mAdapter.addOrUpdate(appCard);
                                        currentProgress ++ ;
                                        operationProgressBar.setProgress(currentProgress);

                                        if (currentProgress == operationProgressBar.getMax()) {
                                            progressDialog.dismiss();
                                            selectFiles.clear();
                                            musicViewModel.setSubtitle(getResources().getString(R.string.movie) + " ( " + fileList.size() + " )");
                                        }
                                    }
                                });
                        break;
                    // Rename pre-fills the field with the file's base name and opens the rename
                    // dialog with its text selected on focus.
                    case 2:
                        renameText.setFocusable(true);
                        String title = appCard.getTitle();
                        // The title is expected to contain a dot. Everything from the last dot on
                        // is dropped, e.g. "clip.final.mp4" becomes "clip.final".
                        String name = title.substring(0 , title.lastIndexOf("."));
                        renameText.setText(name);
                        renameText.setSelectAllOnFocus(true);
                        renameDialog.show();
                        InputMethodManager imm =(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInputFromInputMethod(renameText.getWindowToken(), 0);
                        // The keyboard request is repeated 100 ms later from the Timer's thread,
                        // giving the just-shown dialog time to attach and focus the field.
                        Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                InputMethodManager inputManager =
                                        (InputMethodManager) renameText.getContext().
                                                getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputManager.showSoftInput(renameText, 0);
                            }
                        }, 100);
                        break;
                    // Details come from the card's fields: subtitle fills size, status fills type
                    // and description fills modified.
                    case 3:
                        fileName.setText(appCard.getTitle());
                        fileImage.setImageResource(R.mipmap.movie);
                        filePath.setText(appCard.getPath());
                        fileSize.setText(appCard.getSubtitle());
                        fileType.setText(appCard.getStatus());
                        fileModify.setText(appCard.getDescription());
                        // The readable and writable answers are taken from the card's visible and
                        // enabled flags, shown as localized yes or no.
                        fileReadable.setText(appCard.isVisible() ?
                                getResources().getString(R.string.yes) : getResources().getString(R.string.no));
                        fileWriteable.setText(appCard.isEnabled() ?
                                getResources().getString(R.string.yes) : getResources().getString(R.string.no));
                        fileInfoDialog.show();
                        break;
                }
            }
        });


        // The full-screen loading view stays up until the first loadData completion hides it.
        loadView.setVisibility(View.VISIBLE);
    }

    /**
     * Rescans media under the primary external storage path and, once the scan reports finished,
     * loads the video list and installs it as both the adapter items and fileList.
     */
    public void loadData() {
        String []  dir1 = new String[2];
        // The first entry is the primary external storage root. The second is filled only when
        // FileUtils reports at least one SD card path.
        dir1[0] = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (FileUtils.getSdCardPaths().size() != 0) {
            dir1[1] = FileUtils.getSdCardPaths().get(0);
        }
        // The MediaScanClient is given the primary storage path and a listener that runs when its
        // scan is finished.
        new MediaScanClient(MovieActivity.this, dir1[0], new MediaScanClient.ScanFinishListener() {
            @Override
            public void onScanFinish() {
                // Observable.just evaluates loadVideos while the observable is built, on the
                // thread that delivers onScanFinish. Only delivery of the finished vector moves to
                // the main thread.
                subscription = Observable.just(MediaUtils.loadVideos(getApplicationContext()))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Vector<AppCard>>() {
                            @Override
                            public void call(Vector<AppCard> appCards) {
                                mAdapter.setItems(appCards);
                                // fileList is replaced rather than filled, so later position
                                // lookups by item handlers read the same vector the adapter was
                                // just given.
                                fileList = appCards;
                                musicViewModel.setSubtitle(getResources().getString(R.string.movie) + " ( " + fileList.size() + " )");
                                // A refresh never showed the loading view, so only an initial or
                                // onStart load hides it. Both cases stop the swipe spinner and
                                // re-enable the list.
                                if (isRefresh == false) {
                                    loadView.setVisibility(View.GONE);
                                }
                                mRefreshLayout.setRefreshing(false);
                                isRefresh = false;
                                mRecyclerView.setEnabled(true);
                            }
                        });
            }
        });
    }

    /**
     * Dispatches the buttons wired in init() by view id. Paired ids such as delete and
     * deletebutton act the same, whether the container or its icon was tapped.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_all:
                // Flips the select-all state and applies it to every card through selectAll.
                isSelectAll = !isSelectAll;
                selectAll(isSelectAll);
                break;
            case R.id.operation:
                Operation(operationText.getOperation());
                break;
            // Enters delete selection mode. Refresh is disabled so a reload cannot replace cards
            // under the selection, and the operation text is set to the delete string that
            // Operation later matches.
            case R.id.delete:
            case R.id.deletebutton:
                mRefreshLayout.setEnabled(false);
                isDeletes = true;
                // The flag is toggled, not set. A second press while already in selection mode
                // would turn the checkboxes off again.
                isCheckBoxVisibility = !isCheckBoxVisibility;
                mAdapter.setEditable(isCheckBoxVisibility);
                musicViewModel.setContentVisible(true);
                musicViewModel.setFooterVisible(false);
                musicViewModel.setSubtitle(getResources().getString(R.string.delete));
                operationView.setVisibility(View.VISIBLE);
                operationText.setOperation(getResources().getString(R.string.delete));
                musicViewModel.setTitle(operationText.getText());
                musicViewModel.setCount(Color.rgb(244, 133, 127));
                backButton.setVisibility(View.GONE);
                searchButton.setVisibility(View.GONE);
                break;
            // Enters copy selection mode like delete, but leaves isDeletes unchanged and stores
            // the copy string for Operation to match.
            case R.id.copy:
            case R.id.copybutton:
                mRefreshLayout.setEnabled(false);
                isCheckBoxVisibility = !isCheckBoxVisibility;
                mAdapter.setEditable(isCheckBoxVisibility);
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
            case R.id.back:
                finish();
                break;
            // Opens the search bar, empties the list and focuses the field with the IME search
            // action. The keyboard request is repeated after 100 ms like in the rename flow.
            case R.id.search:
                isSearch = true;
                searchMenuView.setVisibility(View.VISIBLE);
                topMenuView.setVisibility(View.GONE);
                mAdapter.clear();
                searchText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
                searchText.requestFocus();
                searchText.setFocusable(true);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInputFromInputMethod(searchText.getWindowToken(), 0);
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        InputMethodManager inputManager =
                                (InputMethodManager) searchText.getContext().
                                        getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(searchText, 0);
                    }
                }, 100);
                break;
            // Leaving search clears the query, restores the top bar, hides the keyboard (which
            // empties the adapter) and reloads the full list.
            case R.id.search_back:
                searchText.setText("");
                isSearch = false;
                searchMenuView.setVisibility(View.GONE);
                topMenuView.setVisibility(View.VISIBLE);
                hideKeyboard();
                loadData();
                break;
            // Only a job still running is stopped. The search controls are then re-enabled and the
            // loading view hidden, leaving the list empty because the search cleared it.
            case R.id.search_cancel:
                if (!subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                    searchBackButton.setEnabled(true);
                    search.setVisibility(View.VISIBLE);
                    searchCancelButton.setVisibility(View.GONE);
                    loadView.setVisibility(View.GONE);
                    searchText.setEnabled(true);
                }
                break;
            // An empty query only shows a hint. Otherwise the list is emptied and the search
            // controls are locked while MediaUtils.searchVideos runs on the io scheduler.
            case R.id.search_button:
                if (searchText.getText().toString().isEmpty()) {
                    Toast toast = Toast.makeText(MovieActivity.this , getResources().getString(R.string.input_hint) , Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER , 0 , 0);
                    toast.show();
                } else {
                    mAdapter.clear();
                    // fileList is emptied together with the adapter, so item handlers cannot index
                    // stale cards while the search runs.
                    fileList.clear();
                    searchBackButton.setEnabled(false);
                    loadView.setVisibility(View.VISIBLE);
                    search.setVisibility(View.GONE);
                    searchCancelButton.setVisibility(View.VISIBLE);
                    hideKeyboard();
                    searchText.setEnabled(false);
                    subscription = Observable.just(searchText.getText().toString())
                            .map(new Func1<String, Vector<AppCard>>() {
                                @Override
                                public Vector<AppCard> call(String s) {
                                    return MediaUtils.searchVideos(s , getApplicationContext());
                                }
                            })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Vector<AppCard>>() {
                                @Override
                                public void call(Vector<AppCard> appCards) {
                                            // The results become fileList and the adapter items,
                                            // and the search controls are unlocked and the loading
                                            // view hidden.
                                            fileList = appCards;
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
        }
    }

    /**
     * Sets up the data-bound layout with a fresh ListState before init() looks up views. The first
     * list load happens in onStart.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before content is set, so this call has to stay ahead
        // of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        SearchListBinding binding = DataBindingUtil.setContentView(MovieActivity.this, R.layout.activity_music);

        musicViewModel = new ListState(false , false , false , false);
        binding.setState(musicViewModel);
        musicViewModel.setSubtitle(getResources().getString(R.string.movie));
        // init() depends on both the inflated layout and musicViewModel existing, because its
        // handlers write to the view model.
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This reloads every time the activity becomes visible outside search and selection mode,
        // including on return from a file opened by an item tap.
        if (!isSearch && !isCheckBoxVisibility) {
            loadData();
        }
    }

    /**
     * Swaps each button's icon to its pressed image on ACTION_DOWN and back to normal on
     * ACTION_UP. Touching the copy or delete container changes that button's icon too.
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
            case R.id.copy:
            case R.id.copybutton:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    copyButton.setImageDrawable(getResources().getDrawable(R.mipmap.copy_pressed));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    copyButton.setImageDrawable(getResources().getDrawable(R.mipmap.copy_normal));
                }
                break;
            case R.id.delete:
            case R.id.deletebutton:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    deleteButton.setImageDrawable(getResources().getDrawable(R.mipmap.delete_pressed));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    deleteButton.setImageDrawable(getResources().getDrawable(R.mipmap.delete_normal));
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
        // Returning false leaves the event unconsumed, so the same touch still produces the click
        // handled in onClick.
        return false;
    }

    /**
     * Sets every card in fileList to the given selection state and rebuilds selectFiles from
     * scratch. It then redraws the list and updates the count in the title.
     */
    public void selectAll(boolean b) {
        selectFiles.clear();
        musicViewModel.setEnabled(b);
        for (AppCard card : fileList) {
            card.setSelected(b);
            // The card's selected field was just set to b, so every card is added when b is true
            // and none when false. With 4 cards and b true, the count becomes 4.
            if (card.selected) {
                selectFiles.add(card);
            }
        }

        mAdapter.notifyDataSetChanged();
        operationText.setCount(selectFiles.size());
        musicViewModel.setTitle(operationText.getText());

    }
}
