/*
 * Shows the device's audio files in a list and lets the user open, delete, copy, rename, inspect
 * and search them. loadData scans primary external storage, fetches the audio list through
 * MediaFiles and stores it both in fileList and in the adapter, and the tap and long-press
 * handlers index into fileList by adapter position. A selection mode, entered from the delete or
 * copy bar, gathers items into selectFiles; the delete-confirm and copy flows then process them
 * one file at a time on an io thread and advance a shared progress bar on the main thread. init
 * must run before any load or handler, since it creates the adapter, the dialogs and the
 * long-press menu they use, and the latest background job is kept in subscription so the cancel
 * buttons can stop it.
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
import com.pelsaza.clean.MediaFiles;
import com.pelsaza.clean.MediaScanClient;
import com.pelsaza.model.PackageInfo2;
import com.pelsaza.ui.BaseActivity;
import com.pelsaza.ui.adapter.FileListAdapter;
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
 * Acts as its own click and touch listener for the toolbar, operation bar and search views, so
 * onClick and onTouch both dispatch on the id of the view that fired.
 */
public class MusicActivity extends BaseActivity implements View.OnClickListener,View.OnTouchListener {

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private FileListAdapter mAdapter;
    /**
     * Found inside progressDialog's layout and shared by copy and delete runs; before each run its
     * max is set to the number of files queued and its progress to zero.
     */
    private ProgressBar operationProgressBar;
    //当前列表中的文件
    private  Vector<PackageInfo2> fileList=new Vector<>();
    //操作栏文字（含选中个数）
    private OperationText operationText;
    //当前选中的所有文件
    private Vector<PackageInfo2> selectFiles=new Vector<>();
    //当前进度
    private int currentProgress;
    //操作item中返回按钮
    private ImageButton backButton;
    //删除
    private View deleteView;
    //复制
    private View copyView;
    //删除按钮
    private ImageButton deleteButton;
    //复制按钮
    private ImageButton copyButton;
    //取消按钮
    private ImageButton cancelButton;
    //取消按钮
    private Button cancleButton;
    //search按钮
    private ImageButton searchButton;
    //全选按钮
    private CheckBox selectAllButton;
    //操作按钮
    private Button operation;
    //动画效果
    private GifView gifView;
    //返回搜索按钮
    private ImageButton searchBackButton;
    //进度取消按钮
    private Button progressCancelButton;
    //搜索取消按钮
    private Button searchCancelButton;
    //detail中的ok
    private Button detailOkButton;
    //搜索输入框
    private EditText searchText;
    //搜素按钮
    private Button search;
    //titlemenu
    private View topMenuView;
    //操作栏
    private View operationView;
    //search view
    private View searchMenuView;
    //进度框
    private Dialog progressDialog;
    //Detail dialog
    private Dialog fileInfoDialog;
    //重命名对话框
    private Dialog renameDialog;
    //重命名编辑框
    private EditText renameText;
    //重命名取消按钮
    private Button renameCancelButton;
    //重命名ok按钮
    private Button renameOkButton;
    //删除对话框
    private Dialog deleteDialog;
    //删除对话框取消按钮
    private Button deleteCancelButton;
    //删除对话框删除按钮
    private Button deleteOkButton;
    //长按操作菜单
    private AlertDialog.Builder builder;
    //详细信息显示对话框中的控件对象
    private ImageView fileImage;
    /**
     * Filled from the detail dialog's layout in init and written only by the long-press detail
     * branch, which sets them from the chosen item's getters.
     */
    private TextView fileName;
    private TextView filePath;
    private TextView fileSize;
    private TextView fileType;
    private TextView fileModify;
    private TextView fileReadable;
    private TextView fileWriteable;
    private  TextView renameFilePath;
    //是否全选
    private boolean isSelectAll;
    //是否删除
    private boolean isDeletes;
    //长按操作的item的位置
    private int pos;
    //复选框是否显示
    private boolean isCheckBoxVisibility=false;
    //是否是搜索
    private boolean isSearch=false;
    //是否是刷新
    private boolean isRefresh=false;
    //加载中视图
    private View loadView;
    //绑定的viewModel
    private ListState musicViewModel;
    //订阅对象
    private Subscription subscription;



