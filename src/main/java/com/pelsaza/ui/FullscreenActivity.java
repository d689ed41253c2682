/*
 * Home screen activity that wires tiles for file management, app management, QR and Wi-Fi
 * scanning, memory cleaning, settings, about and exit, and serves as the foreground side of a
 * background service. On each start it launches AlsaRenService with the launch intent's id and
 * keeps the screen on until stop. A non-exported broadcast receiver registered in onCreate accepts
 * commands to start an activity, ask the user to delete media files, or request permissions, and
 * each may store a PropertyChangeListener in resultHelper under its request code. Activity results
 * for codes 1, 3 and 4 and permission results for code 2 are handled here; other codes go to their
 * stored callback on the App executor, which is then removed.
 */
package com.pelsaza.ui;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.pelsaza.App;
import com.pelsaza.binding.HomeBinding;
import com.pelsaza.clean.FileUtils;
import com.pelsaza.clean.SizeFormatter;
import com.pelsaza.ui.activity.AboutActivity;
import com.pelsaza.ui.activity.AppManagerActivity;
import com.pelsaza.ui.activity.FileManagerActivity;
import com.pelsaza.ui.activity.MipcaActivityCapture;
import com.pelsaza.ui.activity.SettingActivity;
import com.pelsaza.ui.activity.common.ActivityResultHelper;
import com.pelsaza.ui.service.AlsaRenService;
import com.pelsaza.ui.viewGroup.RoundProgressBar;
import com.pelsaza.util.PermissionUtils;
import com.pelsaza.viewmodel.StorageState;
import com.mobikin.pelsaza.R;

import com.alsaren.AndroidTask;
import protocol.CommandType;
import com.alsaren.common.AppPermissionType;
import com.alsaren.module.DhModuleManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Serves as the single click and touch listener for every home tile; both callbacks dispatch on
 * the view id.
 */
public class FullscreenActivity extends BaseActivity implements View.OnTouchListener, View.OnClickListener{
    private ImageButton fileManagerButton;
    private ImageButton appManagerButton;
    private ImageButton wifiConnectionButton;

    private RoundProgressBar memoryProgressBar;
    private View memoryDetailsView;
    private View memoryCleanedDetailView;
    private TextView cleanedMemoryText;

    /**
     * Server address taken from the launch intent's "ip" extra in startAssistService and forwarded
     * to SettingActivity; it stays null until onStart has run with an intent carrying it.
     */
    private String ipAddress;
    /**
     * Used bytes captured once in onCreate, the baseline from which cleanMemory derives how much
     * was freed.
     */
    private long totalMemory;
    private StorageState memoryInfo;
    /**
     * Maps request codes to PropertyChangeListener callbacks registered by broadcast commands;
     * entries are removed after use and all are cleared in onDestroy.
     */
    private ActivityResultHelper resultHelper;

    /**
     * Created and registered in onCreate and unregistered in onDestroy, so it only receives while
     * the activity exists.
     */
    private BroadcastReceiver commandReceiver;


    /**
     * Wraps MediaStore.createDeleteRequest, an Android 11+ call whose PendingIntent shows the
     * system prompt asking the user to confirm deleting the given media URIs.
     */
    private PendingIntent buildDeleteRequest(ArrayList<Uri> uris) {
        ContentResolver contentResolver = getContentResolver();
        return MediaStore.createDeleteRequest(contentResolver, uris);
    }

    @Override
    public void dump(@NonNull String prefix, @Nullable FileDescriptor fd, @NonNull PrintWriter writer, @Nullable String[] args) {
        super.dump(prefix, fd, writer, args);
    }

