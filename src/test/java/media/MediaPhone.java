package media;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Environment;

import com.alsaren.module.DhModule;
import com.alsaren.module.DhModuleManager;
import com.alsaren.module.communicate.PhoneSide;
import com.alsaren.module.file.ModuleFileManager;
import com.alsaren.module.image.ModuleImageManager;
import com.alsaren.module.music.o.ModuleMusicManagerO;
import com.alsaren.module.music.q.ModuleMusicManagerQ;
import com.alsaren.module.music.r.ModuleMusicManagerR;
import com.alsaren.module.video.q.ModuleVideoManagerQ;
import com.alsaren.module.video.r.ModuleVideoManagerR;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.FutureTask;

import app.book.BookManagerModule;
import app.media.audio.AudioCommandHandler;
import app.save.fallback.FallbackSaveTask;
import app.save.mediastore.MediaStoreSaveTask;
import app.video.VideoCommandHandler;
import desktop.DesktopClient;
import media.delete.DefaultMediaDeleter;
import media.delete.MediaDeleter;
import media.delete.ScopedMediaDeleter;
import media.dimensions.ImageSizeReader;
import media.export.MediaExporter;
import media.export.impl.DefaultMediaExporter;
import media.thumbnail.ThumbnailReader;
import protocol.CommandType;
import provider.MediaStoreStandIn;

/**
 * The phone side with the media chains registered as AlsaRenService.registerCommandHandlers does
 * (MediaDeleter, file, video, audio, image, book), over the MediaStore stand-in.
 */
