package media;

import static media.MediaPhone.ask;
import static media.MediaPhone.askNew;
import static media.MediaPhone.last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import desktop.DesktopClient;
import protocol.CommandType;

@RunWith(RobolectricTestRunner.class)
public class MediaRulesTest {
    private static final int FAIL = 6;

    /**
     * Renames stay in the file's folder (video: no '/' in the name; music: the new path must be in
     * the same folder), a book is deleted only inside the book folders, an unknown image is not renamed.
     */
    @Test
    public void refusesRenamesAndDeletesOutsideTheirFolders() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        int port = MediaPhone.start();
        long video = MediaPhone.addMedia(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies/v.mp4", "v", null);
        long song = MediaPhone.addMedia(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music/s.mp3", "s", null);
        File other = BookCommandsTest.write(MediaPhone.file("Download/notes.txt"), "n");
        try (DesktopClient client = new DesktopClient(port)) {
            client.read();
            assertEquals(FAIL, last(askNew(client, 1, CommandType.kCommandTypeDoVideoUpdateNewMode,
                    "{\"id\":" + video + ",\"name\":\"../v2\",\"path\":\"\",\"isSdCard\":1}")).status);
            assertTrue(MediaPhone.file("Movies/v.mp4").exists());

            assertEquals(FAIL, last(askNew(client, 2, CommandType.kCommandTypeDoMusicUpdateNewMode,
                    "{\"id\":\"" + song + "\",\"name\":\"../s2\",\"path\":\"" + MediaPhone.file("Music/s.mp3") + "\",\"uriType\":1}")).status);
            assertTrue(MediaPhone.file("Music/s.mp3").exists());

            assertEquals(FAIL, last(ask(client, 3, CommandType.kCommandTypeDoDeleteBook,
                    "{\"filePath\":\"" + other.getPath() + "\"}\0")).status);
            assertTrue(other.exists());

            assertEquals(FAIL, last(ask(client, 4, CommandType.kCommandTypeDoImageUpdate,
                    "{\"id\":\"424242\",\"title\":\"x\"}")).status);
        }
    }
}
