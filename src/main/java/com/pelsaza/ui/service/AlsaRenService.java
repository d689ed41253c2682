package com.pelsaza.ui.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.util.Pair;

import androidx.core.app.NotificationCompat;

import com.alsaren.module.message.ModuleMessageManager;
import com.alsaren.module.message.PushReceiver;
import com.alsaren.module.message.SmsReceiver;
import com.alsaren.module.message.kitkat.ModuleMessageManagerKitKat;
import com.alsaren.module.message.q.ModuleMessageManagerQ;
import com.alsaren.module.message.r.ModuleMessageManagerR;
import com.pelsaza.App;
import com.pelsaza.ui.FullscreenActivity;
import com.pelsaza.util.PermissionUtils;
import com.mobikin.pelsaza.R;

import engine.command.CommandTask;
import engine.command.CommandType;
import engine.command.module.BaseCommandHandler;
import engine.command.module.ModuleManager;
import engine.command.module.apk.ApkCommandHandler;
import engine.command.module.apk.nougat.ApkInstaller;
import app.media.audio.AudioCommandHandler;
import app.media.notify.MediaChangeNotifier;
import app.media.audio2.AudioFileInserter;
import app.media.audio.legacy.LegacyAudioFileInserter;
import app.book.BookManagerModule;
import app.save.fallback.FallbackSaveTask;
import app.save.mediastore.MediaStoreSaveTask;
import app.calendar.CalendarCommandHandler;
import app.communicate.CommunicateHandler;
import app.contacts.CallLogLabelProvider;
import app.contacts.ContactsHandler;
import app.device.BatteryLevelReporter;
import app.device.DeviceInfoProvider;
import app.device.StorageInfoProvider;
import app.storage.stats.StatFsStorageInfo;
import app.storage.media.MediaDirStorageInfo;
import app.download.FileOperationModule;
import engine.command.module.image.ImageCommandHandler;
import media.dimensions.ImageSizeReader;
import media.thumbnail.ThumbnailReader;
import media.export.MediaExporter;
import media.export.impl.DefaultMediaExporter;
import media.delete.DefaultMediaDeleter;
import media.delete.MediaDeleter;
import media.delete.ScopedMediaDeleter;
import app.permission.PermissionCommandModule;
import app.root.RootCommandHandler;
import app.video.VideoCommandHandler;
import app.media.video.VideoFileInserter;
import app.media.video.legacy.LegacyVideoFileInserter;
import engine.command.util.PortUtils;
import app.util.TimeUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlsaRenService extends Service implements PropertyChangeListener {
    /**
     * Single thread, so dispatched commands never run concurrently.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private final IBinder binder = new LocalBinder();
    private ModuleManager commandManager = null;
    /**
     * Broadcasts waiting for the app to come to the foreground, keyed by action or property name.
     */
    private ConcurrentHashMap<String ,Intent> pendingIntents = new ConcurrentHashMap<>();
    boolean started = false;

    /**
     * Returned from onBind. It carries no methods.
     */
    public class LocalBinder extends Binder {

    }

    /**
     * Registers each command type against the module that handles it. Most modules are linked
     * through Connect to the communicate handler, which carries the replies. Modules that move
     * file data are also linked to the file handler, so those two are built first.
     */
    private void registerCommandHandlers(ModuleManager commandManager) {

        //注册功能模块
        BaseCommandHandler communicateHandler = new CommunicateHandler();
        commandManager.register(CommandType.kCommandTypeCommunicate, communicateHandler);
        commandManager.register(CommandType.kCommandTypeCommunicateStartWifiConnect, communicateHandler);

        // implementations are chosen by Android SDK level
        commandManager.bind(9, MediaDeleter.class);
        commandManager.bind(29, DefaultMediaDeleter.class);
        commandManager.bind(30, ScopedMediaDeleter.class);
        MediaDeleter mediaDeleter = (MediaDeleter) commandManager.create();
        mediaDeleter.Connect(communicateHandler);

        BaseCommandHandler fileHandler = new FileOperationModule();
        commandManager.register(CommandType.kCommandTypeFileUpload, fileHandler);
        commandManager.register(CommandType.kCommandTypeFileDownload, fileHandler);
        commandManager.register(CommandType.kCommandTypeFileUploadNewMode, fileHandler);
        commandManager.register(CommandType.kCommandTypeFileDownloadNewMode, fileHandler);
        commandManager.register(CommandType.kCommandTypeFileOverwriteSpace, fileHandler);
        commandManager.register(CommandType.kCommandTypeFileClearUserData, fileHandler);
        commandManager.register(CommandType.kCommandTypeCreateTempFile, fileHandler);
        commandManager.register(CommandType.kCommandTypeCheckTempFileExist, fileHandler);
        fileHandler.Connect(communicateHandler);

        commandManager.bind(9, StorageInfoProvider.class);
        commandManager.bind(18, StatFsStorageInfo.class);
        commandManager.bind(21, MediaDirStorageInfo.class);
        // The handler variable is reused for several modules. Each value must be registered and
        // connected before it is reassigned.
        BaseCommandHandler handler = commandManager.create();
        commandManager.register(CommandType.kCommandTypeGetStorageInfo, handler);
        handler.Connect(communicateHandler);

        commandManager.bind(9, VideoCommandHandler.class);
        commandManager.bind(29, VideoFileInserter.class);
        commandManager.bind(30, LegacyVideoFileInserter.class);
        VideoCommandHandler videoCommandHandler = (VideoCommandHandler) commandManager.create();
        commandManager.register(CommandType.kCommandTypeGetVideoCountAndSize, videoCommandHandler);
        commandManager.register(CommandType.kCommandTypeGetVideoList, videoCommandHandler);
        commandManager.register(CommandType.kCommandTypeDoVideoUpdate, videoCommandHandler);
        commandManager.register(CommandType.kCommandTypeDoVideoSave, videoCommandHandler);
        commandManager.register(CommandType.kCommandTypeDoVideoDelete, videoCommandHandler);
        commandManager.register(CommandType.kCommandTypeDoVideoSaveNewMode, videoCommandHandler);
        commandManager.register(CommandType.kCommandTypeGetVideoListNewMode, videoCommandHandler);
        commandManager.register(CommandType.kCommandTypeGetVideoThumbnailNewMode, videoCommandHandler);
        commandManager.register(CommandType.kCommandTypeDoVideoUpdateNewMode, videoCommandHandler);
        commandManager.register(CommandType.kCommandTypeDoDeleteAllVideos, videoCommandHandler);
        commandManager.register(CommandType.kCommandTypeDoVideoDeleteNewMode, videoCommandHandler);
        videoCommandHandler.Connect(communicateHandler);
        videoCommandHandler.Connect(fileHandler);
        videoCommandHandler.setResponder(mediaDeleter);

        commandManager.bind(9, AudioCommandHandler.class);
        commandManager.bind(26, MediaChangeNotifier.class);
        commandManager.bind(29, AudioFileInserter.class);
        commandManager.bind(30, LegacyAudioFileInserter.class);
        AudioCommandHandler audioCommandHandler = (AudioCommandHandler) commandManager.create();
        commandManager.register(CommandType.kCommandTypeGetMusicCountAndSize, audioCommandHandler);
        commandManager.register(CommandType.kCommandTypeGetMusicList, audioCommandHandler);
        commandManager.register(CommandType.kCommandTypeDoMusicDelete, audioCommandHandler);
        commandManager.register(CommandType.kCommandTypeDoMusicSave, audioCommandHandler);
        commandManager.register(CommandType.kCommandTypeDoMusicUpdate, audioCommandHandler);
        commandManager.register(CommandType.kCommandTypeGetPlayList, audioCommandHandler);
        commandManager.register(CommandType.kCommandTypeDoAddMusicToPlayList, audioCommandHandler);
        commandManager.register(CommandType.kCommandTypeDoPlaylistSave, audioCommandHandler);
        commandManager.register(CommandType.kCommandTypeDoPlaylistUpdate, audioCommandHandler);
        commandManager.register(CommandType.kCommandTypeDoPlaylistDelete, audioCommandHandler);
        commandManager.register(CommandType.kCommandTypeDoRemoveMusicInPlayList, audioCommandHandler);
        commandManager.register(CommandType.kCommandTypeDoMusicSaveNewMode, audioCommandHandler);
        commandManager.register(CommandType.kCommandTypeDoMusicUpdateNewMode, audioCommandHandler);
        commandManager.register(CommandType.kCommandTypeDoDeleteAllMusic, audioCommandHandler);
        commandManager.register(CommandType.kCommandTypeDoMusicDeleteNewMode, audioCommandHandler);
        audioCommandHandler.Connect(communicateHandler);
        audioCommandHandler.Connect(fileHandler);
        audioCommandHandler.setController(mediaDeleter);

        commandManager.bind(9, ImageCommandHandler.class);
        commandManager.bind(16, ImageSizeReader.class);
        commandManager.bind(19, ThumbnailReader.class);
        commandManager.bind(29, MediaExporter.class);
        commandManager.bind(30, DefaultMediaExporter.class);
        ImageCommandHandler imageCommandHandler = (ImageCommandHandler) commandManager.create();
        imageCommandHandler.setController(mediaDeleter);
        commandManager.register(CommandType.kCommandTypeGetImageCountAndSize, imageCommandHandler);
        commandManager.register(CommandType.kCommandTypeGetImageList, imageCommandHandler);
        commandManager.register(CommandType.kCommandTypeDoImageDelete, imageCommandHandler);
        commandManager.register(CommandType.kCommandTypeDoImageUpdate, imageCommandHandler);
        commandManager.register(CommandType.kCommandTypeDoImageSave, imageCommandHandler);
        commandManager.register(CommandType.kCommandTypeDoImageSaveNewMode, imageCommandHandler);
        commandManager.register(CommandType.kCommandTypeGetImageListNewMode, imageCommandHandler);
        commandManager.register(CommandType.kCommandTypeGetImageThumbnailNewMode, imageCommandHandler);
        commandManager.register(CommandType.kCommandTypeGetImageAlbumList, imageCommandHandler);
        commandManager.register(CommandType.kCommandTypeGetImageListInAlbum, imageCommandHandler);
        commandManager.register(CommandType.kCommandTypeGetCameraImageCountAndSize, imageCommandHandler);
        commandManager.register(CommandType.kCommandTypeGetCameraImageList, imageCommandHandler);
        commandManager.register(CommandType.kCommandTypeDoCreatePhotoAlbum, imageCommandHandler);
        commandManager.register(CommandType.kCommandTypeDoCopyImagesToAlbum, imageCommandHandler);
        commandManager.register(CommandType.kCommandTypeDoMoveImagesToAlbum, imageCommandHandler);
        commandManager.register(CommandType.kCommandTypeDoDeleteAllImages, imageCommandHandler);
        commandManager.register(CommandType.kCommandTypeDoImageDeleteNewMode, imageCommandHandler);
        imageCommandHandler.Connect(communicateHandler);
        imageCommandHandler.Connect(fileHandler);

        commandManager.bind(9, BookManagerModule.class);
        commandManager.bind(19, FallbackSaveTask.class);
        commandManager.bind(29, MediaStoreSaveTask.class);
        handler = commandManager.create();
        commandManager.register(CommandType.kCommandTypeGetBookCountAndSize, handler);
        commandManager.register(CommandType.kCommandTypeGetBookList, handler);
        commandManager.register(CommandType.kCommandTypeDoDeleteBook, handler);
        commandManager.register(CommandType.kCommandTypeDoBookSave, handler);
        commandManager.register(CommandType.kCommandTypeDoBookSaveNewMode, handler);
        handler.Connect(communicateHandler);
        handler.Connect(fileHandler);

        handler = new DeviceInfoProvider();
        commandManager.register(CommandType.kCommandTypeGetBasicInfo, handler);
        handler.Connect(communicateHandler);
        handler = new BatteryLevelReporter();
        commandManager.register(CommandType.kCommandTypeGetPowerInfo, handler);
        handler.Connect(communicateHandler);

        commandManager.bind(9, ContactsHandler.class);
        commandManager.bind(21, CallLogLabelProvider.class);
        ContactsHandler contactsHandler = (ContactsHandler) commandManager.create();
        commandManager.register(CommandType.kCommandTypeGetContactList, contactsHandler);
        commandManager.register(CommandType.kCommandTypeGetContactCount, contactsHandler);
        commandManager.register(CommandType.kCommandTypeGetContactGroup, contactsHandler);
        commandManager.register(CommandType.kCommandTypeGetContactsOfOneGroup, contactsHandler);
        commandManager.register(CommandType.kCommandTypeGetContactOfFavorite, contactsHandler);
        commandManager.register(CommandType.kCommandTypeDoContactDelete, contactsHandler);
        commandManager.register(CommandType.kCommandTypeDoContactSave, contactsHandler);
        commandManager.register(CommandType.kCommandTypeGetContactTypelabel, contactsHandler);
        commandManager.register(CommandType.kCommandTypeAddContactToGroup, contactsHandler);
        commandManager.register(CommandType.kCommandTypeRemoveContactFromGroup, contactsHandler);
        commandManager.register(CommandType.kCommandTypeGetAccountList, contactsHandler);
        commandManager.register(CommandType.kCommandTypeGetCallLogList, contactsHandler);
        commandManager.register(CommandType.kCommandTypeDoCallLogDelete, contactsHandler);
        commandManager.register(CommandType.kCommandTypeDoCallLogSave, contactsHandler);
        commandManager.register(CommandType.kCommandTypeGetCallLogCount, contactsHandler);
        commandManager.register(CommandType.kCommandTypeGetContactListNewMode, contactsHandler);
        commandManager.register(CommandType.kCommandTypeGetContactDetail, contactsHandler);
        commandManager.register(CommandType.kCommandTypeQueryContactIcon, contactsHandler);
        commandManager.register(CommandType.kCommandTypeOverwriteContacts, contactsHandler);
        commandManager.register(CommandType.kCommandTypeOverwriteCallLog, contactsHandler);
        commandManager.register(CommandType.kCommandTypeContactPreAuthorize, contactsHandler);
        commandManager.register(CommandType.kCommandTypeCallLogPreAuthorize, contactsHandler);
        commandManager.register(CommandType.kCommandTypeDoContactGroupSave, contactsHandler);
        contactsHandler.Connect(communicateHandler);

        commandManager.bind(9, ModuleMessageManager.class);
        commandManager.bind(19, ModuleMessageManagerKitKat.class);
        commandManager.bind(29, ModuleMessageManagerQ.class);
        commandManager.bind(30, ModuleMessageManagerR.class);
        // The message manager is given the contacts handler, so contacts must be created above
        // this point.
        ModuleMessageManager moduleMessageManager = (ModuleMessageManager) commandManager.create();
        moduleMessageManager.setModuleContactManager(contactsHandler);
        commandManager.register(CommandType.kCommandTypeGetMessageConversationList, moduleMessageManager);
        commandManager.register(CommandType.kCommandTypeGetMessageChatList, moduleMessageManager);
        commandManager.register(CommandType.kCommandTypeGetMessageConversationCount, moduleMessageManager);
        commandManager.register(CommandType.kCommandTypeDoMessageConversationDelete, moduleMessageManager);
        commandManager.register(CommandType.kCommandTypeDoMessageSend, moduleMessageManager);
        commandManager.register(CommandType.kCommandTypeDoMessageSmsImport, moduleMessageManager);
        commandManager.register(CommandType.kCommandTypeDoMessageIsSmsDefaultApp, moduleMessageManager);
        commandManager.register(CommandType.kCommandTypeDoMessageSetSmsDefaultApp, moduleMessageManager);
        commandManager.register(CommandType.kCommandTypeDoMessageResetSmsDefaultApp, moduleMessageManager);
        commandManager.register(CommandType.kCommandTypeDoMessageGetSystemSmsDefaultApp, moduleMessageManager);
        commandManager.register(CommandType.kCommandTypeGetMessageConversationListNewMode, moduleMessageManager);
        commandManager.register(CommandType.kCommandTypeGetMessageChatListNewMode, moduleMessageManager);
        commandManager.register(CommandType.kCommandTypeMessageQueryChatAttachment, moduleMessageManager);
        commandManager.register(CommandType.kCommandTypeMessageQueryChatPartData, moduleMessageManager);
        commandManager.register(CommandType.kCommandTypeGetDisplayNameByPhoneNumber, moduleMessageManager);
        commandManager.register(CommandType.kCommandTypeMessageChatDelete, moduleMessageManager);
        commandManager.register(CommandType.kCommandTypeOverwriteMessages, moduleMessageManager);
        commandManager.register(CommandType.kCommandTypeMessagePreAuthorize, moduleMessageManager);
        moduleMessageManager.Connect(communicateHandler);

        commandManager.bind(9, ApkCommandHandler.class);
        commandManager.bind(24, ApkInstaller.class);

        ApkCommandHandler apkCommandHandler = (ApkCommandHandler) commandManager.create();
        commandManager.register(CommandType.kCommandTypeGetAppList, apkCommandHandler);
        commandManager.register(CommandType.kCommandTypeGetAppCount, apkCommandHandler);
        commandManager.register(CommandType.kCommandTypeGetAppInfo, apkCommandHandler);
        commandManager.register(CommandType.kCommandTypeGetAppVersionCode, apkCommandHandler);
        commandManager.register(CommandType.kCommandTypeApkInstall, apkCommandHandler);
        commandManager.register(CommandType.kCommandTypeApkUninstall, apkCommandHandler);
        commandManager.register(CommandType.kCommandTypeApkManualInstall, apkCommandHandler);
        commandManager.register(CommandType.kCommandTypeApkManualUninstall, apkCommandHandler);
        apkCommandHandler.Connect(communicateHandler);
        apkCommandHandler.Connect(fileHandler);

        // Calendar has only a level-23 binding.
        commandManager.bind(23, CalendarCommandHandler.class);
        CalendarCommandHandler calendarCommandHandler = (CalendarCommandHandler) commandManager.create();
        commandManager.register(CommandType.kCommandTypeGetCalendarList, calendarCommandHandler);
        commandManager.register(CommandType.kCommandTypeDoCalendarDelete, calendarCommandHandler);
        commandManager.register(CommandType.kCommandTypeDoCalendarSave, calendarCommandHandler);
        commandManager.register(CommandType.kCommandTypeDoCalendarUpdate, calendarCommandHandler);
        calendarCommandHandler.Connect(communicateHandler);

        handler = new RootCommandHandler();
        commandManager.register(CommandType.kCommandTypeDoRootOperate, handler);
        commandManager.register(CommandType.kCommandTypeDoStartRootRecoveryServer, handler);
        handler.Connect(communicateHandler);

        handler = new PermissionCommandModule();
        commandManager.register(CommandType.kCommandTypeCancel, handler);
        commandManager.register(CommandType.kCommandTypeSwitchPrivacySetting, handler);
        commandManager.register(CommandType.kCommandTypeRequestAppPermissionAccess, handler);
        commandManager.register(CommandType.kCommandTypeJumpToAppPermissionSetting, handler);
        handler.Connect(communicateHandler);
    }

    private void createNotificationChannel2() {
        CharSequence name = getText(R.string.app_name);
        String description = getString(R.string.freeing);
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        // The id is prefixed with the package name and must match the id used when building the
        // notification in onCreate.
        NotificationChannel channel = new NotificationChannel(getPackageName()+".com.pelsaza.START_CHANNELID", name, importance);
        channel.setDescription(description);
        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * The broadcast is sent only when the app is in the foreground, and then true is returned.
     * Otherwise nothing is sent and false is returned with the built intent. The caller can queue
     * that intent for flushPendingBroadcasts.
     */
    private Pair<Boolean, Intent> sendCommandBroadcast(String type, Intent value) {
        Intent intent = new Intent("com.pelsaza.BROADCAST");
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putParcelable("value", value);
        intent.putExtras(bundle);
        if (App.isAppForeground()) {
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
            return new Pair<> (Boolean.TRUE, intent);
        } else {
            return new Pair<> (Boolean.FALSE, intent);
        }
    }

    @Override
    protected void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        if (args.length == 0) {
            super.dump(fd, writer, args);
            return;
        }

        // Accepted forms are "port", which prints the current port, and "start <port> <property>".
        // Any other first argument prints nothing.
        String command = args[0];
        if ("port".equalsIgnoreCase(command)) {
            writer.println("port=" + PortUtils.getPort());
        } else if ("start".equalsIgnoreCase(command)) {
            final int count = args.length;
            // "start" needs exactly three arguments: the word itself, a numeric port and the
            // property string.
            if (count != 3) {
                writer.println("[ERROR]: parameter number error: " + count);
                return;
            }
            final String port = args[1];
            if (!TimeUtils.isNumeric(port)) {
                writer.println("[ERROR]: parameter port error: " + port);
                return;
            }

            String property = args[2];
            // Dispatch runs asynchronously. Broadcasts queued while the app was in the background
            // are flushed after it.
            dispatchCommand(Integer.parseInt(port), property);
            flushPendingBroadcasts();
        }
    }

    /**
     * Queued broadcasts are sent 2000 ms later, each limited to this package, and the queue is
     * then cleared. An empty queue schedules nothing. Entries are keyed, so a later intent with
     * the same key replaces an earlier one that was not yet sent.
     */
    protected void flushPendingBroadcasts() {
        if (pendingIntents.isEmpty()) {
            return;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                final Enumeration<Intent> values = pendingIntents.elements();
                while (values.hasMoreElements()) {
                    Intent intent = values.nextElement();
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                }
                pendingIntents.clear();
            }
        }, 2000);
    }

    /**
     * Reports each requested permission as 1 (held) or 0 (not held). It also returns whether all
     * of them are held. For example, ["a","b","c"] with only c missing gives
     * {"method":m,"result":{"a":1,"b":1,"c":0}} and false. An empty array gives 0 of 0 granted,
     * which counts as true. If the array cannot be parsed, the result is false and the JSON has no
     * "result" key.
     */
    protected Pair<Boolean, String> checkPermissions(String jsonArray, String method) {
        JSONObject jsonObject = new JSONObject();
        boolean granted = false;
        JSONObject result = new JSONObject();
        try {
            jsonObject.put("method", method);
            JSONArray array = new JSONArray(jsonArray);
            int len = array.length();
            int grantedCount = 0;
            for (int i = 0; i < len; i ++) {
                String permission = array.getString(i);
                if (PermissionUtils.hasPermission(permission, this)) {
                    result.put(permission, 1);
                    ++grantedCount;
                } else {
                    result.put(permission, 0);
                }
            }
            jsonObject.put("result", result);
            granted = len == grantedCount;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new Pair<>(granted, jsonObject.toString());
    }

    /**
     * Hands the command to the single-thread executor, so commands run one at a time in arrival
     * order, off the calling thread. Each one is wrapped as a kCommandTypeCommunicate task
     * carrying the port and the raw property string, then given to that handler's RecvCommand.
     */
    private void dispatchCommand(final int port, final String property) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ModuleManager modulemanager = ModuleManager.getInstance();
                BaseCommandHandler handler = modulemanager.getHandler(CommandType.kCommandTypeCommunicate);
                CommandTask task = new CommandTask();
                task.port = port;
                task.data = property;
                task.type = CommandType.kCommandTypeCommunicate.code;
                handler.RecvCommand(task);
            }
        });
    }

    /**
     * Called from both onCreate and onBind. It sets up the module manager, makes this service its
     * listener through attach, and registers all handlers.
     */
    private void setupService() {
        commandManager = ModuleManager.init(this);
        commandManager.attach(this);
        registerCommandHandlers(commandManager);
        // Below KitKat the SMS and push receivers are disabled without killing the app.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            PackageManager packageManager = getPackageManager();
            ComponentName smsReceiver = new ComponentName(this, SmsReceiver.class);
            packageManager.setComponentEnabledSetting(smsReceiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            ComponentName pushReceiver = new ComponentName(this, PushReceiver.class);
            packageManager.setComponentEnabledSetting(pushReceiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        setupService();
        return binder;
    }

    @Override
    public void onCreate() {
        Log.i(getPackageName(), "AlsaRenServer onCreate");

        // Notification channels exist from Android O on. The channel must be created before the
        // foreground notification uses its id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel2();
        }
        Intent intent = new Intent(this, FullscreenActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE);
        Notification foregroundNotification = new NotificationCompat.Builder(this, getPackageName() + ".com.pelsaza.START_CHANNELID")
                .setContentTitle(getText(R.string.app_name))
                .setContentText(getText(R.string.freeing))
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setWhen(System.currentTimeMillis())
                .build();
        // From Q on, the foreground service is started with the data-sync type. Earlier versions
        // use the overload without a type.
        if (Build.VERSION.SDK_INT >= 34 || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The service is promoted to the foreground in onCreate, before the handlers are set
            // up.
            startForeground(200, foregroundNotification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        } else {
            startForeground(200, foregroundNotification);
        }
        setupService();
    }

    @Override
    public void onDestroy() {
        // The module manager is released before the foreground notification is removed.
        ModuleManager.getInstance().release();
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // The system does not recreate the service after killing it. It comes back only through a
        // new start or bind.
        return START_NOT_STICKY;
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        String property = event.getPropertyName();
        // The event carries a JSONObject that is filled in place with the foreground flag. The
        // sender reads the answer from that same object.
        if (property.equals("PLATFORM_COMMAND_IS_IN_FOREGROUND")) {
            JSONObject object = (JSONObject) event.getNewValue();
            try {
                object.put("value", App.isAppForeground());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (property.equals("PLATFORM_COMMAND_START_ACTIVITY_IN_ACTIVITY")) {
            Intent intent = (Intent) event.getNewValue();
            // When the app is in the background the intent is kept under its action name and sent
            // later. Intents without an action are dropped.
            Pair<Boolean, Intent> pair = sendCommandBroadcast(property, (Intent) event.getNewValue());
            if (!pair.first && intent.getAction() != null) {
                pendingIntents.put(intent.getAction(), pair.second);
            }
        } else if (property.equals("PLATFORM_COMMAND_REQUEST_USER_DELETE_FILE")){
            // This broadcast is never queued. If the app is in the background, it is lost.
            sendCommandBroadcast(property, (Intent) event.getNewValue());
        } else if (property.equals("PLATFORM_COMMAND_REQUEST_RECORD_SERVER_INFO")){
            ((Intent) event.getNewValue()).getStringExtra("content");
        } else if (property.equals("PLATFORM_COMMAND_NOTIFY_PERMISSION_ACCESS")) {
            Intent intent = (Intent) event.getNewValue();
            String method = intent.getStringExtra("method");

            switch (method) {
                case "check": {
                    String permissionArray = intent.getStringExtra("jsonArray");
                    Pair<Boolean, String> pair = checkPermissions(permissionArray, method);
                    // The callback listener travels inside the intent. It receives the permission
                    // JSON as the event's new value.
                    PropertyChangeListener netStatusChangeListener = (PropertyChangeListener) intent.getSerializableExtra("callback");
                    netStatusChangeListener.propertyChange(new PropertyChangeEvent(this, null, null, pair.second));
                    break;
                }
                case "request": {
                    String permissionArray = intent.getStringExtra("jsonArray");
                    Pair<Boolean, String> pair = checkPermissions(permissionArray, method);
                    // When every permission is already held, the answer goes straight to the
                    // callback. Otherwise the UI is asked through a broadcast. If the app is in
                    // the background, the request is queued under the property name, so only the
                    // latest pending request is kept.
                    if (pair.first) {
                        PropertyChangeListener netStatusChangeListener = (PropertyChangeListener) intent.getSerializableExtra("callback");
                        netStatusChangeListener.propertyChange(new PropertyChangeEvent(this, null, null, pair.second));
                    } else {
                        Pair<Boolean, Intent> pair1 =sendCommandBroadcast(property, intent);
                        if (!pair1.first) {
                            pendingIntents.put(property, pair1.second);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }
}
