package media;

import static media.MediaPhone.ask;
import static media.MediaPhone.askNew;
import static media.MediaPhone.askUntilDone;
import static media.MediaPhone.last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;

import com.pelsaza.ui.service.PhoneSide;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import desktop.DesktopClient;
import protocol.CommandType;
import provider.MediaRetrieverStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaRetrieverStandIn.class)
public class VideoCommandsTest {
    private static final int FINISH = 1, DOING = 2, FAIL = 6;
    private Context context;
    private int port;
    private long aId, bId;

    @Before
    public void start() throws Exception {
        context = RuntimeEnvironment.getApplication();
        port = MediaPhone.start();
        ContentValues values = new ContentValues();
        values.put("duration", 65000);
        values.put("mime_type", "video/mp4");
        aId = MediaPhone.addMedia(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies/a.mp4", "aaaa", values);
        bId = MediaPhone.addMedia(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies/b.mp4", "bbbbbb", values);
    }

    /** Count, lists (old and new), upload and its thumbnail, rename, delete one, batch delete, delete all. */
    @Test
    public void servesTheVideoCommands() throws Exception {
        try (DesktopClient client = new DesktopClient(port)) {
            client.read();
            JSONObject count = new JSONObject(last(ask(client, 1, CommandType.kCommandTypeGetVideoCountAndSize, "")).text);
            assertEquals(2, count.getInt("count"));
            assertEquals(10, count.getLong("size"));

            List<DesktopClient.Reply> list = askNew(client, 2, CommandType.kCommandTypeGetVideoListNewMode, "");
            JSONArray videos = new JSONArray(list.get(0).text);
            assertEquals(DOING, list.get(0).status);
            assertEquals(FINISH, last(list).status);
            assertEquals("a", videos.getJSONObject(0).getString("name"));
            assertEquals("01:05", videos.getJSONObject(0).getString("playTime").substring(videos.getJSONObject(0).getString("playTime").length() - 5));

            List<DesktopClient.Reply> old = askUntilDone(client, 3, CommandType.kCommandTypeGetVideoList, "");
            assertEquals("1", last(old).text);
            assertTrue(old.size() > 1);

            String a = MediaPhone.file("Movies/a.mp4").getPath();
            // upload (29+): an MP4 whose movie header says 3 s (timescale 1000), as the player reads it
            File upload = new File(context.getExternalFilesDir(null), "up.mp4");
            Files.write(upload.toPath(), ByteBuffer.allocate(52).putInt(16).put("ftypisom".getBytes(StandardCharsets.US_ASCII)).putInt(0)
                    .putInt(36).put("moov".getBytes(StandardCharsets.US_ASCII)).putInt(28).put("mvhd".getBytes(StandardCharsets.US_ASCII))
                    .putInt(0).putLong(0).putInt(1000).putInt(3000).array());
            DesktopClient.Reply saved = last(askNew(client, 5, CommandType.kCommandTypeDoVideoSaveNewMode, upload.getPath()));
            assertEquals(FINISH, saved.status);
            JSONObject info = new JSONObject(saved.json).getJSONObject("info");
            assertEquals(MediaPhone.file("Movies/up.mp4").getPath(), info.getString("path"));
            assertEquals("52", info.getString("size"));
            assertEquals("00:00:03", info.getString("playTime"));
            assertFalse(upload.exists());
            // a file outside the storage folder that the save names stays where it is
            File notes = BookCommandsTest.write(MediaPhone.file("Documents/notes.txt"), "notes");
            last(askNew(client, 11, CommandType.kCommandTypeDoVideoSaveNewMode, notes.getPath()));
            assertTrue(notes.exists());
            DesktopClient.Reply thumbnail = last(askNew(client, 4, CommandType.kCommandTypeGetVideoThumbnailNewMode,
                    "{\"id\":" + info.getLong("id") + ",\"path\":\"" + info.getString("path") + "\"}"));
            assertEquals(FINISH, thumbnail.status);
            assertTrue(MediaPhone.body(thumbnail).length > 0);

            DesktopClient.Reply renamed = last(askNew(client, 6, CommandType.kCommandTypeDoVideoUpdateNewMode,
                    "{\"id\":" + bId + ",\"name\":\"holiday\",\"path\":\"\",\"isSdCard\":1}"));
            assertEquals(FINISH, renamed.status);
            String holiday = MediaPhone.file("Movies/holiday.mp4").getPath();
            assertEquals(holiday, new JSONObject(renamed.text).getString("path"));
            assertTrue(new File(holiday).exists());

            assertEquals("1", last(ask(client, 7, CommandType.kCommandTypeDoVideoDelete, "{\"id\":\"" + aId + "\",\"isSdCard\":\"1\"}")).text);
            assertFalse(new File(a).exists());

            List<DesktopClient.Reply> batch = askNew(client, 8, CommandType.kCommandTypeDoVideoDeleteNewMode, "[" + bId + "]");
            assertEquals("[" + bId + "]", batch.get(0).text);
            assertEquals(FINISH, last(batch).status);
            assertFalse(new File(holiday).exists());

            assertEquals(FINISH, last(askNew(client, 9, CommandType.kCommandTypeDoDeleteAllVideos, "")).status);
            assertEquals(0, new JSONObject(last(ask(client, 10, CommandType.kCommandTypeGetVideoCountAndSize, "")).text).getInt("count"));
        }
    }
}
