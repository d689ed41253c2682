/*
 * Runs as a foreground service that hosts a command engine. It builds the DhModuleManager
 * singleton, binds each CommandType to a handler module picked by SDK level, and feeds incoming
 * requests to the communicate module on one background thread. Requests arrive through dump with a
 * "start" argument, which queues a task carrying a port and a payload. Modules answer back through
 * propertyChange events. Events that need the UI become broadcasts restricted to this package:
 * they are sent at once while App reports foreground, and are otherwise held in pendingIntents
 * until the next start request flushes them.
 */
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
import com.pelsaza.common.MyRequestId;
import com.pelsaza.ui.FullscreenActivity;
import com.pelsaza.util.PermissionUtils;
import com.mobikin.pelsaza.R;

import com.alsaren.AndroidTask;
import protocol.CommandType;
import com.alsaren.module.DhModule;
import com.alsaren.module.DhModuleManager;
import com.alsaren.module.app.ModuleAppManager;
import engine.command.module.apk.nougat.ApkInstaller;
import app.media.audio.AudioCommandHandler;
import com.alsaren.module.music.o.ModuleMusicManagerO;
import com.alsaren.module.music.q.ModuleMusicManagerQ;
import com.alsaren.module.music.r.ModuleMusicManagerR;
import app.book.BookManagerModule;
import app.save.fallback.FallbackSaveTask;
import app.save.mediastore.MediaStoreSaveTask;
import com.alsaren.module.calendar.ModuleCalendarManager;
import com.alsaren.module.communicate.ModuleCommunicateManager;
import com.alsaren.module.contact.ModuleContactManagerLollipop;
import com.alsaren.module.contact.ModuleContactManager;
import com.alsaren.module.basicinfo.ModuleDeviceBatteryInfo;
import com.alsaren.module.basicinfo.ModuleDeviceInfo;
import com.alsaren.module.basicinfo.ModuleStorageInfo;
import com.alsaren.module.basicinfo.jelly_bean_mr2.ModuleStorageInfoJellyBeanMr2;
import com.alsaren.module.basicinfo.lollipop.ModuleStorageInfoLollipop;
import com.alsaren.module.file.ModuleFileManager;
import com.alsaren.module.image.ModuleImageManager;
import media.dimensions.ImageSizeReader;
import media.thumbnail.ThumbnailReader;
import media.export.MediaExporter;
import media.export.impl.DefaultMediaExporter;
import media.delete.DefaultMediaDeleter;
import media.delete.MediaDeleter;
import media.delete.ScopedMediaDeleter;
import app.permission.PermissionCommandModule;
import com.alsaren.module.root.ModuleRootManager;
import app.video.VideoCommandHandler;
import com.alsaren.module.video.q.ModuleVideoManagerQ;
import com.alsaren.module.video.r.ModuleVideoManagerR;
import engine.command.util.PortUtils;
import com.alsaren.util.StringUtils;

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

/**
 * Registered as the module manager's listener in setupService, so events raised by modules reach
 * propertyChange below.
 */
public class AlsaRenService extends Service implements PropertyChangeListener {
    /**
     * A single worker thread, so dispatched commands run one at a time in the order dump received
     * them.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Returned by every onBind call; LocalBinder adds nothing, so a bound client gets no methods
     * from it.
     */
    private final IBinder binder = new LocalBinder();
    /**
     * Set by setupService from DhModuleManager.createInstance; the dispatch and destroy paths use
     * getInstance instead of this field.
     */
    private DhModuleManager commandManager = null;
    /**
     * Holds UI broadcasts that could not be sent because the app was not in the foreground, keyed
     * by Intent action or by event name. A second entry under the same key replaces the first, so
     * flushPendingBroadcasts delivers only the latest one per key.
     */
    private ConcurrentHashMap<String ,Intent> pendingIntents = new ConcurrentHashMap<>();
    boolean started = false;

    /**
     * A Binder with no members, handed out from onBind.
     */
    public class LocalBinder extends Binder {

    }

