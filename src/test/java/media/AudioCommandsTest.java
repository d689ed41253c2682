package media;

import static media.MediaPhone.ask;
import static media.MediaPhone.askNew;
import static media.MediaPhone.askUntilDone;
import static media.MediaPhone.last;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import desktop.DesktopClient;
import protocol.CommandType;

@RunWith(RobolectricTestRunner.class)
public class AudioCommandsTest {
    private static final int FINISH = 1, DOING = 2, FAIL = 6;
    private Context context;
    private int port;
    private long oneId, twoId;

    @Before
    public void start() throws Exception {
        context = RuntimeEnvironment.getApplication();
        port = MediaPhone.start();
        ContentValues values = new ContentValues();
        values.put("is_music", 1);
        values.put("duration", 125000);
        values.put("mime_type", "audio/mpeg");
        oneId = MediaPhone.addMedia(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music/one.mp3", "1111", values);
        twoId = MediaPhone.addMedia(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music/two.mp3", "222222", values);
    }

    private JSONArray oldList(DesktopClient client, long taskId, CommandType command) throws Exception {
        List<DesktopClient.Reply> replies = askUntilDone(client, taskId, command, "");
        assertEquals(FINISH, last(replies).status);
        assertEquals("1", last(replies).text);
        JSONArray all = new JSONArray();
        for (DesktopClient.Reply r : replies.subList(0, replies.size() - 1)) {
            JSONArray part = new JSONArray(r.text);
            for (int i = 0; i < part.length(); i++) {
                all.put(part.get(i));
            }
        }
        return all;
    }

    /** Count, list, upload through ModuleMusicManagerQ, rename, delete one, batch delete, delete all. */
    @Test
    public void servesTheMusicCommands() throws Exception {
        try (DesktopClient client = new DesktopClient(port)) {
            client.read();
            JSONObject count = new JSONObject(last(ask(client, 1, CommandType.kCommandTypeGetMusicCountAndSize, "")).text);
            assertEquals(2, count.getInt("count"));
            assertEquals(10, count.getLong("size"));
            JSONArray songs = oldList(client, 2, CommandType.kCommandTypeGetMusicList);
            assertEquals(2, songs.length());
            assertEquals("one", songs.getJSONObject(0).getString("name"));
            assertEquals("one.mp3", songs.getJSONObject(0).getString("displayName"));

            // upload (29+): 32000 bytes of MPEG-1 layer III at 128 kbit/s, 2 s as the player reads it
            File upload = new File(context.getExternalFilesDir(null), "new.mp3");
            byte[] mp3 = new byte[32000];
            System.arraycopy(new byte[]{(byte) 0xff, (byte) 0xfb, (byte) 0x90, 0x64}, 0, mp3, 0, 4);
            Files.write(upload.toPath(), mp3);
            DesktopClient.Reply saved = last(askNew(client, 3, CommandType.kCommandTypeDoMusicSaveNewMode,
                    "{\"path\":\"" + upload.getPath() + "\",\"audioType\":0,\"uriType\":1}"));
            assertEquals(FINISH, saved.status);
            JSONObject song = new JSONObject(saved.text);
            assertEquals(MediaPhone.file("Music/new.mp3").getPath(), song.getString("path"));
            assertEquals("32000", song.getString("size"));
            assertEquals("00:00:02", song.getString("durationStr"));
            assertArrayEquals(mp3, Files.readAllBytes(MediaPhone.file("Music/new.mp3").toPath()));
            // a file outside the storage folder that the save names stays where it is
            File notes = BookCommandsTest.write(MediaPhone.file("Documents/notes.txt"), "notes");
            last(askNew(client, 9, CommandType.kCommandTypeDoMusicSaveNewMode,
                    "{\"path\":\"" + notes.getPath() + "\",\"audioType\":0,\"uriType\":1}"));
            assertTrue(notes.exists());

            DesktopClient.Reply renamed = last(askNew(client, 4, CommandType.kCommandTypeDoMusicUpdateNewMode,
                    "{\"id\":\"" + twoId + "\",\"name\":\"tune\",\"path\":\"" + MediaPhone.file("Music/two.mp3") + "\",\"uriType\":1}"));
            assertEquals(FINISH, renamed.status);
            assertTrue(MediaPhone.file("Music/tune.mp3").exists());

            assertEquals("1", last(ask(client, 5, CommandType.kCommandTypeDoMusicDelete, "{\"id\":\"" + oneId + "\",\"uriType\":\"1\"}")).text);
            assertFalse(MediaPhone.file("Music/one.mp3").exists());

            List<DesktopClient.Reply> batch = askNew(client, 6, CommandType.kCommandTypeDoMusicDeleteNewMode, "[" + twoId + "]");
            assertEquals("[" + twoId + "]", batch.get(0).text);
            assertEquals(FINISH, last(batch).status);
            assertFalse(MediaPhone.file("Music/tune.mp3").exists());

            assertEquals(FINISH, last(askNew(client, 7, CommandType.kCommandTypeDoDeleteAllMusic, "")).status);
            assertFalse(MediaPhone.file("Music/new.mp3").exists());
            assertEquals(0, new JSONObject(last(ask(client, 8, CommandType.kCommandTypeGetMusicCountAndSize, "")).text).getInt("count"));
        }
    }

    /** Create, add, list, rename, remove from and delete a playlist. */
    @Test
    public void servesThePlaylistCommands() throws Exception {
        try (DesktopClient client = new DesktopClient(port)) {
            client.read();
            JSONObject created = new JSONObject(last(ask(client, 1, CommandType.kCommandTypeDoPlaylistSave, "{\"name\":\"Road\"}")).text);
            String listId = created.getString("id");
            assertEquals("1", last(ask(client, 2, CommandType.kCommandTypeDoAddMusicToPlayList,
                    "{\"audioId\":\"" + twoId + "\",\"listId\":\"" + listId + "\"}")).text);
            assertEquals("1", last(ask(client, 3, CommandType.kCommandTypeDoAddMusicToPlayList,
                    "{\"audioId\":\"" + oneId + "\",\"listId\":\"" + listId + "\"}")).text);
            assertEquals("1", last(ask(client, 4, CommandType.kCommandTypeDoPlaylistUpdate,
                    "{\"id\":\"" + listId + "\",\"name\":\"Trip\"}")).text);

            JSONObject playlist = oldList(client, 5, CommandType.kCommandTypeGetPlayList).getJSONObject(0);
            assertEquals("Trip", playlist.getString("name"));
            assertEquals("[\"" + twoId + "\",\"" + oneId + "\"]", playlist.getJSONArray("musics").toString());

            assertEquals("1", last(ask(client, 6, CommandType.kCommandTypeDoRemoveMusicInPlayList,
                    "{\"audioId\":\"" + twoId + "\",\"listId\":\"" + listId + "\"}")).text);
            assertEquals("[\"" + oneId + "\"]", oldList(client, 7, CommandType.kCommandTypeGetPlayList)
                    .getJSONObject(0).getJSONArray("musics").toString());

            assertEquals("1", last(ask(client, 8, CommandType.kCommandTypeDoPlaylistDelete, "{\"id\":\"" + listId + "\"}")).text);
            assertEquals("0", last(ask(client, 9, CommandType.kCommandTypeDoPlaylistDelete, "{\"id\":\"" + listId + "\"}")).text);
        }
    }
}
