package com.alsaren.module.file;

import static com.pelsaza.ui.service.PhoneSide.exchange;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.alsaren.AndroidTask.TaskStatus;
import com.alsaren.module.DhModuleManager;
import com.pelsaza.ui.service.PhoneSide;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Random;

import desktop.DesktopClient;
import desktop.DesktopClient.Reply;
import protocol.CommandType;

@RunWith(RobolectricTestRunner.class)
public class ModuleFileManagerTest {
    private static final int READY = 0, DOING = 1, FINISH = 2;

    private Context context;
    private int port;
    private ModuleFileManager fileHandler;
    private File phoneDir;
    private File desktopDir;

    @Before
    public void startPhone() throws Exception {
        context = RuntimeEnvironment.getApplication();
        port = PhoneSide.start(0);
        fileHandler = (ModuleFileManager) DhModuleManager.getInstance().getModule(CommandType.kCommandTypeFileUpload);

        phoneDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        phoneDir.mkdirs();
        ShadowStatFs.registerStats(phoneDir, 1000, 500, 500);
        desktopDir = new File(context.getCacheDir(), "desktop");
        desktopDir.mkdirs();
    }

    private Reply newMode(DesktopClient client, long taskId, int command, int stage, long code, String body)
            throws Exception {
        String json = "{\"stage\":" + stage + ",\"code\":" + code + ",\"uuid\":\"u1\",\"type\":0}";
        return exchange(client, taskId, command, DesktopClient.newMode(1, json, body == null ? "" : body));
    }

    private DesktopClient connect() throws Exception {
        DesktopClient client = new DesktopClient(port);
        client.read(); // accept
        return client;
    }

    private File desktopFile(String name, int size, long seed) throws Exception {
        byte[] bytes = new byte[size];
        new Random(seed).nextBytes(bytes);
        File file = new File(desktopDir, name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    /** The desktop's header for an upload of src into phoneDir/name, read as the drivers do. */
    private String uploadHeader(File src, String name, long blockLength) throws Exception {
        FileHeader header = new FileHeader();
        header.version = "1";
        header.path = src.getPath();
        header.buf_length = blockLength;
        FilePacketReader reader = new FilePacketReader();
        assertTrue(reader.Open(header));
        reader.Close();
        // the desktop's MD5 is the usual 32 hex digits, leading zeros kept
        header.md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(Files.readAllBytes(src.toPath()))));
        header.path = phoneDir + "/" + name + ".bak";
        header.path_project = phoneDir + "/" + name + ".json";
        header.path_source = phoneDir + "/" + name;
        return fileHandler.convertHeaderToJson(header);
    }

    /** Sends the block the phone asked for as one Doing/type 1 packet; returns the next reply. */
    private Reply sendBlock(DesktopClient client, long taskId, File src, Reply asked) throws Exception {
        JSONObject block = new JSONObject(asked.text);
        byte[] all = Files.readAllBytes(src.toPath());
        int offset = block.getInt("offset");
        byte[] bytes = Arrays.copyOfRange(all, offset, offset + block.getInt("offset_length"));
        String info = "{\"id\":" + block.getLong("id") + ",\"offset\":" + offset
                + ",\"offset_length\":" + bytes.length + ",\"buf_readed\":" + bytes.length + "}";
        String json = "{\"stage\":" + DOING + ",\"code\":0,\"uuid\":\"u1\",\"type\":1,\"info\":" + info + "}";
        return exchange(client, taskId, 702, DesktopClient.newMode(1, json, bytes));
    }

