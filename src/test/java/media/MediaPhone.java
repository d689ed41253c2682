package media;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.alsaren.AndroidTask.TaskStatus;
import com.alsaren.util.ByteUtils;
import com.pelsaza.ui.service.PhoneHost;
import com.pelsaza.ui.service.PhoneSide;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.FutureTask;

import desktop.DesktopClient;
import protocol.CommandType;
import provider.MediaStoreStandIn;

/**
 * The phone side (AlsaRenService, which registers the media chains: MediaDeleter, file, video,
 * audio, image, book) on the host's storage volume and media player, over the MediaStore stand-in.
 */
final class MediaPhone {
    static int start() throws Exception {
        PhoneHost.storage();
        PhoneHost.provide(MediaStoreStandIn.class, "media");
        PhoneHost.mediaPlayer();
        return PhoneSide.start(0);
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
            } while (r.status != TaskStatus.kTaskStatusFinish.ordinal() && r.status != TaskStatus.kTaskStatusFail.ordinal());
            return all;
        });
        new Thread(replies).start();
        return PhoneSide.await(() -> replies.isDone() ? replies.get() : null);
    }

    static List<DesktopClient.Reply> ask(DesktopClient client, long taskId, CommandType command, String json)
            throws Exception {
        return PhoneSide.request(client, taskId, command.code, json.getBytes(StandardCharsets.UTF_8));
    }

    /** A new-mode request (version 1) with the uuid header and a compressed body. */
    static List<DesktopClient.Reply> askNew(DesktopClient client, long taskId, CommandType command, String body)
            throws Exception {
        return PhoneSide.request(client, taskId, command.code,
                DesktopClient.newMode(1, "{\"uuid\":\"u" + taskId + "\",\"code\":0}", body));
    }

    static DesktopClient.Reply last(List<DesktopClient.Reply> replies) {
        return replies.get(replies.size() - 1);
    }

    /** The body of a new-mode binary reply. */
    static byte[] body(DesktopClient.Reply reply) {
        int first = ByteUtils.searchByte(reply.payload, (byte) 0);
        int second = ByteUtils.searchByte(reply.payload, (byte) 0, first + 1);
        byte[] out = new byte[reply.payload.length - second - 1];
        System.arraycopy(reply.payload, second + 1, out, 0, out.length);
        return out;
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