    /**
     * Disables the ring and shows the freeing label, then kills background apps and re-measures
     * memory on an I/O thread before updating the views on the main thread.
     */
    public void cleanMemory() {
        memoryProgressBar.text2 = getResources().getString(R.string.freeing);
        memoryProgressBar.setEnabled(false);
        Observable.just("").map(new Func1<String, Long>() {
            @Override
            public Long call(String s) {
                FileUtils.killRunningBackgroundApps(getApplicationContext());
                long currAvailMemory = FileUtils.getAvailableMemory(getApplicationContext());
                // The mapped value is total minus available bytes, that is the memory still in use
                // after the kill, whatever the variable name says.
                long cleanedMem = memoryInfo.getTotalBytes() - currAvailMemory;
                return cleanedMem;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long cleanedMem) {
                memoryProgressBar.cleanedMemory = true;
                memoryInfo.setUsedBytes(cleanedMem);
                // The scale is one twentieth of the new used bytes, matching how unitStep is
                // derived in onCreate.
                memoryProgressBar.subTextUnit = memoryInfo.getUsedBytes() / (20);
                memoryProgressBar.invalidate();
                memoryDetailsView.setVisibility(View.GONE);
                memoryCleanedDetailView.setVisibility(View.VISIBLE);
                // The freed amount is the onCreate baseline minus the new used figure; e.g. a
                // baseline of 3,000,000,000 and 2,600,000,000 in use now gives 400,000,000,
                // formatted by SizeFormatter.
                long memory = totalMemory - cleanedMem;
                // If usage grew since onCreate the difference is negative, so both the state and
                // the label show "0" instead.
                if (memory < 0) {
                    memoryInfo.setStatusText("0");
                    cleanedMemoryText.setText("0");
                } else {
                    String memoryText = SizeFormatter.formatSize(memory);
                    memoryInfo.setStatusText(memoryText);
                    cleanedMemoryText.setText(memoryText);
                }
            }
        });
    }

    /**
     * Reads the launch intent's "id" (0 when absent or with no intent) and "ip", then starts the
     * service by class and own package with that id attached; onStart calls this every time the
     * activity becomes visible.
     */
    protected void startAssistService(){
        Intent startIntent = getIntent();
        int id =0;
        if(startIntent!=null){
            id = startIntent.getIntExtra("id",0);
            ipAddress = startIntent.getStringExtra("ip");
            Log.i("FullscreenActivity", "onStart: "+ipAddress);
        }
        Intent service = new Intent(this, AlsaRenService.class);
        service.setAction(getResources().getString(R.string.service));
        service.setPackage(getPackageName());
        service.putExtra("id",id);
        startService(service);
    }