    @Test
    public void uploadsInBlocksAndResumesSkippingTheBlocksAlreadyWritten() throws Exception {
        File src = desktopFile("book.pdf", 10000, 14); // its MD5 begins with a zero
        String header = uploadHeader(src, "book.pdf", 4096); // blocks 1, 2, 3
        try (DesktopClient client = connect()) {
            Reply asked = newMode(client, 11, 702, READY, 0, header);
            assertEquals(TaskStatus.kTaskStatusDoing.ordinal(), asked.status);
            assertEquals(1, new JSONObject(asked.text).getLong("id"));
            asked = sendBlock(client, 11, src, asked);
            assertEquals(2, new JSONObject(asked.text).getLong("id"));
            // the desktop stops after block 1; the phone keeps it for a resume
            assertEquals(TaskStatus.kTaskStatusAbort.ordinal(), newMode(client, 11, 702, FINISH, 0, null).status);
            assertTrue(new File(phoneDir, "book.pdf.json").exists());

            asked = newMode(client, 12, 702, READY, 0, header);
            assertEquals(2, new JSONObject(asked.text).getLong("id"));
            int packets = 0;
            while (asked.status == TaskStatus.kTaskStatusDoing.ordinal() && packets < 5) {
                asked = sendBlock(client, 12, src, asked);
                packets++;
            }
            assertEquals(2, packets);
            assertEquals(TaskStatus.kTaskStatusFinish.ordinal(), asked.status);
            File uploaded = new File(phoneDir, "book.pdf");
            assertEquals(uploaded.getPath(), new JSONObject(asked.text).getString("path"));
            assertArrayEquals(Files.readAllBytes(src.toPath()), Files.readAllBytes(uploaded.toPath()));
            assertFalse(new File(phoneDir, "book.pdf.bak").exists());
            assertFalse(new File(phoneDir, "book.pdf.json").exists());
        }
    }

    @Test
    public void downloadsTheFileBlockByBlock() throws Exception {
        // the last block is one byte
        File src = desktopFile("movie.mp4", ModuleFileManager.kDownloadBufferLength + 1, 2);
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        try (DesktopClient client = connect()) {
            Reply header = newMode(client, 21, 703, READY, 0, "{\"path\":\"" + src.getPath() + "\"}");
            assertEquals(TaskStatus.kTaskStatusDoing.ordinal(), header.status);
            JSONObject fbs = new JSONObject(header.text).getJSONObject("fbs");
            assertEquals(2, fbs.length());
            for (int id = 1; id <= 2; id++) {
                JSONObject block = fbs.getJSONObject(String.valueOf(id)).put("id", id);
                Reply part = newMode(client, 21, 703, DOING, 0, block.toString());
                assertEquals(TaskStatus.kTaskStatusDoing.ordinal(), part.status);
                int length = new JSONObject(part.json).getJSONObject("info").getInt("buf_readed");
                received.write(part.payload, part.payload.length - length, length);
            }
            assertEquals(TaskStatus.kTaskStatusFinish.ordinal(), newMode(client, 21, 703, FINISH, 0, null).status);
        }
        assertArrayEquals(Files.readAllBytes(src.toPath()), received.toByteArray());
    }

    @Test
    public void overwritesFreeSpaceThenClearsTheAppsUserData() throws Exception {
        File own = new File(context.getFilesDir(), "settings.txt");
        Files.write(own.toPath(), "x".getBytes(StandardCharsets.UTF_8));
        try (DesktopClient client = connect()) {
            Reply filled = newMode(client, 31, 704, READY, 10000, null);
            assertEquals(TaskStatus.kTaskStatusFinish.ordinal(), filled.status);
            File zeros = new File(new JSONObject(filled.text).getString("path"));
            assertArrayEquals(new byte[10000], Files.readAllBytes(zeros.toPath()));
            assertTrue(zeros.getPath().startsWith(context.getExternalFilesDir(null).getPath()));

            assertEquals(TaskStatus.kTaskStatusFinish.ordinal(), newMode(client, 32, 705, READY, 0, null).status);
            assertFalse(zeros.exists());
            assertFalse(own.exists());
        }
    }

    @Test
    public void createsATempFileAndTellsWhetherItExists() throws Exception {
        String path = "{\"path\":\"" + phoneDir + "/tmp/probe.tmp\"}";
        try (DesktopClient client = connect()) {
            assertFalse(new JSONObject(newMode(client, 41, 707, READY, 0, path).text).getBoolean("exist"));
            assertEquals(TaskStatus.kTaskStatusFinish.ordinal(), newMode(client, 42, 706, READY, 0, path).status);
            assertTrue(new File(phoneDir, "tmp/probe.tmp").exists());
            assertTrue(new JSONObject(newMode(client, 43, 707, READY, 0, path).text).getBoolean("exist"));
        }
    }