    /**
     * Wires every command type to a handler module and links modules to each other. Each group of
     * filterAddAdaptiveModule calls lists candidate classes with the lowest SDK level they apply
     * to. The filterAdaptiveModule call that follows yields the one instance used for that group's
     * command types.
     */
    private void registerCommandHandlers(DhModuleManager commandManager) {

        //注册功能模块
        DhModule communicateHandler = new ModuleCommunicateManager();
        // One communicate module handles both command types. dispatchCommand looks it up by
        // kCommandTypeCommunicate, and every other module built here is connected to it.
        commandManager.AddModule(CommandType.kCommandTypeCommunicate, communicateHandler);
        commandManager.AddModule(CommandType.kCommandTypeCommunicateStartWifiConnect, communicateHandler);

        // implementations are chosen by Android SDK level
        commandManager.filterAddAdaptiveModule(9, MediaDeleter.class);
        commandManager.filterAddAdaptiveModule(29, DefaultMediaDeleter.class);
        commandManager.filterAddAdaptiveModule(30, ScopedMediaDeleter.class);
        // The deleter is bound to no command type of its own; it is only connected and passed into
        // the video, audio and image handlers below. The cast requires whichever candidate is
        // chosen to be a MediaDeleter.
        MediaDeleter mediaDeleter = (MediaDeleter) commandManager.filterAdaptiveModule();
        mediaDeleter.Connect(communicateHandler);

        // A single file module serves all eight file command types; the video, audio, image, book
        // and app handlers are also connected to it.
        DhModule fileHandler = new ModuleFileManager();
        commandManager.AddModule(CommandType.kCommandTypeFileUpload, fileHandler);
        commandManager.AddModule(CommandType.kCommandTypeFileDownload, fileHandler);
        commandManager.AddModule(CommandType.kCommandTypeFileUploadNewMode, fileHandler);
        commandManager.AddModule(CommandType.kCommandTypeFileDownloadNewMode, fileHandler);
        commandManager.AddModule(CommandType.kCommandTypeFileOverwriteSpace, fileHandler);
        commandManager.AddModule(CommandType.kCommandTypeFileClearUserData, fileHandler);
        commandManager.AddModule(CommandType.kCommandTypeCreateTempFile, fileHandler);
        commandManager.AddModule(CommandType.kCommandTypeCheckTempFileExist, fileHandler);
        fileHandler.Connect(communicateHandler);

        commandManager.filterAddAdaptiveModule(9, ModuleStorageInfo.class);
        commandManager.filterAddAdaptiveModule(18, ModuleStorageInfoJellyBeanMr2.class);
        commandManager.filterAddAdaptiveModule(21, ModuleStorageInfoLollipop.class);
        // handler is reused for several groups below, so each group's AddModule and Connect calls
        // must come before the variable is reassigned.
        DhModule handler = commandManager.filterAdaptiveModule();
        commandManager.AddModule(CommandType.kCommandTypeGetStorageInfo, handler);
        handler.Connect(communicateHandler);

        commandManager.filterAddAdaptiveModule(9, VideoCommandHandler.class);
        commandManager.filterAddAdaptiveModule(29, ModuleVideoManagerQ.class);
        commandManager.filterAddAdaptiveModule(30, ModuleVideoManagerR.class);
        // The cast requires the chosen class to be a VideoCommandHandler or a subclass. This
        // handler gets the deleter through setResponder, while audio and image use setController.
        VideoCommandHandler videoCommandHandler = (VideoCommandHandler) commandManager.filterAdaptiveModule();
        commandManager.AddModule(CommandType.kCommandTypeGetVideoCountAndSize, videoCommandHandler);
        commandManager.AddModule(CommandType.kCommandTypeGetVideoList, videoCommandHandler);
        commandManager.AddModule(CommandType.kCommandTypeDoVideoUpdate, videoCommandHandler);
        commandManager.AddModule(CommandType.kCommandTypeDoVideoSave, videoCommandHandler);
        commandManager.AddModule(CommandType.kCommandTypeDoVideoDelete, videoCommandHandler);
        commandManager.AddModule(CommandType.kCommandTypeDoVideoSaveNewMode, videoCommandHandler);
        commandManager.AddModule(CommandType.kCommandTypeGetVideoListNewMode, videoCommandHandler);
        commandManager.AddModule(CommandType.kCommandTypeGetVideoThumbnailNewMode, videoCommandHandler);
        commandManager.AddModule(CommandType.kCommandTypeDoVideoUpdateNewMode, videoCommandHandler);
        commandManager.AddModule(CommandType.kCommandTypeDoDeleteAllVideos, videoCommandHandler);
        commandManager.AddModule(CommandType.kCommandTypeDoVideoDeleteNewMode, videoCommandHandler);
        videoCommandHandler.Connect(communicateHandler);
        videoCommandHandler.Connect(fileHandler);
        videoCommandHandler.setResponder(mediaDeleter);

        commandManager.filterAddAdaptiveModule(9, AudioCommandHandler.class);
        commandManager.filterAddAdaptiveModule(26, ModuleMusicManagerO.class);
        commandManager.filterAddAdaptiveModule(29, ModuleMusicManagerQ.class);
        commandManager.filterAddAdaptiveModule(30, ModuleMusicManagerR.class);
        // Four candidates here; the chosen one is cast to AudioCommandHandler, so any class added
        // to this group must extend it.
        AudioCommandHandler audioCommandHandler = (AudioCommandHandler) commandManager.filterAdaptiveModule();
        commandManager.AddModule(CommandType.kCommandTypeGetMusicCountAndSize, audioCommandHandler);
        commandManager.AddModule(CommandType.kCommandTypeGetMusicList, audioCommandHandler);
        commandManager.AddModule(CommandType.kCommandTypeDoMusicDelete, audioCommandHandler);
        commandManager.AddModule(CommandType.kCommandTypeDoMusicSave, audioCommandHandler);
        commandManager.AddModule(CommandType.kCommandTypeDoMusicUpdate, audioCommandHandler);
        commandManager.AddModule(CommandType.kCommandTypeGetPlayList, audioCommandHandler);
        commandManager.AddModule(CommandType.kCommandTypeDoAddMusicToPlayList, audioCommandHandler);
        commandManager.AddModule(CommandType.kCommandTypeDoPlaylistSave, audioCommandHandler);
        commandManager.AddModule(CommandType.kCommandTypeDoPlaylistUpdate, audioCommandHandler);
        commandManager.AddModule(CommandType.kCommandTypeDoPlaylistDelete, audioCommandHandler);
        commandManager.AddModule(CommandType.kCommandTypeDoRemoveMusicInPlayList, audioCommandHandler);
        commandManager.AddModule(CommandType.kCommandTypeDoMusicSaveNewMode, audioCommandHandler);
        commandManager.AddModule(CommandType.kCommandTypeDoMusicUpdateNewMode, audioCommandHandler);
        commandManager.AddModule(CommandType.kCommandTypeDoDeleteAllMusic, audioCommandHandler);
        commandManager.AddModule(CommandType.kCommandTypeDoMusicDeleteNewMode, audioCommandHandler);
        audioCommandHandler.Connect(communicateHandler);
        audioCommandHandler.Connect(fileHandler);
        audioCommandHandler.setController(mediaDeleter);

        commandManager.filterAddAdaptiveModule(9, ModuleImageManager.class);
        commandManager.filterAddAdaptiveModule(16, ImageSizeReader.class);
        commandManager.filterAddAdaptiveModule(19, ThumbnailReader.class);
        commandManager.filterAddAdaptiveModule(29, MediaExporter.class);
        commandManager.filterAddAdaptiveModule(30, DefaultMediaExporter.class);
        // The image group mixes candidate classes from several packages, and the cast to
        // ModuleImageManager requires whichever one is chosen to be one.
        ModuleImageManager imageCommandHandler = (ModuleImageManager) commandManager.filterAdaptiveModule();
        imageCommandHandler.setController(mediaDeleter);
        commandManager.AddModule(CommandType.kCommandTypeGetImageCountAndSize, imageCommandHandler);
        commandManager.AddModule(CommandType.kCommandTypeGetImageList, imageCommandHandler);
        commandManager.AddModule(CommandType.kCommandTypeDoImageDelete, imageCommandHandler);
        commandManager.AddModule(CommandType.kCommandTypeDoImageUpdate, imageCommandHandler);
        commandManager.AddModule(CommandType.kCommandTypeDoImageSave, imageCommandHandler);
        commandManager.AddModule(CommandType.kCommandTypeDoImageSaveNewMode, imageCommandHandler);
        commandManager.AddModule(CommandType.kCommandTypeGetImageListNewMode, imageCommandHandler);
        commandManager.AddModule(CommandType.kCommandTypeGetImageThumbnailNewMode, imageCommandHandler);
        commandManager.AddModule(CommandType.kCommandTypeGetImageAlbumList, imageCommandHandler);
        commandManager.AddModule(CommandType.kCommandTypeGetImageListInAlbum, imageCommandHandler);
        commandManager.AddModule(CommandType.kCommandTypeGetCameraImageCountAndSize, imageCommandHandler);
        commandManager.AddModule(CommandType.kCommandTypeGetCameraImageList, imageCommandHandler);
        commandManager.AddModule(CommandType.kCommandTypeDoCreatePhotoAlbum, imageCommandHandler);
        commandManager.AddModule(CommandType.kCommandTypeDoCopyImagesToAlbum, imageCommandHandler);
        commandManager.AddModule(CommandType.kCommandTypeDoMoveImagesToAlbum, imageCommandHandler);
        commandManager.AddModule(CommandType.kCommandTypeDoDeleteAllImages, imageCommandHandler);
        commandManager.AddModule(CommandType.kCommandTypeDoImageDeleteNewMode, imageCommandHandler);
        imageCommandHandler.Connect(communicateHandler);
        imageCommandHandler.Connect(fileHandler);

        commandManager.filterAddAdaptiveModule(9, BookManagerModule.class);
        commandManager.filterAddAdaptiveModule(19, FallbackSaveTask.class);
        commandManager.filterAddAdaptiveModule(29, MediaStoreSaveTask.class);
        // The same reused variable, now the book module; the fallback and media store candidates
        // are picked by SDK level like the groups above.
        handler = commandManager.filterAdaptiveModule();
        commandManager.AddModule(CommandType.kCommandTypeGetBookCountAndSize, handler);
        commandManager.AddModule(CommandType.kCommandTypeGetBookList, handler);
        commandManager.AddModule(CommandType.kCommandTypeDoDeleteBook, handler);
        commandManager.AddModule(CommandType.kCommandTypeDoBookSave, handler);
        commandManager.AddModule(CommandType.kCommandTypeDoBookSaveNewMode, handler);
        handler.Connect(communicateHandler);
        handler.Connect(fileHandler);

        // Device and battery info have one implementation each, so they are built directly rather
        // than picked by SDK level.
        handler = new ModuleDeviceInfo();
        commandManager.AddModule(CommandType.kCommandTypeGetBasicInfo, handler);
        handler.Connect(communicateHandler);
        handler = new ModuleDeviceBatteryInfo();
        commandManager.AddModule(CommandType.kCommandTypeGetPowerInfo, handler);
        handler.Connect(communicateHandler);

        commandManager.filterAddAdaptiveModule(9, ModuleContactManager.class);
        commandManager.filterAddAdaptiveModule(21, ModuleContactManagerLollipop.class);
        // The contacts module is kept in a typed variable because the message module below needs
        // it through setModuleContactManager.
        ModuleContactManager contactsHandler = (ModuleContactManager) commandManager.filterAdaptiveModule();
        commandManager.AddModule(CommandType.kCommandTypeGetContactList, contactsHandler);
        commandManager.AddModule(CommandType.kCommandTypeGetContactCount, contactsHandler);
        commandManager.AddModule(CommandType.kCommandTypeGetContactGroup, contactsHandler);
        commandManager.AddModule(CommandType.kCommandTypeGetContactsOfOneGroup, contactsHandler);
        commandManager.AddModule(CommandType.kCommandTypeGetContactOfFavorite, contactsHandler);
        commandManager.AddModule(CommandType.kCommandTypeDoContactDelete, contactsHandler);
        commandManager.AddModule(CommandType.kCommandTypeDoContactSave, contactsHandler);
        commandManager.AddModule(CommandType.kCommandTypeGetContactTypelabel, contactsHandler);
        commandManager.AddModule(CommandType.kCommandTypeAddContactToGroup, contactsHandler);
        commandManager.AddModule(CommandType.kCommandTypeRemoveContactFromGroup, contactsHandler);
        commandManager.AddModule(CommandType.kCommandTypeGetAccountList, contactsHandler);
        commandManager.AddModule(CommandType.kCommandTypeGetCallLogList, contactsHandler);
        commandManager.AddModule(CommandType.kCommandTypeDoCallLogDelete, contactsHandler);
        commandManager.AddModule(CommandType.kCommandTypeDoCallLogSave, contactsHandler);
        commandManager.AddModule(CommandType.kCommandTypeGetCallLogCount, contactsHandler);
        commandManager.AddModule(CommandType.kCommandTypeGetContactListNewMode, contactsHandler);
        commandManager.AddModule(CommandType.kCommandTypeGetContactDetail, contactsHandler);
        commandManager.AddModule(CommandType.kCommandTypeQueryContactIcon, contactsHandler);
        commandManager.AddModule(CommandType.kCommandTypeOverwriteContacts, contactsHandler);
        commandManager.AddModule(CommandType.kCommandTypeOverwriteCallLog, contactsHandler);
        commandManager.AddModule(CommandType.kCommandTypeContactPreAuthorize, contactsHandler);
        commandManager.AddModule(CommandType.kCommandTypeCallLogPreAuthorize, contactsHandler);
        commandManager.AddModule(CommandType.kCommandTypeDoContactGroupSave, contactsHandler);
        contactsHandler.Connect(communicateHandler);

        commandManager.filterAddAdaptiveModule(9, ModuleMessageManager.class);
        commandManager.filterAddAdaptiveModule(19, ModuleMessageManagerKitKat.class);
        commandManager.filterAddAdaptiveModule(29, ModuleMessageManagerQ.class);
        commandManager.filterAddAdaptiveModule(30, ModuleMessageManagerR.class);
        // Message handling reaches contact data through the contacts module, so contactsHandler
        // must be built before this group.
        ModuleMessageManager moduleMessageManager = (ModuleMessageManager) commandManager.filterAdaptiveModule();
        moduleMessageManager.setModuleContactManager(contactsHandler);
        commandManager.AddModule(CommandType.kCommandTypeGetMessageConversationList, moduleMessageManager);
        commandManager.AddModule(CommandType.kCommandTypeGetMessageChatList, moduleMessageManager);
        commandManager.AddModule(CommandType.kCommandTypeGetMessageConversationCount, moduleMessageManager);
        commandManager.AddModule(CommandType.kCommandTypeDoMessageConversationDelete, moduleMessageManager);
        commandManager.AddModule(CommandType.kCommandTypeDoMessageSend, moduleMessageManager);
        commandManager.AddModule(CommandType.kCommandTypeDoMessageSmsImport, moduleMessageManager);
        commandManager.AddModule(CommandType.kCommandTypeDoMessageIsSmsDefaultApp, moduleMessageManager);
        commandManager.AddModule(CommandType.kCommandTypeDoMessageSetSmsDefaultApp, moduleMessageManager);
        commandManager.AddModule(CommandType.kCommandTypeDoMessageResetSmsDefaultApp, moduleMessageManager);
        commandManager.AddModule(CommandType.kCommandTypeDoMessageGetSystemSmsDefaultApp, moduleMessageManager);
        commandManager.AddModule(CommandType.kCommandTypeGetMessageConversationListNewMode, moduleMessageManager);
        commandManager.AddModule(CommandType.kCommandTypeGetMessageChatListNewMode, moduleMessageManager);
        commandManager.AddModule(CommandType.kCommandTypeMessageQueryChatAttachment, moduleMessageManager);
        commandManager.AddModule(CommandType.kCommandTypeMessageQueryChatPartData, moduleMessageManager);
        commandManager.AddModule(CommandType.kCommandTypeGetDisplayNameByPhoneNumber, moduleMessageManager);
        commandManager.AddModule(CommandType.kCommandTypeMessageChatDelete, moduleMessageManager);
        commandManager.AddModule(CommandType.kCommandTypeOverwriteMessages, moduleMessageManager);
        commandManager.AddModule(CommandType.kCommandTypeMessagePreAuthorize, moduleMessageManager);
        moduleMessageManager.Connect(communicateHandler);

        commandManager.filterAddAdaptiveModule(9, ModuleAppManager.class);
        // App handling switches to the ApkInstaller candidate from SDK 24; the cast to
        // ModuleAppManager requires it to be one.
        commandManager.filterAddAdaptiveModule(24, ApkInstaller.class);

        ModuleAppManager apkCommandHandler = (ModuleAppManager) commandManager.filterAdaptiveModule();
        commandManager.AddModule(CommandType.kCommandTypeGetAppList, apkCommandHandler);
        commandManager.AddModule(CommandType.kCommandTypeGetAppCount, apkCommandHandler);
        commandManager.AddModule(CommandType.kCommandTypeGetAppInfo, apkCommandHandler);
        commandManager.AddModule(CommandType.kCommandTypeGetAppVersionCode, apkCommandHandler);
        commandManager.AddModule(CommandType.kCommandTypeApkInstall, apkCommandHandler);
        commandManager.AddModule(CommandType.kCommandTypeApkUninstall, apkCommandHandler);
        commandManager.AddModule(CommandType.kCommandTypeApkManualInstall, apkCommandHandler);
        commandManager.AddModule(CommandType.kCommandTypeApkManualUninstall, apkCommandHandler);
        apkCommandHandler.Connect(communicateHandler);
        apkCommandHandler.Connect(fileHandler);

        // Only one candidate, registered for SDK 23; the returned instance is cast to
        // ModuleCalendarManager.
        commandManager.filterAddAdaptiveModule(23, ModuleCalendarManager.class);
        ModuleCalendarManager calendarCommandHandler = (ModuleCalendarManager) commandManager.filterAdaptiveModule();
        commandManager.AddModule(CommandType.kCommandTypeGetCalendarList, calendarCommandHandler);
        commandManager.AddModule(CommandType.kCommandTypeDoCalendarDelete, calendarCommandHandler);
        commandManager.AddModule(CommandType.kCommandTypeDoCalendarSave, calendarCommandHandler);
        commandManager.AddModule(CommandType.kCommandTypeDoCalendarUpdate, calendarCommandHandler);
        calendarCommandHandler.Connect(communicateHandler);

        // Root commands, including starting a recovery server, all go to one module.
        handler = new ModuleRootManager();
        commandManager.AddModule(CommandType.kCommandTypeDoRootOperate, handler);
        commandManager.AddModule(CommandType.kCommandTypeDoStartRootRecoveryServer, handler);
        handler.Connect(communicateHandler);

        // kCommandTypeCancel is routed to the permission module together with the privacy and
        // permission commands.
        handler = new PermissionCommandModule();
        commandManager.AddModule(CommandType.kCommandTypeCancel, handler);
        commandManager.AddModule(CommandType.kCommandTypeSwitchPrivacySetting, handler);
        commandManager.AddModule(CommandType.kCommandTypeRequestAppPermissionAccess, handler);
        commandManager.AddModule(CommandType.kCommandTypeJumpToAppPermissionSetting, handler);
        handler.Connect(communicateHandler);
    }

