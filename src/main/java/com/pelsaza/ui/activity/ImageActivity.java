/*
 * Shows the image albums found on device storage and lets the user browse one album's pictures in
 * a four-column grid, open a picture, or select pictures to delete or copy. The subtitle in the
 * bound view model also serves as the screen state: while it equals the image string the folder
 * list is shown, and any other value means an album is open or select mode is active. Album and
 * image lists are read through ImageManager on an I/O thread with RxJava and applied on the main
 * thread. The latest stream is kept in one subscription field, which back and cancel handling
 * unsubscribe. Delete and copy both gather checked items into a selection vector, show a progress
 * dialog sized to that selection, and leave select mode once every item has reported back.
 */
package com.pelsaza.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.pelsaza.binding.ManagerListBinding;
import com.pelsaza.clean.FileUtils;
import com.pelsaza.clean.ImageManager;
import com.pelsaza.clean.MediaScanClient;
import com.pelsaza.clean.SizeFormatter;
import com.pelsaza.model.CheckedItem;
import com.pelsaza.model.ValueEntry;
import com.pelsaza.ui.BaseActivity;
import com.pelsaza.ui.adapter.FolderAdapter;
import com.pelsaza.ui.adapter.ImageAdapter;
import com.pelsaza.ui.viewGroup.OperationText;
import com.pelsaza.ui.viewGroup.WrapContentLinearLayoutManager;
import com.pelsaza.viewmodel.DetailState;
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
 * Acts as the touch and click listener for its own views, so onTouch and onClick both dispatch on
 * the view id.
 */
public class ImageActivity extends BaseActivity implements View.OnTouchListener, View.OnClickListener {
    /**
     * Bound to the layout in onCreate. Its subtitle is the state that onStart, onBackPressed and
     * the back button check.
     */
    private DetailState viewModel;

    private ImageButton backButton, cancelButton, deleteButton, copyButton;
    //adapter fields
    private ImageAdapter mAdapter;
    /**
     * The folder list and the image grid share the screen; picking a folder hides the list and
     * fills the grid.
     */
    private FolderAdapter mFolderAdapter;
    private RecyclerView mRecyclerView, mFolderRecyclerView;