    private byte[] step(String step, String fileName, byte[] body) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(("{\"step\":\"" + step + "\",\"fileName\":\"" + fileName + "\"}\0").getBytes(StandardCharsets.UTF_8));
        out.write(body);
        return out.toByteArray();
    }

    @Test
    public void uploadsAndDownloadsInOldMode() throws Exception {
        String dir = "\",\"dir\":\"" + phoneDir + "\"}\0";
        try (DesktopClient client = connect()) {
            exchange(client, 71, 700, ("{\"step\":\"0\",\"fileName\":\"notes.txt" + dir).getBytes(StandardCharsets.UTF_8));
            exchange(client, 71, 700, ("{\"step\":\"1" + dir + "hello ").getBytes(StandardCharsets.UTF_8));
            exchange(client, 71, 700, ("{\"step\":\"1" + dir + "phone").getBytes(StandardCharsets.UTF_8));
            Reply done = exchange(client, 71, 700, ("{\"step\":\"2" + dir).getBytes(StandardCharsets.UTF_8));
            assertEquals(TaskStatus.kTaskStatusFinish.ordinal(), done.status);
            String path = new JSONObject(done.text).getString("path");
            assertEquals(new File(phoneDir, "notes.txt").getPath(), path);

            Reply part = exchange(client, 72, 701,
                    ("{\"path\":\"" + path + "\",\"offset\":6,\"length\":3}").getBytes(StandardCharsets.UTF_8));
            assertEquals(TaskStatus.kTaskStatusDoing.ordinal(), part.status);
            assertEquals("pho", part.text);
            Reply rest = exchange(client, 73, 701,
                    ("{\"path\":\"" + path + "\",\"offset\":9}").getBytes(StandardCharsets.UTF_8));
            assertEquals(TaskStatus.kTaskStatusFinish.ordinal(), rest.status);
            assertEquals("ne", rest.text);
        }
    }

    @Test
    public void failsUploadsAndDownloadsThatCannotBeDone() throws Exception {
        File src = desktopFile("report.doc", 6000, 3);
        File other = desktopFile("other.doc", 6000, 4);
        try (DesktopClient client = connect()) {
            // a resume is refused when the project file is for another file (MD5): all blocks again
            Reply asked = newMode(client, 61, 702, READY, 0, uploadHeader(src, "report.doc", 4096));
            sendBlock(client, 61, src, asked);
            newMode(client, 61, 702, FINISH, 0, null);
            asked = newMode(client, 62, 702, READY, 0, uploadHeader(other, "report.doc", 4096));
            assertEquals(1, new JSONObject(asked.text).getLong("id"));
            newMode(client, 62, 702, FINISH, 0, null);

            // bytes that don't match the header's MD5 fail and leave no file
            String header = new JSONObject(uploadHeader(src, "report.doc", 4096)).put("md5", "0123").toString();
            new File(phoneDir, "report.doc.json").delete();
            asked = newMode(client, 63, 702, READY, 0, header);
            for (int i = 0; i < 5 && asked.status == TaskStatus.kTaskStatusDoing.ordinal(); i++) {
                asked = sendBlock(client, 63, src, asked);
            }
            assertEquals(TaskStatus.kTaskStatusFail.ordinal(), asked.status);
            assertFalse(new File(phoneDir, "report.doc").exists());

            // a block sent without a header, no free space, a missing file to download
            assertEquals(TaskStatus.kTaskStatusFail.ordinal(), sendBlock(client, 64, src, asked(1, 0, 10)).status);
            File full = new File(context.getCacheDir(), "full");
            full.mkdirs();
            String noSpace = new JSONObject(uploadHeader(src, "x.doc", 4096)).put("path", full + "/x.doc.bak")
                    .put("path_project", full + "/x.doc.json").put("path_source", full + "/x.doc").toString();
            assertEquals(TaskStatus.kTaskStatusFail.ordinal(), newMode(client, 65, 702, READY, 0, noSpace).status);
            assertEquals(TaskStatus.kTaskStatusFail.ordinal(),
                    newMode(client, 66, 703, READY, 0, "{\"path\":\"" + phoneDir + "/none.pdf\"}").status);

            // a book step 2 without step 0 is a failed save
                assertEquals(TaskStatus.kTaskStatusFail.ordinal(),
                    exchange(client, 67, 903, step("2", "lost.txt", new byte[0])).status);
        }
    }

    private static Reply asked(long id, long offset, long length) {
        Reply r = new Reply();
        r.text = "{\"id\":" + id + ",\"offset\":" + offset + ",\"offset_length\":" + length + "}";
        return r;
    }
}