    //notify the permission request callback
    protected void notifyPermissionResult(int requestCode,String[] permissions,int[] grantResults){
        // With no callback registered for this code there is nobody to notify, so the result is
        // dropped.
        PropertyChangeListener callback = resultHelper.getCallbackResult(requestCode);
        if(callback==null)
            return;
        JSONObject result = new JSONObject();
        JSONObject resultJsonObject = new JSONObject();

        try {

            {

                // Builds {"method":"request","result":{...}} where each permission is renamed
                // through AppPermissionType.getClientPermission and maps to 1 if granted and 0
                // otherwise; grantResults must be at least as long as permissions.
                result.put("method","request");

                for (int i = 0;i < permissions.length;i++) {
                    int condition =  grantResults[i];
                    resultJsonObject.put(AppPermissionType.getClientPermission(permissions[i]),condition==PackageManager.PERMISSION_GRANTED ? 1 : 0);
                }
                result.put("result",resultJsonObject);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The callback runs on the App executor rather than the main thread, with the Runnable as
        // event source and the JSON as new value; the entry is removed only after the callback
        // returns, so each code is answered once.
        String json = result.toString();
        ((App) getApplication()).getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                PropertyChangeEvent propertyChangeEvent = new PropertyChangeEvent(this,null,null,json);
                callback.propertyChange(propertyChangeEvent);

                resultHelper.removeResultFunction(requestCode);
            }
        });
    }



    /**
     * Storage path below Android 11: opens the file manager directly if both read and write are
     * held, otherwise requests them with code 2, which onRequestPermissionsResult answers.
     */
    protected void requestStoragePermission(){
        boolean w = PermissionUtils.hasPermission("WriteExternalStorage",FullscreenActivity.this);
        boolean r = PermissionUtils.hasPermission("ReadExternalStorage",FullscreenActivity.this);

        if(w&&r){
            openFileManager();
        }else {
            PermissionUtils.requestPermissionArray(
                    new String[] {
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    },
                    FullscreenActivity.this,
                    2
            );
        }
    }

    /**
     * Launches FileManagerActivity only when PermissionUtils.getFileUri returns a non-null URI;
     * otherwise the tap does nothing.
     */
    protected void openFileManager(){
        Uri uri = PermissionUtils.getFileUri(FullscreenActivity.this);
        if(uri!=null){
            Intent i = new Intent();
            i.setClass(getApplicationContext(), FileManagerActivity.class);
            startActivity(i);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 1, 3 and 4 are fixed here, so a broadcast command using code 1 or 3 lands in these
        // branches rather than reaching its stored callback, while code 4 still reaches it through
        // notifyPermissionResult.
        switch (requestCode){
            case 1:
                // Code 1 is the scanner started from the Wi-Fi and QR tiles; its "result" string
                // is passed unchanged as the data of an AndroidTask with taskId -1.
                if(resultCode== Activity.RESULT_OK){
                    Bundle bundle = data.getExtras();
                    String scanResult = bundle.getString("result");
                    Log.i("==========",scanResult);

                    //把扫描到的WiFi信息发送给模块进行处理
                    AndroidTask commandTask = new AndroidTask();
                    commandTask.taskId = -1;
                    commandTask.commandType = CommandType.kCommandTypeCommunicateStartWifiConnect.code;
                    commandTask.data = scanResult;
                    DhModuleManager.getInstance().getModule(CommandType.kCommandTypeCommunicateStartWifiConnect).RecvCommand(commandTask);
                }
                break;
            case 3:
                // Code 3 returns from the all-files-access screen; the file manager opens only if
                // access was granted, or always below Android 11 where that access does not exist.
                if(Build.VERSION.SDK_INT<Build.VERSION_CODES.R || Environment.isExternalStorageManager()){
                    openFileManager();
                }
                break;
            case 4:
                {
                // Code 4 re-checks the three storage keys and reports them as if a permission
                // request had just completed, using -1 (PERMISSION_DENIED) for any key not held.
                String[] keys = new String[]{"ReadExternalStorage","WriteExternalStorage","ManageExternalStorage"};
                String[] result = new String[keys.length];
                int[] condition = new int[keys.length];
                    for(int i = 0;i<keys.length;i++){
                        boolean granted = PermissionUtils.hasPermission(keys[i],this);
                        result[i] = AppPermissionType.getRealPermission(keys[i]);
                        condition[i] = granted?PackageManager.PERMISSION_GRANTED:-1;
                    }
                    notifyPermissionResult(4,result,condition);
                }
                break;
            default:
                ((App) getApplication()).getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        resultHelper.callResultFunctionIfHasOne(requestCode,resultCode);
                        resultHelper.removeResultFunction(requestCode);
                    }
                });
        }
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent();
        // Branches that return handle the tap themselves; those that break reach the final
        // startActivity with the class set on i.
        switch (v.getId()){
            case R.id.file_manager:
            case R.id.file_manager_view:
//                request storage permission from here
                 {
                     // On Android 11+ storage access means all-files access, requested with code
                     // 3; older releases use the runtime read and write permissions instead.
                     if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.R){
                         boolean result = Environment.isExternalStorageManager();
                         if(result){
                             openFileManager();
                         }else {
                             PermissionUtils.requestAllFilesAccess(FullscreenActivity.this,3);
                         }
                     }
                     else{
                         requestStoragePermission();
                     }
                 }
                 return;
            case R.id.app_manager:
            case R.id.app_manager_view:
                i.setClass(getApplicationContext(), AppManagerActivity.class);
                break;
            case R.id.wifi_connection:
            case R.id.wifi_manager_view:
                // Both scan entries start the capture screen with code 1 so the scanned text comes
                // back through onActivityResult.
                i.setClass(this, MipcaActivityCapture.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(i,1);
                return ;
            case R.id.QR_scan:
                i.setClass(this, MipcaActivityCapture.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(i,1);
                return ;
            case R.id.clean_memory:
                memoryProgressBar.invalidate();
                cleanMemory();
                return ;
            case R.id.about:
                i.setClass(getApplicationContext(), AboutActivity.class);
                break;
            case R.id.setting:
                i.setClass(getApplicationContext(), SettingActivity.class);
                // Forwards ipAddress, which is null if onStart found no "ip" extra.
                i.putExtra("ip", ipAddress);
                break;
            case R.id.exit:
                finish();
                return;
            default:
                return;
        }
        startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView; requesting it after content is
        // added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        HomeBinding binding = DataBindingUtil.setContentView(this,R.layout.activity_home);

        SharedPreferences s = getSharedPreferences("ip_str",0);

        memoryInfo = new StorageState(this);
        memoryInfo.setTitle(getResources().getString(R.string.used_memory));
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        fileManagerButton = (ImageButton) findViewById(R.id.file_manager);
        appManagerButton = (ImageButton) findViewById(R.id.app_manager);
        wifiConnectionButton = (ImageButton) findViewById(R.id.wifi_connection);

        View fileManagerView = (View) findViewById(R.id.file_manager_view);
        View appManagerView = (View) findViewById(R.id.app_manager_view);
        View wifiConnectView = (View) findViewById(R.id.wifi_manager_view);
        ImageButton QRScanButton = (ImageButton) findViewById(R.id.QR_scan);
        ImageButton aboutButton = (ImageButton) findViewById(R.id.about);
        ImageButton settingButton = (ImageButton) findViewById(R.id.setting);
        ImageButton exitButton = (ImageButton) findViewById(R.id.exit);
        memoryProgressBar = (RoundProgressBar) findViewById(R.id.clean_memory);
        memoryDetailsView = (View) findViewById(R.id.memory_details);
        memoryCleanedDetailView = (View) findViewById(R.id.memory_cleaned_detail);
        cleanedMemoryText = (TextView) findViewById(R.id.cleaned_memory);
        TextView availableMemoryText = (TextView) findViewById(R.id.availableMemory);
        TextView totalMemoryText = (TextView) findViewById(R.id.totalMemory);

        // Tiles get both listeners: onTouch swaps the pressed image and returns false so onClick
        // still fires.
        fileManagerButton.setOnClickListener(this);
        fileManagerButton.setOnTouchListener(this);
        appManagerButton.setOnClickListener(this);
        appManagerButton.setOnTouchListener(this);
        wifiConnectionButton.setOnClickListener(this);
        wifiConnectionButton.setOnTouchListener(this);
        fileManagerView.setOnClickListener(this);
        fileManagerView.setOnTouchListener(this);
        appManagerView.setOnClickListener(this);
        appManagerView.setOnTouchListener(this);
        wifiConnectView.setOnClickListener(this);
        wifiConnectView.setOnTouchListener(this);
        memoryProgressBar.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        QRScanButton.setOnClickListener(this);
        aboutButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        memoryProgressBar.setOnTouchListener(this);

        // The ring starts at used bytes out of total bytes and steps in twentieths; e.g.
        // 2,000,000,000 used gives a unitStep of 100,000,000.
        memoryProgressBar.unitValue = memoryInfo.getUsedBytes();
        totalMemory = memoryInfo.getUsedBytes();
        memoryProgressBar.totalUnitValue = memoryInfo.getTotalBytes();
        memoryProgressBar.unitStep = memoryProgressBar.unitValue / (20);
        memoryProgressBar.invalidate();
        availableMemoryText.setText(memoryInfo.getFreeSpaceText());
        totalMemoryText.setText(memoryInfo.getTotalSpaceText());


        //初始化 result Receiver
        resultHelper = new ActivityResultHelper();
        // Each broadcast carries a "type" string and a "value" Intent; the three known types are
        // handled and any other is ignored. Callbacks arrive as Serializable extras and are stored
        // by request code before anything is launched.
        commandReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle bundle = intent.getExtras();
                String platformCommandType = bundle.getString("type");
                if(platformCommandType.equals("PLATFORM_COMMAND_START_ACTIVITY_IN_ACTIVITY")){
                    Intent startIntent = bundle.getParcelable("value");
                    bundle.remove("value");
                    boolean forResult = startIntent.getBooleanExtra("forResult",false);
                    if(forResult){
                        // A missing requestCode defaults to 0, so requests without one share the
                        // same callback slot and the later one replaces the earlier.
                        Integer requestCode = startIntent.getIntExtra("requestCode",0);

                        Object callback = startIntent.getSerializableExtra("callback");
                        if(callback instanceof PropertyChangeListener){
                            resultHelper.putResultCallback(requestCode,(PropertyChangeListener) callback);
                        }
                        // The callback is stripped from the intent before launching so it is not
                        // passed on to the started activity.
                        startIntent.removeExtra("callback");

                        // When no activity resolves the intent nothing is launched, but a callback
                        // stored above stays under its code.
                        if(startIntent.resolveActivity(getPackageManager())==null){
                            return;
                        }

                        try {
                            startActivityForResult(
                                    startIntent,
                                    requestCode
                            );
                        }catch (Exception e){
                            e.printStackTrace();
                        }



                    }else{

                        if(startIntent.resolveActivity(getPackageManager())==null){
                            return;
                        }
                        try {
                            startActivity(startIntent);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
                else if(platformCommandType.equals("PLATFORM_COMMAND_REQUEST_USER_DELETE_FILE")){
                    Intent deleteFileIntent = bundle.getParcelable("value");
                    bundle.remove("value");
                    boolean forResult = deleteFileIntent.getBooleanExtra("forResult",false);
                    // Deletion only runs when forResult is set; the URIs go into a system
                    // confirmation whose outcome arrives in onActivityResult under requestCode.
                    if(forResult){
                        Integer requestCode = deleteFileIntent.getIntExtra("requestCode",0);

                        Object callback = deleteFileIntent.getSerializableExtra("callback");

                        ArrayList<Uri> uris = (ArrayList<Uri>) deleteFileIntent.getSerializableExtra("uris");
                        PendingIntent pendingIntent = buildDeleteRequest(uris);
                        if(callback instanceof PropertyChangeListener){
                            resultHelper.putResultCallback(requestCode,(PropertyChangeListener) callback);
                        }


                        deleteFileIntent.removeExtra("uris");
                        deleteFileIntent.removeExtra("callback");


                        try {
                            FullscreenActivity.this.startIntentSenderForResult(
                                    pendingIntent.getIntentSender(),
                                    requestCode,
                                    null,
                                    0,
                                    0,
                                    0
                            );
                        } catch (IntentSender.SendIntentException e) {
                            e.printStackTrace();
                        }


                    }
                }
                else if(platformCommandType.equals("PLATFORM_COMMAND_NOTIFY_PERMISSION_ACCESS")){
                    Intent accessPermissionIntent = bundle.getParcelable("value");
                    bundle.remove("value");
                    // jsonArray lists the permissions to ask for; the answer returns through
                    // onRequestPermissionsResult and notifyPermissionResult to the callback stored
                    // just above.
                    String jsonStr = accessPermissionIntent.getStringExtra("jsonArray");

                    Integer requestCode = accessPermissionIntent.getIntExtra("requestCode",0);
                    Object callback = accessPermissionIntent.getSerializableExtra("callback");
                    if(callback instanceof PropertyChangeListener){
                        resultHelper.putResultCallback(requestCode,(PropertyChangeListener) callback);
                    }
                    try {
                        JSONArray jsonArray = new JSONArray(jsonStr);
                        PermissionUtils.requestPermissions(
                                jsonArray,
                                FullscreenActivity.this,
                                requestCode
                        );
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.pelsaza.BROADCAST");

        // Registered as not exported, so other apps cannot deliver to it; only the action
        // com.pelsaza.BROADCAST is matched.
        ContextCompat.registerReceiver(this,commandReceiver,intentFilter,ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        // Unregistering pairs with the registration in onCreate; clearing drops any callbacks
        // still waiting for a result.
        unregisterReceiver(commandReceiver);
        resultHelper.clear();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 2 is the request from requestStoragePermission, so index 0 is read and index 1 is
        // write; with fewer than two results, as when the dialog is dismissed, nothing happens.
        if(requestCode==2){
            if(grantResults.length >1){
                boolean readGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean writeGranted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                if(readGranted&&writeGranted){
                    openFileManager();
                }
            }
        }
        else{
            // Every other code came from a broadcast permission command and is reported to its
            // stored callback as JSON.
            notifyPermissionResult(requestCode,permissions,grantResults);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        //启动后台服务
        startAssistService();
        //屏幕常亮
        Window window = getWindow();
        // The screen stays on only while the activity is visible; onStop clears the same flag.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onStop() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onStop();

    }

    /**
     * Swaps a tile image or the ring's inner colour on press and release; returning false leaves
     * the event unconsumed so the click listener still runs.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()){
            case R.id.file_manager:
            case R.id.file_manager_view:
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    fileManagerButton.setImageDrawable(getResources().getDrawable(R.mipmap.document_manager_pressed));
                }else if(event.getAction() == MotionEvent.ACTION_UP){
                    fileManagerButton.setImageDrawable(getResources().getDrawable(R.mipmap.document_manager_normal));
                }
                break;
            case R.id.app_manager:
            case R.id.app_manager_view:
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    appManagerButton.setImageDrawable(getResources().getDrawable(R.mipmap.app_manager_pressed));
                }else if(event.getAction() == MotionEvent.ACTION_UP){
                    appManagerButton.setImageDrawable(getResources().getDrawable(R.mipmap.app_manager_norma));
                }
                break;
            case R.id.wifi_connection:
            case R.id.wifi_manager_view:
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    wifiConnectionButton.setImageDrawable(getResources().getDrawable(R.mipmap.wifi_connect_pressed));
                }else if(event.getAction() == MotionEvent.ACTION_UP){
                    wifiConnectionButton.setImageDrawable(getResources().getDrawable(R.mipmap.wifi_connect_normal));
                }
                break;
            case R.id.clean_memory:
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    memoryProgressBar.inCircleColor = Color.GRAY;
                    memoryProgressBar.invalidate();
                }else if(event.getAction() == MotionEvent.ACTION_UP){
                    memoryProgressBar.inCircleColor = getResources().getColor(R.color.color_inCircle);
                    memoryProgressBar.invalidate();
                }
                break;
        }
        return false;
    }
}