    /**
     * Creates the channel whose id onCreate passes to NotificationCompat.Builder; the two id
     * strings must match for the foreground notification to use this channel. NotificationChannel
     * exists only from SDK 26, which is why onCreate guards the call.
     */
    private void createNotificationChannel() {
        CharSequence name = getText(R.string.app_name);
        String description = getString(R.string.freeing);
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel channel = new NotificationChannel(getPackageName()+".com.pelsaza.START_CHANNELID", name, importance);
        channel.setDescription(description);
        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * Wraps an event for the UI. The outer Intent carries the event name under "type" and the
     * module's Intent under "value". It is sent only while App.isForeground() is true, limited to
     * this package by setPackage. Otherwise the unsent Intent comes back with FALSE so the caller
     * can queue it for flushPendingBroadcasts.
     */
    private Pair<Boolean, Intent> sendCommandBroadcast(String type, Intent value) {
        Intent intent = new Intent("com.pelsaza.BROADCAST");
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putParcelable("value", value);
        intent.putExtras(bundle);
        if (App.isForeground()) {
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
            return new Pair<> (Boolean.TRUE, intent);
        } else {
            return new Pair<> (Boolean.FALSE, intent);
        }
    }

    /**
     * Serves as the command entry point through the service dump hook, and with no arguments falls
     * back to the default dump. "port" prints PortUtils.getPort(). "start" needs exactly three
     * arguments, for example start 5000 {json}: the numeric port becomes the task id and the third
     * argument the payload. Any other first argument prints nothing.
     */
    @Override
    protected void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        if (args.length == 0) {
            super.dump(fd, writer, args);
            return;
        }

        String command = args[0];
        if ("port".equalsIgnoreCase(command)) {
            writer.println("port=" + PortUtils.getPort());
        } else if ("start".equalsIgnoreCase(command)) {
            final int count = args.length;
            // The count includes the word start itself, so start plus port plus payload is 3;
            // start 5000 alone gives 2 and is rejected.
            if (count != 3) {
                writer.println("[ERROR]: parameter number error: " + count);
                return;
            }
            final String port = args[1];
            // Rejects ports that StringUtils.isNumeric does not accept before parseInt runs.
            if (!StringUtils.isNumeric(port)) {
                writer.println("[ERROR]: parameter port error: " + port);
                return;
            }

            String property = args[2];
            dispatchCommand(Integer.parseInt(port), property);
            // Each accepted start also releases broadcasts queued while the UI was in the
            // background.
            flushPendingBroadcasts();
        }
    }

