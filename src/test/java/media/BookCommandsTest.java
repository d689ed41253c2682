package media;

import static media.MediaPhone.ask;
import static media.MediaPhone.askNew;
import static media.MediaPhone.askUntilDone;
import static media.MediaPhone.last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pelsaza.ui.service.PhoneSide;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import desktop.DesktopClient;
import protocol.CommandType;

@RunWith(RobolectricTestRunner.class)
public class BookCommandsTest {
    private static final int FINISH = 1;

    static File write(File file, String content) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static byte[] step(String step, String body) {
        return ("{\"step\":\"" + step + "\",\"fileName\":\"tale.txt\"}\0" + body).getBytes(StandardCharsets.UTF_8);
    }

    /** Count and list of the books in <vol>/book, delete one, upload one (904, through MediaStore at 29+; 903 in steps). */
    @Test
    public void countsListsDeletesAndUploadsBooks() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        int port = MediaPhone.start();
        File novel = write(MediaPhone.file("book/novel.txt"), "aaaa");
        write(MediaPhone.file("book/more/poems.epub"), "bbbbbb");
        try (DesktopClient client = new DesktopClient(port)) {
            client.read();
            JSONObject count = new JSONObject(last(ask(client, 1, CommandType.kCommandTypeGetBookCountAndSize, "")).text);
            assertEquals(2, count.getInt("count"));
            assertEquals(10, count.getLong("size"));

            List<DesktopClient.Reply> list = askUntilDone(client, 2, CommandType.kCommandTypeGetBookList, "");
            assertEquals("1", last(list).text);
            JSONArray books = new JSONArray(list.get(0).text);
            assertEquals(2, books.length());
            assertEquals("poems", books.getJSONObject(0).getString("bookName"));
            assertEquals("epub", books.getJSONObject(0).getString("formatStr"));

            DesktopClient.Reply deleted = last(ask(client, 3, CommandType.kCommandTypeDoDeleteBook,
                    "{\"filePath\":\"" + novel.getPath() + "\"}\0"));
            assertEquals(FINISH, deleted.status);
            assertFalse(novel.exists());

            File upload = write(new File(context.getExternalFilesDir(null), "story.txt"), "ccc");
            DesktopClient.Reply saved = last(askNew(client, 4, CommandType.kCommandTypeDoBookSaveNewMode, upload.getPath()));
            assertEquals(FINISH, saved.status);
            JSONObject book = new JSONObject(saved.text);
            assertEquals(MediaPhone.file("Documents/story.txt").getPath(), book.getString("bookPath"));
            assertEquals("ccc", new String(Files.readAllBytes(MediaPhone.file("Documents/story.txt").toPath()), StandardCharsets.UTF_8));
            PhoneSide.await(() -> !upload.exists());

            // 903 saves in steps into the book folder, which the count and the list search
            assertEquals("{\"step\":\"0\"}", PhoneSide.exchange(client, 5, CommandType.kCommandTypeDoBookSave.code, step("0", "")).text);
            PhoneSide.exchange(client, 5, CommandType.kCommandTypeDoBookSave.code, step("1", "dd"));
            DesktopClient.Reply tale = PhoneSide.exchange(client, 5, CommandType.kCommandTypeDoBookSave.code, step("2", ""));
            assertEquals(FINISH, tale.status);
            assertEquals(3, new JSONObject(last(ask(client, 6, CommandType.kCommandTypeGetBookCountAndSize, "")).text).getInt("count"));
            String listed = askUntilDone(client, 7, CommandType.kCommandTypeGetBookList, "").get(0).text;
            assertTrue(listed.contains(new JSONObject(tale.text).getString("bookPath").replace("/", "\\/")));

            // a file outside the storage folder that the save names is copied and stays
            File notes = write(MediaPhone.file("Download/notes.txt"), "notes");
            assertEquals(FINISH, last(askNew(client, 9, CommandType.kCommandTypeDoBookSaveNewMode, notes.getPath())).status);
            assertTrue(notes.exists());
        }
    }
}