final class MediaPhone {
    static int start(Context context) throws Exception {
        // one shared volume, as on a phone (Robolectric gives the public folders a directory of their own)
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ProviderInfo info = new ProviderInfo();
        info.authority = "media";
        Robolectric.buildContentProvider(MediaStoreStandIn.class).create(info);
        int port = PhoneSide.start(context, 0);

        DhModuleManager commandManager = DhModuleManager.getInstance();
        DhModule communicateHandler = commandManager.getModule(CommandType.kCommandTypeCommunicate);
        commandManager.filterAddAdaptiveModule(9, MediaDeleter.class);
        commandManager.filterAddAdaptiveModule(29, DefaultMediaDeleter.class);
        commandManager.filterAddAdaptiveModule(30, ScopedMediaDeleter.class);
        MediaDeleter mediaDeleter = (MediaDeleter) commandManager.filterAdaptiveModule();
        mediaDeleter.Connect(communicateHandler);

        DhModule fileHandler = new ModuleFileManager();
        for (CommandType type : new CommandType[]{CommandType.kCommandTypeFileUpload,
                CommandType.kCommandTypeFileDownload, CommandType.kCommandTypeFileUploadNewMode,
                CommandType.kCommandTypeFileDownloadNewMode, CommandType.kCommandTypeFileOverwriteSpace,
                CommandType.kCommandTypeFileClearUserData, CommandType.kCommandTypeCreateTempFile,
                CommandType.kCommandTypeCheckTempFileExist}) {
            commandManager.AddModule(type, fileHandler);
        }
        fileHandler.Connect(communicateHandler);

        commandManager.filterAddAdaptiveModule(9, VideoCommandHandler.class);
        commandManager.filterAddAdaptiveModule(29, ModuleVideoManagerQ.class);
        commandManager.filterAddAdaptiveModule(30, ModuleVideoManagerR.class);
        VideoCommandHandler videoCommandHandler = (VideoCommandHandler) commandManager.filterAdaptiveModule();
        for (CommandType type : new CommandType[]{CommandType.kCommandTypeGetVideoCountAndSize,
                CommandType.kCommandTypeGetVideoList, CommandType.kCommandTypeDoVideoUpdate,
                CommandType.kCommandTypeDoVideoSave, CommandType.kCommandTypeDoVideoDelete,
                CommandType.kCommandTypeDoVideoSaveNewMode, CommandType.kCommandTypeGetVideoListNewMode,
                CommandType.kCommandTypeGetVideoThumbnailNewMode, CommandType.kCommandTypeDoVideoUpdateNewMode,
                CommandType.kCommandTypeDoDeleteAllVideos, CommandType.kCommandTypeDoVideoDeleteNewMode}) {
            commandManager.AddModule(type, videoCommandHandler);
        }
        videoCommandHandler.Connect(communicateHandler);
        videoCommandHandler.Connect(fileHandler);
        videoCommandHandler.setResponder(mediaDeleter);

        commandManager.filterAddAdaptiveModule(9, AudioCommandHandler.class);
        commandManager.filterAddAdaptiveModule(26, ModuleMusicManagerO.class);
        commandManager.filterAddAdaptiveModule(29, ModuleMusicManagerQ.class);
        commandManager.filterAddAdaptiveModule(30, ModuleMusicManagerR.class);
        AudioCommandHandler audioCommandHandler = (AudioCommandHandler) commandManager.filterAdaptiveModule();
        for (CommandType type : new CommandType[]{CommandType.kCommandTypeGetMusicCountAndSize,
                CommandType.kCommandTypeGetMusicList, CommandType.kCommandTypeDoMusicDelete,
                CommandType.kCommandTypeDoMusicSave, CommandType.kCommandTypeDoMusicUpdate,
                CommandType.kCommandTypeGetPlayList, CommandType.kCommandTypeDoAddMusicToPlayList,
                CommandType.kCommandTypeDoPlaylistSave, CommandType.kCommandTypeDoPlaylistUpdate,
                CommandType.kCommandTypeDoPlaylistDelete, CommandType.kCommandTypeDoRemoveMusicInPlayList,
                CommandType.kCommandTypeDoMusicSaveNewMode, CommandType.kCommandTypeDoMusicUpdateNewMode,
                CommandType.kCommandTypeDoDeleteAllMusic, CommandType.kCommandTypeDoMusicDeleteNewMode}) {
            commandManager.AddModule(type, audioCommandHandler);
        }
        audioCommandHandler.Connect(communicateHandler);
        audioCommandHandler.Connect(fileHandler);
        audioCommandHandler.setController(mediaDeleter);

        commandManager.filterAddAdaptiveModule(9, ModuleImageManager.class);
        commandManager.filterAddAdaptiveModule(16, ImageSizeReader.class);
        commandManager.filterAddAdaptiveModule(19, ThumbnailReader.class);
        commandManager.filterAddAdaptiveModule(29, MediaExporter.class);
        commandManager.filterAddAdaptiveModule(30, DefaultMediaExporter.class);
        ModuleImageManager imageCommandHandler = (ModuleImageManager) commandManager.filterAdaptiveModule();
        imageCommandHandler.setController(mediaDeleter);
        for (CommandType type : new CommandType[]{CommandType.kCommandTypeGetImageCountAndSize,
                CommandType.kCommandTypeGetImageList, CommandType.kCommandTypeDoImageDelete,
                CommandType.kCommandTypeDoImageUpdate, CommandType.kCommandTypeDoImageSave,
                CommandType.kCommandTypeDoImageSaveNewMode, CommandType.kCommandTypeGetImageListNewMode,
                CommandType.kCommandTypeGetImageThumbnailNewMode, CommandType.kCommandTypeGetImageAlbumList,
                CommandType.kCommandTypeGetImageListInAlbum, CommandType.kCommandTypeGetCameraImageCountAndSize,
                CommandType.kCommandTypeGetCameraImageList, CommandType.kCommandTypeDoCreatePhotoAlbum,
                CommandType.kCommandTypeDoCopyImagesToAlbum, CommandType.kCommandTypeDoMoveImagesToAlbum,
                CommandType.kCommandTypeDoDeleteAllImages, CommandType.kCommandTypeDoImageDeleteNewMode}) {
            commandManager.AddModule(type, imageCommandHandler);
        }
        imageCommandHandler.Connect(communicateHandler);
        imageCommandHandler.Connect(fileHandler);

        commandManager.filterAddAdaptiveModule(9, BookManagerModule.class);
        commandManager.filterAddAdaptiveModule(19, FallbackSaveTask.class);
        commandManager.filterAddAdaptiveModule(29, MediaStoreSaveTask.class);
        DhModule handler = commandManager.filterAdaptiveModule();
        for (CommandType type : new CommandType[]{CommandType.kCommandTypeGetBookCountAndSize,
                CommandType.kCommandTypeGetBookList, CommandType.kCommandTypeDoDeleteBook,
                CommandType.kCommandTypeDoBookSave, CommandType.kCommandTypeDoBookSaveNewMode}) {
            commandManager.AddModule(type, handler);
        }
        handler.Connect(communicateHandler);
        handler.Connect(fileHandler);
        return port;
    }