    /**
     * Resends every queued Intent 2000 ms later on the Looper of the calling thread, then empties
     * the queue. It does not re-check App.isForeground, so queued Intents are sent regardless.
     */
    protected void flushPendingBroadcasts() {
        if (pendingIntents.isEmpty()) {
            return;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The ConcurrentHashMap enumeration tolerates entries being added by
                // propertyChange while this loop runs.
                final Enumeration<Intent> values = pendingIntents.elements();
                while (values.hasMoreElements()) {
                    Intent intent = values.nextElement();
                    // Limits delivery to this app's own receivers, as sendCommandBroadcast does.
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                }
                pendingIntents.clear();
            }
        }, 2000);
    }

    /**
     * Builds the reply {"method": method, "result": {permission: 1 or 0}} and reports whether
     * every listed permission is granted. For example, ["A","B"] with only A granted gives result
     * {"A":1,"B":0} and false. An empty array gives true with an empty result, since 0 equals 0.
     * If the string is not a JSON array, the reply holds only method and the flag stays false.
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
            // A permission listed twice counts twice in both len and grantedCount, so the
            // all-granted test still holds.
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
     * Queues a request on the single worker thread and hands it to the communicate module as an
     * AndroidTask carrying the port as taskId, the raw payload and the communicate command code.
     */
    private void dispatchCommand(final int port, final String property) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Looks the module up through the singleton rather than commandManager, so
                // setupService must have registered the communicate module first.
                DhModuleManager modulemanager = DhModuleManager.getInstance();
                DhModule handler = modulemanager.getModule(CommandType.kCommandTypeCommunicate);
                AndroidTask task = new AndroidTask();
                task.taskId = port;
                task.data = property;
                task.commandType = CommandType.kCommandTypeCommunicate.code;
                handler.RecvCommand(task);
            }
        });
    }

    /**
     * Builds the module manager, subscribes this service to its events and registers all handlers.
     * onCreate and onBind both call it, so binding to an already created service runs
     * createInstance and registration again.
     */
    private void setupService() {
        commandManager = DhModuleManager.createInstance(this);
        commandManager.attachListener(this);
        registerCommandHandlers(commandManager);
        // Below SDK 19 the SMS and push receivers are disabled; DONT_KILL_APP keeps the running
        // process alive while the component state changes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            PackageManager packageManager = getPackageManager();
            ComponentName smsReceiver = new ComponentName(this, SmsReceiver.class);
            packageManager.setComponentEnabledSetting(smsReceiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            ComponentName pushReceiver = new ComponentName(this, PushReceiver.class);
            packageManager.setComponentEnabledSetting(pushReceiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }
    }

    /**
     * Runs setupService again before returning the empty binder.
     */
    @Override
    public IBinder onBind(Intent intent) {
        setupService();
        return binder;
    }

    /**
     * Enters the foreground before setupService, posting a notification that opens
     * FullscreenActivity when tapped.
     */
    @Override
    public void onCreate() {
        Log.i(getPackageName(), "AlsaRenServer onCreate");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
        }
        Intent intent = new Intent(this, FullscreenActivity.class);
        // FLAG_MUTABLE supplies the explicit mutability flag that PendingIntent requires from SDK
        // 31.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE);
        Notification foregroundNotification = new NotificationCompat.Builder(this, getPackageName() + ".com.pelsaza.START_CHANNELID")
                .setContentTitle(getText(R.string.app_name))
                .setContentText(getText(R.string.freeing))
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setWhen(System.currentTimeMillis())
                .build();
        // Holds for every SDK level from 29 up, where startForeground takes a service type and
        // data sync is declared; older levels use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(MyRequestId.MyForegroundServiceNotificationId, foregroundNotification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        } else {
            startForeground(MyRequestId.MyForegroundServiceNotificationId, foregroundNotification);
        }
        setupService();
    }

    @Override
    public void onDestroy() {
        // Tears down the module singleton first, then removes the notification with
        // stopForeground(true).
        DhModuleManager.getInstance().destroy();
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // With START_NOT_STICKY, if the system kills the process the service is not recreated
        // until something starts it again.
        return START_NOT_STICKY;
    }

    /**
     * Answers module events by event name; names not matched here are ignored.
     */
    @Override
    public void propertyChange(PropertyChangeEvent event) {
        String property = event.getPropertyName();
        // The reply is written into the JSONObject the event carries, so the sender reads "value"
        // from that same object after this call returns.
        if (property.equals("PLATFORM_COMMAND_IS_IN_FOREGROUND")) {
            JSONObject object = (JSONObject) event.getNewValue();
            try {
                object.put("value", App.isForeground());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (property.equals("PLATFORM_COMMAND_START_ACTIVITY_IN_ACTIVITY")) {
            // Activity launches are broadcast to the UI when it is in front. Otherwise they are
            // queued under the Intent's action until the next start request flushes them, and an
            // Intent with no action is dropped.
            Intent intent = (Intent) event.getNewValue();
            Pair<Boolean, Intent> pair = sendCommandBroadcast(property, (Intent) event.getNewValue());
            if (!pair.first && intent.getAction() != null) {
                pendingIntents.put(intent.getAction(), pair.second);
            }
        } else if (property.equals("PLATFORM_COMMAND_REQUEST_USER_DELETE_FILE")){
            // Delete requests are broadcast only when the UI is in front; here the FALSE result is
            // not queued, so a request made in the background is not retried.
            sendCommandBroadcast(property, (Intent) event.getNewValue());
        } else if (property.equals("PLATFORM_COMMAND_REQUEST_RECORD_SERVER_INFO")){
            ((Intent) event.getNewValue()).getStringExtra("content");
        } else if (property.equals("PLATFORM_COMMAND_NOTIFY_PERMISSION_ACCESS")) {
            // The Intent carries method ("check" or "request"), a JSON array of permission names
            // under "jsonArray" and a PropertyChangeListener under "callback"; any other method is
            // ignored.
            Intent intent = (Intent) event.getNewValue();
            String method = intent.getStringExtra("method");

            switch (method) {
                // check always answers through the callback, with the JSON reply as the new value,
                // whatever was granted.
                case "check": {
                    String permissionArray = intent.getStringExtra("jsonArray");
                    Pair<Boolean, String> pair = checkPermissions(permissionArray, method);
                    PropertyChangeListener netStatusChangeListener = (PropertyChangeListener) intent.getSerializableExtra("callback");
                    netStatusChangeListener.propertyChange(new PropertyChangeEvent(this, null, null, pair.second));
                    break;
                }
                // request answers at once only when all listed permissions are already granted.
                // Otherwise the UI gets the whole Intent to ask the user, and this method does not
                // call the callback on that path.
                case "request": {
                    String permissionArray = intent.getStringExtra("jsonArray");
                    Pair<Boolean, String> pair = checkPermissions(permissionArray, method);
                    if (pair.first) {
                        PropertyChangeListener netStatusChangeListener = (PropertyChangeListener) intent.getSerializableExtra("callback");
                        netStatusChangeListener.propertyChange(new PropertyChangeEvent(this, null, null, pair.second));
                    } else {
                        Pair<Boolean, Intent> broadcastResult =sendCommandBroadcast(property, intent);
                        if (!broadcastResult.first) {
                            // Queued under the event name rather than an action, so a later
                            // ungranted request made in the background replaces this one.
                            pendingIntents.put(property, broadcastResult.second);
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