    //Dialog fields
    private Dialog progressDialog, deleteDialog;
    private View topMenu, bottomMenu, deleteView, copyView, operationView;
    private Button progressCancelButton, cancleButton, operationButton, deleteCancelButton, deleteOkButton;
    private CheckBox selectAll;
    private ProgressBar operationProgressBar;
    /**
     * Holds only the most recently started Rx stream. Each load, delete or copy overwrites it, so
     * unsubscribing affects only that latest stream.
     */
    private Subscription subscription;
    //fields
    private Vector<CheckedItem> selectFiles = new Vector<>();
    /**
     * Images of the open album. loadImage replaces this reference with the vector it hands to
     * mAdapter, so positions here match grid positions.
     */
    private Vector<CheckedItem> fileList = new Vector<>();
    /**
     * Counts the items that have reported back during a delete or copy. It is compared with the
     * progress bar maximum to detect the last one.
     */
    private int currentProgress = 0;
    /**
     * True only while every item in fileList is checked; the select-all box toggles it.
     */
    private boolean isSelectAll;
    private int placeholderIndex = 0;
    private int placeholderCount = 0;
    /**
     * Album picked in the folder list. Subtitles in loadImage, onStart and cancel read its value,
     * so it has to be set before they run.
     */
    private ValueEntry folder;
    /**
     * folderName holds the same value as folder.getValue() and is the album argument for delete,
     * copy and reload.
     */
    private String folderName, currentDirectory;
    private Vector<ValueEntry> list = new Vector<>();
    /**
     * Albums read from imageData. It is refreshed after scans and operations and pushed to
     * mFolderAdapter.
     */
    private Vector<ValueEntry> folderList = new Vector<>();
    private ImageManager imageData = new ImageManager();
    /**
     * Keeps the chosen operation label and the selected count. Its getText result becomes the view
     * model title, and its getOperation result picks the branch in Operation.
     */
    private OperationText operationText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ManagerListBinding bind = DataBindingUtil.setContentView(this, R.layout.activity_image);
        viewModel = new DetailState(true, false, false, false);
        bind.setModel(viewModel);
        // Setting the subtitle to the image string puts the screen in folder-list state before
        // Init wires the views.
        viewModel.setSubtitle(getResources().getString(R.string.image));
        Init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Rescans storage each time the activity becomes visible, so albums changed elsewhere
        // appear on return.
        loadImageDirectoryInfo();
        // A subtitle other than the image string means an album was open, so its images are read
        // again.
        if (!viewModel.getSubtitle().equals(getResources().getString(R.string.image))) {
            //重新进入到刷新列表
            mAdapter.clearData();
            // Reads the album on the I/O thread and flattens the vector, so each image is added
            // and the adapter notified one at a time on the main thread.
            subscription = Observable.just(folder.getValue()).map(new Func1<String, Vector<CheckedItem>>() {
                @Override
                public Vector<CheckedItem> call(String s) {
                    return imageData.getAlbumImages(s);
                }
            }).flatMap(new Func1<Vector<CheckedItem>, Observable<CheckedItem>>() {
                @Override
                public Observable<CheckedItem> call(Vector<CheckedItem> files) {
                    return Observable.from(files);
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CheckedItem>() {
                        @Override
                        public void call(CheckedItem file) {
                            mAdapter.addItem(file);
                            mAdapter.notifyDataSetChanged();
                        }
                    });
        }
    }

    /**
     * Looks up the views, registers this activity as click and touch listener, and builds both
     * dialogs and both recycler views. It must run before any load, because the load callbacks use
     * mAdapter and mFolderAdapter.
     */
    public void Init() {
        LayoutInflater inflater = LayoutInflater.from(this);
        backButton = findViewById(R.id.back);
        cancelButton = findViewById(R.id.cancel);
        selectAll = (CheckBox) findViewById(R.id.select_all);

        deleteView = findViewById(R.id.delete);
        copyView = findViewById(R.id.copy);
        deleteButton = findViewById(R.id.deletebutton);
        copyButton = findViewById(R.id.copybutton);

        operationView = findViewById(R.id.operation_view);
        cancleButton = (Button) findViewById(R.id.cancle);
        operationButton = (Button) findViewById(R.id.operation);
        inflater.inflate(R.layout.progress_dialog, null);
        mFolderRecyclerView = (RecyclerView) findViewById(R.id.folder_recyclerview);

        backButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        selectAll.setOnClickListener(this);
        findViewById(R.id.search).setOnClickListener(this);

        deleteButton.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        deleteView.setOnTouchListener(this);

        copyButton.setOnClickListener(this);
        copyView.setOnClickListener(this);
        copyView.setOnTouchListener(this);


        operationView.setOnClickListener(this);
        operationButton.setOnClickListener(this);
        cancleButton.setOnClickListener(this);
        // Starts with an empty label and a count of zero. The label is set when delete or copy
        // mode is entered.
        operationText = new OperationText("", 0);

        //progressDialog init
        progressDialog = new Dialog(this, R.style.aboutDialog);
        progressDialog.setContentView(R.layout.progress_dialog);
        progressDialog.setCancelable(false);
        operationProgressBar = (ProgressBar) progressDialog.findViewById(R.id.progress);
        progressCancelButton = (Button) progressDialog.findViewById(R.id.progress_cancel);
        // Stops the running stream and sets ImageManager.cancelled. It then reloads the albums and
        // the open folder and leaves select mode through cancel(), so the grid shows whatever
        // finished before the stop.
        progressCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                }
                progressDialog.dismiss();
                folderList = imageData.getAlbums();
                mFolderAdapter.setData(folderList);
                mAdapter.notifyDataSetChanged();
                ImageManager.cancelled = true;
                loadImageDirectoryInfo();
                loadImage(folderName);
                cancel();
            }
        });

        // Vertical list of albums. The folder adapter works on folderList and is refreshed through
        // setData.
        mFolderRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, OrientationHelper.VERTICAL, false));
        mFolderRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mFolderAdapter = new FolderAdapter(getApplicationContext(), mFolderRecyclerView, folderList);
        mFolderRecyclerView.setAdapter(mFolderAdapter);
        mFolderAdapter.notifyDataSetChanged();
        mFolderAdapter.setOnItemClickListener(new FolderAdapter.FolderItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Remembers the album so later reloads, subtitles and operations target it. The
                // subtitle joins the album value with the entry's count, for example "Camera
                // (42)".
                folder = folderList.get(position);
                mFolderRecyclerView.setVisibility(View.GONE);
                loadImage(folder.getValue());
                folderName = folder.getValue();
                viewModel.setSubtitle(folder.getValue() + " (" + folder.getCount() + ")");
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // Four columns, with 20 pixels of spacing added by the decoration below.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        SpacesItemDecoration decoration = new SpacesItemDecoration(20);
        mRecyclerView.addItemDecoration(decoration);
        // The adapter starts on the empty fileList; loadImage later swaps in the album's vector.
        mAdapter = new ImageAdapter(this, mRecyclerView, fileList);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new ImageAdapter.ImageItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Outside select mode a tap opens the image, whose name is used as its file path.
                if (!mAdapter.selectMode) {
                    FileUtils.openFile(new File(fileList.get(position).getName()), getApplicationContext());
                } else {
                    // In select mode a tap toggles the item and keeps selectFiles in step. For
                    // example, with 5 images of which 4 are already checked, the fifth tap makes
                    // both sizes 5, which sets isSelectAll and enables the view model flag.
                    CheckedItem file = fileList.get(position);
                    file.setChecked(!file.isChecked());
                    mAdapter.updateItem(file, position);
                    if (file.isChecked()) {
                        selectFiles.add(file);
                    } else {
                        selectFiles.remove(file);
                    }
                    operationText.setCount(selectFiles.size());
                    viewModel.setTitle(operationText.getText());
                    if (selectFiles.size() == fileList.size()) {
                        isSelectAll = true;
                    } else {
                        isSelectAll = false;
                    }
                    viewModel.setEnabled(isSelectAll);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });


        //delete dialog init
        deleteDialog = new Dialog(this, R.style.aboutDialog);
        // Confirmation dialog that Operation shows before anything is deleted.
        deleteDialog.setContentView(R.layout.delete_dialog);
        deleteDialog.setCancelable(false);
        deleteCancelButton = (Button) deleteDialog.findViewById(R.id.delete_cancel);
        deleteOkButton = (Button) deleteDialog.findViewById(R.id.delete_ok);

        // Dismissing both dialogs and calling cancel() drops the selection and leaves select mode
        // without deleting anything.
        deleteCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.dismiss();
                deleteDialog.dismiss();
                cancel();
            }
        });

        deleteOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows progress and deletes each selected image on the I/O thread. A failed
                // delete maps to null, and the subscriber still counts it.
                progressDialog.show();
                deleteDialog.dismiss();
                subscription = Observable.from(selectFiles).map(new Func1<CheckedItem, CheckedItem>() {
                    @Override
                    public CheckedItem call(CheckedItem file) {
                        if (imageData.deleteImage(getApplicationContext(), folderName, file.getName())) {
                            return file;
                        } else {
                            return null;
                        }
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<CheckedItem>() {
                            @Override
                            public void call(CheckedItem file) {
                                // Only successful deletes are removed from the grid, located by
                                // their index in fileList.
                                if (file != null) {
                                    mAdapter.removeItem(fileList.indexOf(file));
                                }
                                // With 3 selected files the maximum is 3, so the third callback,
                                // whether it succeeded or not, closes the dialog and restores the
                                // normal grid.
                                currentProgress++;
                                operationProgressBar.setProgress(currentProgress);
                                if (currentProgress == operationProgressBar.getMax()) {
                                    progressDialog.dismiss();
                                    mAdapter.setSelectMode(false);
                                    viewModel.setContentVisible(false);
                                    viewModel.setFooterVisible(true);
                                    operationView.setVisibility(View.GONE);
                                    // The subtitle count is rebuilt from the items left in
                                    // fileList.
                                    viewModel.setSubtitle(folderName + " (" + fileList.size() + ")");
                                    isSelectAll = false;
                                    selectAll(false);
                                    selectFiles.clear();
                                    backButton.setVisibility(View.VISIBLE);
                                    // Album counts have changed, so the folder list is read again.
                                    folderList = imageData.getAlbums();
                                    mFolderAdapter.setData(folderList);
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        });
            }
        });
    }

    /**
     * Runs the chosen operation on selectFiles. The label is compared with the localized delete
     * and copy strings, so it must come from those same resources, as onClick sets it.
     */
    public void Operation(String operationStr) {
        // The progress range is reset before branching, so a count from the previous run does not
        // carry over.
        operationProgressBar.setMax(selectFiles.size());
        currentProgress = 0;
        operationProgressBar.setProgress(currentProgress);
        if (operationStr.equals(getResources().getString(R.string.delete))) {
            // An empty selection only shows the hint toast, in either branch.
            if (!selectFiles.isEmpty()) {
                deleteDialog.show();
            } else {
                Toast toast = Toast.makeText(this, getResources().getString(R.string.select_hint), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        } else if (operationStr.equals(getResources().getString(R.string.copy))) {
            if (!selectFiles.isEmpty()) {
                progressDialog.show();
                //所选文件的总大小
                subscription = Observable.just("").map(new Func1<String, Long>() {
                    @Override
                    public Long call(String s) {
                        long size = 0;
                        for (CheckedItem file : selectFiles) {
                            size = size + SizeFormatter.getFileSize(file.getName());
                        }
                        return size;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long size) {
                                // The total is compared with the usable space on the partition of
                                // the first selected file. If 5 MB are needed and 4 MB remain, the
                                // copy is refused and the selection cleared.
                                if (size > new File(selectFiles.get(0).getName()).getUsableSpace()) {
                                    progressDialog.dismiss();
                                    Toast toast = Toast.makeText(ImageActivity.this, getResources().getString(R.string.storage_hint), Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                    selectFiles.clear();
                                } else {
                                    // The second stream replaces subscription, so the progress
                                    // cancel button stops the copying and not the finished size
                                    // pass. Each file is copied into the open album, and any
                                    // exception yields null, which still counts toward progress.
                                    subscription = Observable.from(selectFiles).map(new Func1<CheckedItem, CheckedItem>() {
                                        @Override
                                        public CheckedItem call(CheckedItem file) {
                                            CheckedItem object = null;
                                            try {
                                                object = imageData.copyImage(new File(file.getName()), folderName, getApplicationContext());
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            return object;
                                        }
                                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Action1<CheckedItem>() {
                                                @Override
                                                public void call(CheckedItem file) {
                                                    // Successful copies appear in the grid at once,
                                                    // before the final reload.
                                                    if (file != null) {
                                                        mAdapter.addItem(file);
                                                    }
                                                    currentProgress++;
                                                    operationProgressBar.setProgress(currentProgress);
                                                    // After the last file the screen leaves select mode.
                                                    // The albums and the open folder are then rescanned
                                                    // and reloaded, so counts and thumbnails include the
                                                    // new files.
                                                    if (currentProgress == operationProgressBar.getMax()) {
                                                        progressDialog.dismiss();
                                                        mAdapter.setSelectMode(false);
                                                        viewModel.setContentVisible(false);
                                                        viewModel.setFooterVisible(true);
                                                        operationView.setVisibility(View.GONE);
                                                        viewModel.setSubtitle(folderName + " (" + fileList.size() + ")");
                                                        isSelectAll = false;
                                                        selectAll(false);
                                                        backButton.setVisibility(View.VISIBLE);
                                                        folderList = imageData.getAlbums();
                                                        mFolderAdapter.setData(folderList);
                                                        mFolderAdapter.notifyDataSetChanged();
                                                        loadImageDirectoryInfo();
                                                        loadImage(folderName);
                                                    }
                                                }
                                            });
                                }
                            }
                        });

            } else {
                Toast toast = Toast.makeText(this, getResources().getString(R.string.select_hint), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }

    public void loadImage(final String path) {
        // Switches to the grid layout and empties it before the album is read on the I/O thread.
        viewModel.setHeaderVisible(false);
        viewModel.setFooterVisible(true);
        viewModel.setBodyVisible(true);
        mAdapter.clearData();
        subscription = Observable.just(path).map(new Func1<String, Vector<CheckedItem>>() {
            @Override
            public Vector<CheckedItem> call(String s) {
                return imageData.getAlbumImages(path);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Vector<CheckedItem>>() {
                    @Override
                    public void call(Vector<CheckedItem> files) {
                        // The result vector becomes both the adapter data and fileList, so both
                        // share the same positions.
                        mAdapter.setData(files);
                        fileList = files;
                        mAdapter.notifyDataSetChanged();
                        // The subtitle reads folder rather than the path argument, so folder
                        // should name the same album.
                        viewModel.setSubtitle(folder.getValue() + " (" + fileList.size() + ")");
                    }
                });
    }

    /**
     * Runs a media scan of primary external storage. When the scan finishes, it rebuilds the album
     * list on the I/O thread and hands it to the folder adapter on the main thread.
     */
    public void loadImageDirectoryInfo() {
        String externalDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        String sdCardPath = null;
        if (FileUtils.getSdCardPaths().size() != 0) {
            sdCardPath = FileUtils.getSdCardPaths().get(0);
        }
        new MediaScanClient(this, externalDir, new MediaScanClient.ScanFinishListener() {
            @Override
            public void onScanFinish() {
                subscription = Observable.just("").map(new Func1<String, Vector<ValueEntry>>() {
                    @Override
                    public Vector<ValueEntry> call(String s) {
                        imageData.scanImages(getApplicationContext());
                        // folderList is reassigned on the I/O thread, and the same vector reaches
                        // the adapter on the main thread.
                        folderList = imageData.getAlbums();
                        return folderList;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Vector<ValueEntry>>() {
                            @Override
                            public void call(Vector<ValueEntry> folderList) {
                                mFolderAdapter.setData(folderList);
                            }
                        });
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Any running stream is stopped first, so a pending load or operation does not deliver
        // after the screen changes.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        // Back steps out one level: from select mode to the grid, from an open album to the folder
        // list, and from the folder list out of the activity.
        if (!mAdapter.selectMode) {
            if (viewModel.getSubtitle().equals(getResources().getString(R.string.image))) {
                finish();
            } else {
                mAdapter.clearData();
                viewModel.setHeaderVisible(true);
                viewModel.setFooterVisible(false);
                viewModel.setBodyVisible(false);
                viewModel.setSubtitle(getResources().getString(R.string.image));
            }
        } else {
            // Leaving select mode unchecks every item and empties the selection.
            mAdapter.setSelectMode(false);
            viewModel.setContentVisible(false);
            viewModel.setFooterVisible(true);
            operationView.setVisibility(View.GONE);
            isSelectAll = false;
            operationText.setCount(0);
            selectAll(false);
            backButton.setVisibility(View.VISIBLE);
            selectFiles.clear();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        switch (id) {
            case R.id.delete:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    deleteButton.setImageDrawable(getResources().getDrawable(R.mipmap.delete_pressed));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    deleteButton.setImageDrawable(getResources().getDrawable(R.mipmap.delete_normal));
                } else {
                    return false;
                }
                break;
            case R.id.copy:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    copyButton.setImageDrawable(getResources().getDrawable(R.mipmap.copy_pressed));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    copyButton.setImageDrawable(getResources().getDrawable(R.mipmap.copy_normal));
                } else {
                    return false;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.back:
                // Same state test as onBackPressed, but it neither stops a running stream nor
                // handles select mode.
                if (viewModel.getSubtitle().equals(getResources().getString(R.string.image))) {
                    this.finish();
                } else {
                    mAdapter.clearData();
                    viewModel.setHeaderVisible(true);
                    viewModel.setFooterVisible(false);
                    viewModel.setBodyVisible(false);
                    viewModel.setSubtitle(getResources().getString(R.string.image));
                }
                break;

            case R.id.search:
                Intent intent = new Intent();
                intent.setClass(this.getBaseContext(), SearchActivity.class);
                startActivity(intent);
                break;

            case R.id.copybutton:
            case R.id.copy:
                // Either the copy icon or its container enters select mode for copying. The back
                // button is hidden, so cancel or the system back key leaves this mode.
                mAdapter.setSelectMode(true);
                viewModel.setContentVisible(true);
                viewModel.setFooterVisible(false);
                operationView.setVisibility(View.VISIBLE);
                viewModel.setSubtitle(getResources().getString(R.string.copy));
                operationText.setOperation(getResources().getString(R.string.copy));
                viewModel.setTitle(operationText.getText());
                viewModel.setCount(-1);
                backButton.setVisibility(View.GONE);
                break;

            case R.id.deletebutton:
            case R.id.delete:
                // Either the delete icon or its container enters select mode for deleting. The
                // back button is hidden here as well.
                mAdapter.setSelectMode(true);
                viewModel.setContentVisible(true);
                viewModel.setFooterVisible(false);
                viewModel.setSubtitle(getResources().getString(R.string.delete));
                operationView.setVisibility(View.VISIBLE);
                operationText.setOperation(getResources().getString(R.string.delete));
                viewModel.setTitle(operationText.getText());
                viewModel.setCount(Color.rgb(244, 133, 127));
                backButton.setVisibility(View.GONE);
                break;

            case R.id.select_all:
                // Flips the flag and applies it to every item, so a second press clears all
                // checks.
                isSelectAll = !isSelectAll;
                selectAll(isSelectAll);
                break;

            case R.id.operation:
                // Runs the operation whose label was stored when select mode was entered.
                Operation(operationText.getOperation());
                break;

            case R.id.cancel:
            case R.id.cancle:
                cancel();
                break;

            default:
                break;
        }
    }

    public void selectAll(boolean isSelect) {
        // Rebuilds selectFiles from scratch. Every non-null item in fileList gets the given state
        // and, when true, is added, so the count ends up as the number of non-null items or zero.
        // Null items are only logged.
        selectFiles.clear();
        viewModel.setEnabled(isSelect);
        for (CheckedItem file : fileList) {
            if (file != null) {
                file.setChecked(isSelect);
                if (file.isChecked()) {
                    selectFiles.add(file);
                }
            } else {
                Log.i("---------------", "WTF");
            }
        }
        // Notifies the whole grid, since every item's check state may have changed.
        mAdapter.notifyDataSetChanged();
        operationText.setCount(selectFiles.size());
        viewModel.setTitle(operationText.getText());
    }

    private void cancel() {
        // Leaves select mode and restores the album subtitle with the current image count. It
        // reads folder, so an album is expected to be open.
        viewModel.setSubtitle(folder.getValue() + " (" + fileList.size() + ")");
        mAdapter.setSelectMode(false);
        viewModel.setContentVisible(false);
        viewModel.setFooterVisible(true);
        operationView.setVisibility(View.GONE);
        isSelectAll = false;
        operationText.setCount(0);
        selectAll(false);
        backButton.setVisibility(View.VISIBLE);
        selectFiles.clear();
    }

    /**
     * Adds space pixels on the left, right and bottom of each cell, and on top only for adapter
     * position 0. With 20, each cell gets 20 pixels at its sides and bottom.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
            // Add top margin only for the first item
            if (parent.getChildAdapterPosition(view) == 0)

                outRect.top = space;
        }
    }
}