    //切换状态栏半透明
    private void setTranslucentStatus(boolean on) {
        // Changes only the FLAG_TRANSLUCENT_STATUS bit, OR-ing it in or masking it out with its
        // complement, so the window's other flags keep their values; the edited attributes must be
        // written back with setAttributes to take effect.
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
     * flag is matched against the localized delete and copy strings, so it must be exactly that
     * resource text; onClick passes operationText.getOperation(). With nothing selected, only a
     * centered hint toast is shown. The delete branch only opens the confirmation dialog, and the
     * actual deletion runs in that dialog's OK handler.
     */
    public  void Operation(String flag){
        if (selectFiles.isEmpty()){
            Toast toast= Toast.makeText(this,getResources().getString(R.string.select_hint), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER,0,0);
            toast.show();
        }else {
            if (flag.equals(getResources().getString(R.string.delete))){
                deleteDialog.show();

            }else if (flag.equals(getResources().getString(R.string.copy))){
                // The bar's max equals the number of selected files, and every result, copied or
                // not, advances it by one. For example, with 3 files whose results arrive as copy,
                // null, copy, progress goes 1, 2, 3, and the third callback closes the dialog and
                // calls cancel() to leave selection mode.
                progressDialog.show();
                operationProgressBar.setMax(selectFiles.size());
                currentProgress=0;
                operationProgressBar.setProgress(currentProgress);
                // duplicateFile runs on an io thread, one file after another in selection order,
                // while putItem and the progress updates run on the main thread. The subscription
                // is stored so the progress dialog's cancel button can stop the files not yet
                // copied.
                subscription=Observable.from(selectFiles).map(new Func1<PackageInfo2, PackageInfo2>() {
                    @Override
                    public PackageInfo2 call(PackageInfo2 file) {
                       return MediaFiles.duplicateFile(file,getApplicationContext());
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<PackageInfo2>() {
                            @Override
                            public void call(PackageInfo2 file) {
                                // duplicateFile gives null for a failed copy, which is only counted
                                if (file != null)
                                    mAdapter.putItem(file);
                                currentProgress++;
                                operationProgressBar.setProgress(currentProgress);
                                if (currentProgress==operationProgressBar.getMax()){
                                    progressDialog.dismiss();
                                    cancel();
                                }
                            }
                        });



            }
        }
    }

    /**
     * Leaves selection mode: re-enables pull-to-refresh, hides the checkboxes and the operation
     * bar, restores the footer and the back and search buttons, and clears every item's selected
     * flag through selectAll(false). The subtitle is rebuilt from fileList's current size, so
     * files copied or deleted meanwhile show in the count.
     */
    public void cancel(){
        mRefreshLayout.setEnabled(true);
        isDeletes=false;
        isCheckBoxVisibility=false;
        mAdapter.setShowCheck(isCheckBoxVisibility);
        musicViewModel.setContentVisible(isCheckBoxVisibility);
        musicViewModel.setFooterVisible(!isCheckBoxVisibility);
        operationView.setVisibility(View.GONE);
        isSelectAll=false;
        operationText.setCount(0);
        selectAll(isSelectAll);
        backButton.setVisibility(View.VISIBLE);
        searchButton.setVisibility(View.VISIBLE);
        selectFiles.clear();
        musicViewModel.setSubtitle(
                getResources().getString(R.string.music)+" ( "+fileList.size()+" )");
    }

    /**
     * The focused view supplies the window token, or the decor view when nothing has focus, so the
     * call works even without a focused field. It also empties the adapter, which callers rely on:
     * search_back follows it with loadData, and a search fills the list again when its results
     * arrive.
     */
    public void hideKeyboard(){
        InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusView=getCurrentFocus()!=null?getCurrentFocus():getWindow().getDecorView();
        imm.hideSoftInputFromWindow(focusView.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
        mAdapter.clearItems();
    }


    /**
     * Looks up the views, registers listeners, and builds all four dialogs plus the long-press
     * menu; loadData and every handler depend on the objects created here. The inflate calls with
     * a null parent discard their results, while each dialog gets its own view tree through
     * setContentView.
     */
    public void init(){
        topMenuView=(View)findViewById(R.id.top_menu);
        searchMenuView=(View)findViewById(R.id.search_menu);
        //布局加载器
        LayoutInflater myInflater=LayoutInflater.from(getApplicationContext());
        myInflater.inflate(R.layout.rename_dialog,null);
        myInflater.inflate(R.layout.progress_dialog,null);
        myInflater.inflate(R.layout.file_info_dialog,null);
        //其他的组件
        operationView=(View)findViewById(R.id.operation_view);
        backButton=(ImageButton)findViewById(R.id.back);
        deleteView=(View)findViewById(R.id.delete);
        copyView=(View)findViewById(R.id.copy);
        deleteButton=(ImageButton)findViewById(R.id.deletebutton);
        copyButton=(ImageButton)findViewById(R.id.copybutton);
        cancelButton=(ImageButton)findViewById(R.id.cancel);
        cancleButton=(Button)findViewById(R.id.cancle);
        searchButton=(ImageButton)findViewById(R.id.search);
        selectAllButton=(CheckBox) findViewById(R.id.select_all);
        operation=(Button)findViewById(R.id.operation);
        searchBackButton=(ImageButton)findViewById(R.id.search_back);
        searchCancelButton=(Button)findViewById(R.id.search_cancel);
        searchText=(EditText)findViewById(R.id.search_text);
        search=(Button)findViewById(R.id.search_button);
        myInflater.inflate(R.layout.delete_dialog,null);
        gifView=(GifView)findViewById(R.id.gifview);
        loadView=(View)findViewById(R.id.loading);
        gifView.setMovieResource(R.mipmap.running);
        mRefreshLayout=(SwipeRefreshLayout)findViewById(R.id.layout_swipe_refresh);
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
        //RecyclerView
        mRecyclerView=(RecyclerView)findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The orientation argument 1 is the vertical constant, matching the LinearLayoutManager's
        // default vertical layout, so dividers are drawn between rows.
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        mAdapter=new FileListAdapter(this);
        // The adapter starts on the still-empty fileList; loadData later replaces both the
        // adapter's items and the fileList reference with the loaded vector.
        mAdapter.setItems(fileList);
        mAdapter.setShowCheck(isCheckBoxVisibility);
        mRecyclerView.setAdapter(mAdapter);
        //Adapter item的删除点击事件
        mAdapter.setOnButtonClickListener(new FileListAdapter.OnFileClickListener() {
            @Override
            public void onClick(View view, int position) {
                selectFiles.add(fileList.get(position));
                deleteDialog.show();
                isDeletes=true;

            }
        });
        // Starts with no text and a count of 0; the delete and copy branches of onClick set its
        // text, each selection change updates its count, and the toolbar title is always read back
        // from getText().
        operationText=new OperationText(null,0);
        mAdapter.setOnItemClickListener(new FileListAdapter.OnFileItemListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Outside selection mode a tap opens the file at the item's path through
                // FileUtils. Inside it, the tap toggles the item's selected flag, redraws that
                // row, and adds the item to selectFiles or removes it, keeping selectFiles equal
                // to the selected items of fileList.
                if (!isCheckBoxVisibility){
                    PackageInfo2 choseFile=fileList.get(position);
                    FileUtils.openFile(new File(choseFile.getPath()),getApplicationContext());
                }else {
                    PackageInfo2 seletedItem=fileList.get(position);
                    seletedItem.setSelected(!seletedItem.isSelected());
                    mAdapter.updateItem(seletedItem,position);
                    if (seletedItem.isSelected()){
                        selectFiles.add(seletedItem);
                    }else {
                        selectFiles.remove(seletedItem);
                    }
                    operationText.setCount(selectFiles.size());
                    musicViewModel.setTitle(operationText.getText());
                    // Select-all counts as on only when every listed file is selected: 5 of 5
                    // selected turns it on, and unchecking one to leave 4 of 5 turns it off again.
                    if (selectFiles.size()==fileList.size()){
                        isSelectAll=true;
                    }else {
                        isSelectAll=false;
                    }
                    musicViewModel.setEnabled(isSelectAll);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
                // Outside selection mode the position is stored in pos before the menu opens,
                // because the menu handlers and the rename job read fileList.get(pos) later.
                // Inside selection mode a long press does exactly what a tap does.
                if (!isCheckBoxVisibility){
                    pos=position;
                    builder.show();
                }else {
                    PackageInfo2 seletedItem=fileList.get(position);
                    seletedItem.setSelected(!seletedItem.isSelected());
                    mAdapter.updateItem(seletedItem,position);
                    if (seletedItem.isSelected()){
                        selectFiles.add(seletedItem);
                    }else {
                        selectFiles.remove(seletedItem);
                    }
                    operationText.setCount(selectFiles.size());
                    musicViewModel.setTitle(operationText.getText());
                    if (selectFiles.size()==fileList.size()){
                        isSelectAll=true;
                    }else {
                        isSelectAll=false;
                    }
                    musicViewModel.setEnabled(isSelectAll);
                }
            }
        });
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is disabled and emptied while the reload runs; loadData's result
                // callback stops the refresh spinner and enables the list again.
                mRecyclerView.setEnabled(false);
                isRefresh=true;
                mAdapter.clearItems();
                loadData();
            }
        });
        //progress dialog
        progressDialog=new Dialog(this,R.style.aboutDialog);
        progressDialog.setContentView(R.layout.progress_dialog);
        progressDialog.setCancelable(false);
        //initial操作的进度条
        operationProgressBar=(ProgressBar)progressDialog.findViewById(R.id.progress);
        progressCancelButton=(Button)progressDialog.findViewById(R.id.progress_cancel);
        progressCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unsubscribing stops results that have not been delivered yet, so the dialog
                // closes without waiting for the bar to fill, and cancel() then resets selection
                // mode.
                if (!subscription.isUnsubscribed()){
                    subscription.unsubscribe();
                }
                progressDialog.dismiss();
                cancel();
            }
        });
        //file detail dialog
        fileInfoDialog=new Dialog(this,R.style.aboutDialog);
        fileInfoDialog.setContentView(R.layout.file_info_dialog);
        fileInfoDialog.setCancelable(false);
        detailOkButton=(Button)fileInfoDialog.findViewById(R.id.detail_ok);
        detailOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fileInfoDialog.dismiss();
            }
        });
        fileName=(TextView)fileInfoDialog.findViewById(R.id.filename);
        fileImage=(ImageView)fileInfoDialog.findViewById(R.id.fileimage) ;
        filePath=(TextView)fileInfoDialog.findViewById(R.id.filepathtext);
        fileSize=(TextView)fileInfoDialog.findViewById(R.id.filesizetext);
        fileType=(TextView)fileInfoDialog.findViewById(R.id.filetypetext);
        fileModify=(TextView)fileInfoDialog.findViewById(R.id.filemodifytext);
        fileReadable=(TextView)fileInfoDialog.findViewById(R.id.filereadabletext);
        fileWriteable=(TextView)fileInfoDialog.findViewById(R.id.filewriteabletext);
        // initial Rename Dialog
        renameDialog=new Dialog(this,R.style.aboutDialog);
        renameDialog.setContentView(R.layout.rename_dialog);
        renameDialog.setCancelable(false);
        renameText=(EditText)renameDialog.findViewById(R.id.editname);
        renameCancelButton=(Button)renameDialog.findViewById(R.id.rename_cancel);
        renameOkButton=(Button)renameDialog.findViewById(R.id.rename_ok);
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
                // The rename runs inside the io-thread map and reads pos there, so pos must still
                // hold the long-pressed position when the job starts. A null result from
                // renameMediaFile is reported with a toast saying the name already exists in that
                // folder; otherwise the returned item replaces the adapter row at pos.
                subscription=Observable.just(renameText.getText().toString())
                        .map(new Func1<String, PackageInfo2>() {
                            @Override
                            public PackageInfo2 call(String s) {
                                PackageInfo2 file =fileList.get(pos);
                               return MediaFiles.renameMediaFile(getApplicationContext(),s,true,file);
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<PackageInfo2>() {
                            @Override
                            public void call(PackageInfo2 file) {
                                if(file!=null){
                                    mAdapter.updateItem(file,pos);
                                }else{
                                    Toast toast= Toast.makeText(MusicActivity.this,"当前路径下文件名已经存在", Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER,0,0);
                                    toast.show();
                                }

                            }
                        });
            }
        });
        //delete dialog
        deleteDialog=new Dialog(this,R.style.aboutDialog);
        deleteDialog.setContentView(R.layout.delete_dialog);
        deleteDialog.setCancelable(false);
        deleteCancelButton=(Button)deleteDialog.findViewById(R.id.delete_cancel);
        deleteOkButton=(Button)deleteDialog.findViewById(R.id.delete_ok);
        // Clears the queued files whether they came from selection mode or from a single-item
        // action. cancel() runs only when isDeletes was set, which also takes the screen out of
        // selection mode.
        deleteCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.dismiss();
                deleteDialog.dismiss();
                selectFiles.clear();
                if (isDeletes){
                    cancel();
                }
            }
        });
        deleteOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
                // Uses the same counting scheme as copying: the map yields the file itself when
                // deleteMediaFile reports success and null when it fails, and each result advances
                // the bar by one. A deleted file is removed from the adapter at its index in
                // fileList, which is looked up when the result arrives, after any earlier
                // removals.
                operationProgressBar.setMax(selectFiles.size());
                currentProgress=0;
                operationProgressBar.setProgress(currentProgress);
                progressDialog.show();
                subscription=Observable.from(selectFiles)
                        .map(new Func1<PackageInfo2, PackageInfo2>() {
                            @Override
                            public PackageInfo2 call(PackageInfo2 file) {

                              if (MediaFiles.deleteMediaFile(getApplicationContext(),
                                      file.getPath(), true)){
                                  return file;
                              }
                              return null;
                            }
                        }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<PackageInfo2>() {
                            @Override
                            public void call(PackageInfo2 file) {
                                if (file!=null){
                                    mAdapter.removeItem(fileList.indexOf(file));
                                }
                                currentProgress++;
                                operationProgressBar.setProgress(currentProgress);
                                if (currentProgress==operationProgressBar.getMax()){
                                    progressDialog.dismiss();
                                    // Once every result is in, the queue is emptied, and cancel()
                                    // runs only if isDeletes was set by one of the delete entry
                                    // points.
                                    selectFiles.clear();
                                    if (isDeletes){
                                        cancel();
                                    }
                                }
                            }
                        });
            }
        });
        //Alter dialog
        builder=new AlertDialog.Builder(this);
        // The item order fixes the which index used in the click handler: 0 is delete, 1 copy, 2
        // rename, 3 detail.
        String[] listItems=new String[]{getResources().getString(R.string.delete),
                getResources().getString(R.string.copy),
                getResources().getString(R.string.rename),
                getResources().getString(R.string.detail)};
        builder.setItems(listItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,  int which) {
                dialog.dismiss();
                switch (which){
                    // Reuses the batch delete confirmation with selectFiles holding only this one
                    // file.
                    case 0:
                        //delete Operation
                        PackageInfo2 deleteFile=fileList.get(pos);
                        selectFiles.add(deleteFile);
                        deleteDialog.show();
                        isDeletes=true;
                        break;
                    case 1:
                        //copy Operation
                        PackageInfo2 copyFile=fileList.get(pos);
                        selectFiles.add(copyFile);
                        progressDialog.show();
                        operationProgressBar.setMax(selectFiles.size());
                        currentProgress=0;
                        operationProgressBar.setProgress(currentProgress);
                        subscription=Observable.from(selectFiles).map(new Func1<PackageInfo2, PackageInfo2>() {
                            @Override
                            public PackageInfo2 call(PackageInfo2 file) {
                                return MediaFiles.duplicateFile(file, getApplicationContext());
                            }
                        })
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<PackageInfo2>() {
                                    @Override
                                    public void call(PackageInfo2 file) {
                                        if (file != null)
                                            mAdapter.putItem(file);
                                        currentProgress++;
                                        operationProgressBar.setProgress(currentProgress);
                                        if (currentProgress==operationProgressBar.getMax()){
                                            progressDialog.dismiss();
                                            selectFiles.clear();
                                            musicViewModel.setSubtitle(getResources().getString(R.string.music)+" ( "+fileList.size()+" )");
                                        }
                                    }
                                });

                        break;
                    case 2:
                        //rename Operation
                        renameText.setFocusable(true);
                        PackageInfo2 renameFile=fileList.get(pos);
                        String title=renameFile.getTitle();
                        //去掉扩展名（没有扩展名时保留原名）
                        int dotIndex=title.lastIndexOf(".");
                        if (dotIndex>=0){
                            title=title.substring(0,dotIndex);
                        }
                        renameText.setText(title);
                        renameText.setSelectAllOnFocus(true);
                        renameDialog.show();
                        InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        // 显示软键盘
                        imm.showSoftInputFromInputMethod(renameText.getWindowToken(),0);
                        // A second request to show the keyboard is scheduled 100 ms later on the
                        // timer's thread, after renameDialog.show() has been called.
                        Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            public void run() {
                                InputMethodManager inputManager = (InputMethodManager) renameText.getContext()
                                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputManager.showSoftInput(renameText, 0);
                            }
                        }, 100);
                        break;
                    case 3:
                        //detail
                        PackageInfo2 detailFile=fileList.get(pos);
                        // The detail dialog shows the item's title, path, package name, label and
                        // source, with the music icon; the readable and writeable rows show yes or
                        // no from isSystem and isEnabled.
                        fileName.setText(detailFile.getTitle());
                        fileImage.setImageResource(R.mipmap.music);
                        filePath.setText(detailFile.getPath());
                        fileSize.setText(detailFile.getPackageName());
                        fileType.setText(detailFile.getLabel());
                        fileModify.setText(detailFile.getSource());
                        fileReadable.setText(detailFile.isSystem()?
                                getResources().getString(R.string.yes):
                                getResources().getString(R.string.no));
                        fileWriteable.setText(detailFile.isEnabled()?
                                getResources().getString(R.string.yes):
                                getResources().getString(R.string.no));
                        fileInfoDialog.show();
                        break;
                }

            }
        });
        // The loading view stays visible until the first loadData result hides it.
        loadView.setVisibility(View.VISIBLE);


    }

    @Override
    protected void onStart() {
        // onStart also runs right after onCreate, so this is where the first load happens, once
        // init has built the adapter.
        super.onStart();
        // The list is reloaded on onStart outside search and selection mode, so returning to the
        // activity rescans the media.
        if (!isSearch && !isCheckBoxVisibility){
            loadData();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // musicViewModel must be created and bound before init, because the listeners set up there
        // write to it. The subtitle starts without a count, and loadData adds the count.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        SearchListBinding binding= DataBindingUtil.setContentView(this,R.layout.activity_music);
        musicViewModel=new ListState(false,false,false,false);
        binding.setState(musicViewModel);
        musicViewModel.setSubtitle(getResources().getString(R.string.music));
        init();
    }


    /**
     * Only rootPath[0], the primary external storage path, is given to MediaScanClient. In the
     * scan-finished callback getAllAudio is evaluated immediately, because just() takes an already
     * computed value; subscribeOn moves only the identity map onto the io thread, and the result
     * is delivered on the main thread.
     */
    public void loadData(){
        String rootPath[]=new String[]{Environment.getExternalStorageDirectory().getAbsolutePath(),""}
                ;
        if (FileUtils.getSdCardPaths().size()!=0){
            rootPath[1]=FileUtils.getSdCardPaths().get(0);
        }
        new MediaScanClient(this,rootPath[0],new MediaScanClient.ScanFinishListener() {
            @Override
            public void onScanFinish() {
                subscription=Observable.just(MediaFiles.getAllAudio(getApplicationContext()))
                        .map(new Func1<Vector<PackageInfo2>, Vector<PackageInfo2>>() {
                            @Override
                            public Vector<PackageInfo2> call(Vector<PackageInfo2> files) {
                                return files;
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Vector<PackageInfo2>>() {
                            @Override
                            public void call(Vector<PackageInfo2> files) {
                                // The loaded vector replaces the fileList reference rather than
                                // being copied into it, and the handlers read the fileList field
                                // at each event, so positions then refer to the new list.
                                mAdapter.setItems(files);
                                fileList=files;
                                musicViewModel.setSubtitle(getResources().getString(R.string.music)+" ( "+fileList.size()+" )");
                                loadView.setVisibility(View.GONE);
                                mRefreshLayout.setRefreshing(false);
                                mRecyclerView.setEnabled(true);
                            }
                        });

            }
        });


    }

    @Override
    public void onClick(View v) {
        // The delete and copy cases enter selection mode, disabling refresh and showing the
        // operation bar; only delete sets isDeletes, so a delete run also calls cancel() when it
        // finishes or is cancelled.
        switch (v.getId()){
            case R.id.delete:
            case R.id.deletebutton:
                mRefreshLayout.setEnabled(false);
                isDeletes=true;
                isCheckBoxVisibility=!isCheckBoxVisibility;
                mAdapter.setShowCheck(isCheckBoxVisibility);
                musicViewModel.setContentVisible(true);
                musicViewModel.setFooterVisible(false);
                musicViewModel.setSubtitle(getResources().getString(R.string.delete));
                operationView.setVisibility(View.VISIBLE);
                operationText.setText(getResources().getString(R.string.delete));
                musicViewModel.setTitle(operationText.getText());
                musicViewModel.setCount(Color.rgb(244,133,127));
                backButton.setVisibility(View.GONE);
                searchButton.setVisibility(View.GONE);
                break;
            case R.id.copy:
            case R.id.copybutton:
                mRefreshLayout.setEnabled(false);
                isCheckBoxVisibility=!isCheckBoxVisibility;
                mAdapter.setShowCheck(isCheckBoxVisibility);
                musicViewModel.setContentVisible(true);
                musicViewModel.setFooterVisible(false);
                operationView.setVisibility(View.VISIBLE);
                musicViewModel.setSubtitle(getResources().getString(R.string.copy));
                operationText.setText(getResources().getString(R.string.copy));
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
            case R.id.select_all:
                isSelectAll=!isSelectAll;
                selectAll(isSelectAll);
                break;
            // The text set on operationText by the delete or copy case picks which branch of
            // Operation runs.
            case R.id.operation:
                Operation(operationText.getOperation());
                break;
            // Search mode hides the toolbar and empties the list until results arrive; isSearch
            // keeps onStart from reloading the full list over the search results.
            case R.id.search:
                isSearch=true;
                searchMenuView.setVisibility(View.VISIBLE);
                topMenuView.setVisibility(View.GONE);
                mAdapter.clearItems();
                searchText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
                searchText.requestFocus();
                searchText.setFocusable(true);
                InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInputFromInputMethod(searchText.getWindowToken(),0);
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    public void run() {
                        InputMethodManager inputManager = (InputMethodManager) searchText.getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(searchText, 0);
                    }
                }, 100);
                break;
            // Leaves search mode and reloads every audio file; hideKeyboard empties the adapter
            // before loadData fills it again.
            case R.id.search_back:
                searchText.setText("");
                isSearch=false;
                searchMenuView.setVisibility(View.GONE);
                topMenuView.setVisibility(View.VISIBLE);
                hideKeyboard();
                loadData();
                break;
            case R.id.search_cancel:
                // The controls are restored only while the subscription is still active; if the
                // search has already delivered, its callback has already restored them and nothing
                // changes here.
                if (!subscription.isUnsubscribed()){
                    subscription.unsubscribe();
                    searchBackButton.setEnabled(true);
                    search.setVisibility(View.VISIBLE);
                    searchCancelButton.setVisibility(View.GONE);
                    loadView.setVisibility(View.GONE);
                    searchText.setEnabled(true);
                }
                break;
            case R.id.search_button:
                // An empty query only shows a hint. Otherwise the back button and text box are
                // disabled, and the cancel button replaces the search button until results arrive
                // or the search is cancelled. searchAudio runs on the io thread because map code
                // runs when the subscription starts, and its result replaces fileList and the
                // adapter items.
                String s=searchText.getText().toString();
                if (s.isEmpty()){
                    Toast toast= Toast.makeText(this,getResources().getString(R.string.input_hint), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();
                }else {
                    searchBackButton.setEnabled(false);
                    loadView.setVisibility(View.VISIBLE);
                    search.setVisibility(View.GONE);
                    searchCancelButton.setVisibility(View.VISIBLE);
                    hideKeyboard();
                    searchText.setEnabled(false);
                    subscription=Observable.just(searchText.getText().toString())
                            .map(new Func1<String, Vector<PackageInfo2>>() {
                                @Override
                                public Vector<PackageInfo2> call(String s) {
                                  return MediaFiles.searchAudio(s,getApplicationContext());
                                }
                            })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Vector<PackageInfo2>>() {
                                @Override
                                public void call(Vector<PackageInfo2> files) {
                                   fileList=files;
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
     * Rebuilds selectFiles from scratch: every item's flag is set to the given value, and each
     * item whose flag reads true is added. So after true, selectFiles holds all of fileList in
     * list order, and after false it is empty. notifyDataSetChanged redraws the checkbox of every
     * row.
     */
    public void selectAll(boolean isSelectAll){
        selectFiles.clear();
        musicViewModel.setEnabled(isSelectAll);
        for (PackageInfo2 f:fileList){
            f.setSelected(isSelectAll);
            if (f.selected){
                selectFiles.add(f);
            }
        }
        mAdapter.notifyDataSetChanged();
        operationText.setCount(selectFiles.size());
        musicViewModel.setTitle(operationText.getText());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()){
            case R.id.copybutton:
            case R.id.copy:
                if (event.getAction()==MotionEvent.ACTION_DOWN){
                    copyButton.setImageDrawable(getResources().getDrawable(R.mipmap.copy_pressed));
                }
                else if(event.getAction()==MotionEvent.ACTION_UP){
                    copyButton.setImageDrawable(getResources().getDrawable(R.mipmap.copy_normal));
                }
                break;
            case R.id.deletebutton:
            case R.id.delete:
                if (event.getAction()==MotionEvent.ACTION_DOWN){
                    deleteButton.setImageDrawable(getResources().getDrawable(R.mipmap.delete_pressed));
                }
                else if(event.getAction()==MotionEvent.ACTION_UP){
                    deleteButton.setImageDrawable(getResources().getDrawable(R.mipmap.delete_normal));
                }
                break;
            case R.id.back:
                if (event.getAction()==MotionEvent.ACTION_DOWN){
                    backButton.setImageDrawable(getResources().getDrawable(R.mipmap.back_pressed));
                }
                else if(event.getAction()==MotionEvent.ACTION_UP){
                    backButton.setImageDrawable(getResources().getDrawable(R.mipmap.back_normal));
                }
                break;
            case R.id.cancel:
                if (event.getAction()==MotionEvent.ACTION_DOWN){
                    cancelButton.setImageDrawable(getResources().getDrawable(R.mipmap.cancel_pressed));
                }
                else if(event.getAction()==MotionEvent.ACTION_UP){
                    cancelButton.setImageDrawable(getResources().getDrawable(R.mipmap.cancel_normal));
                }
                break;
            case R.id.search:
                if (event.getAction()==MotionEvent.ACTION_DOWN){
                    searchButton.setImageDrawable(getResources().getDrawable(R.mipmap.search_pressed));
                }
                else if(event.getAction()==MotionEvent.ACTION_UP){
                    searchButton.setImageDrawable(getResources().getDrawable(R.mipmap.search_normal));
                }

                break;

        }
        return false;
    }
}