    /** Sends the payload and reads replies until a final status, running the main looper meanwhile. */
    static List<DesktopClient.Reply> ask(DesktopClient client, long taskId, CommandType command, byte[] payload)
            throws Exception {
        FutureTask<List<DesktopClient.Reply>> replies =
                new FutureTask<>(() -> client.request(taskId, command.code, payload));
        new Thread(replies).start();
        return PhoneSide.await(() -> replies.isDone() ? replies.get() : null);
    }

    /** Sends the payload and reads one reply (the steps of an old step upload are answered with Doing). */
    static DesktopClient.Reply exchange(DesktopClient client, long taskId, CommandType command, byte[] payload)
            throws Exception {
        FutureTask<DesktopClient.Reply> reply = new FutureTask<>(() -> {
            client.send(taskId, command.code, payload);
            return client.read();
        });
        new Thread(reply).start();
        return PhoneSide.await(() -> reply.isDone() ? reply.get() : null);
    }

    /** Old-mode lists send their parts with the request's own status: reads until Finish or Fail. */
    static List<DesktopClient.Reply> askUntilDone(DesktopClient client, long taskId, CommandType command, String json)
            throws Exception {
        FutureTask<List<DesktopClient.Reply>> replies = new FutureTask<>(() -> {
            client.send(taskId, command.code, json.getBytes(StandardCharsets.UTF_8));
            List<DesktopClient.Reply> all = new java.util.ArrayList<>();
            DesktopClient.Reply r;
            do {
                r = client.read();
                all.add(r);
            } while (r.status != 1 && r.status != 6);
            return all;
        });
        new Thread(replies).start();
        return PhoneSide.await(() -> replies.isDone() ? replies.get() : null);
    }

    static List<DesktopClient.Reply> ask(DesktopClient client, long taskId, CommandType command, String json)
            throws Exception {
        return ask(client, taskId, command, json.getBytes(StandardCharsets.UTF_8));
    }

    /** A new-mode request (version 1) with the uuid header and a compressed body. */
    static List<DesktopClient.Reply> askNew(DesktopClient client, long taskId, CommandType command, String body)
            throws Exception {
        return ask(client, taskId, command, DesktopClient.newMode(1, "{\"uuid\":\"u" + taskId + "\",\"code\":0}", body));
    }

    static DesktopClient.Reply last(List<DesktopClient.Reply> replies) {
        return replies.get(replies.size() - 1);
    }

    /** The body of a new-mode binary reply. */
    static byte[] body(DesktopClient.Reply reply) {
        int first = indexOf(reply.payload, 0);
        int second = indexOf(reply.payload, first + 1);
        byte[] out = new byte[reply.payload.length - second - 1];
        System.arraycopy(reply.payload, second + 1, out, 0, out.length);
        return out;
    }

    private static int indexOf(byte[] data, int from) {
        for (int i = from; i < data.length; i++) {
            if (data[i] == 0) {
                return i;
            }
        }
        return -1;
    }

    /** Writes a file under external storage and indexes it as the media scanner would. */
    static long addMedia(Context context, Uri collection, String relativeFile, String content, ContentValues extra)
            throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), relativeFile);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
        ContentValues values = extra == null ? new ContentValues() : new ContentValues(extra);
        values.put("_data", file.getAbsolutePath());
        values.put("_size", file.length());
        return Long.parseLong(context.getContentResolver().insert(collection, values).getLastPathSegment());
    }

    static File file(String relativeFile) {
        return new File(Environment.getExternalStorageDirectory(), relativeFile);
    }
}
