package media;

import static media.MediaPhone.ask;
import static media.MediaPhone.askNew;
import static media.MediaPhone.last;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;

import com.pelsaza.ui.service.PhoneHost;
import com.pelsaza.ui.service.PhoneSide;

import desktop.DesktopClient;
import provider.MediaScannerStandIn;
import protocol.CommandType;

@RunWith(RobolectricTestRunner.class)
public class ImageCommandsTest {
    private static final int FINISH = 1, DOING = 2, FAIL = 6;
    private Context context;
    private int port;
    private long cameraId, tripId;

    @Before
    public void start() throws Exception {
        context = RuntimeEnvironment.getApplication();
        port = MediaPhone.start();
        ContentValues size = new ContentValues();
        size.put("width", 4);
        size.put("height", 3);
        cameraId = MediaPhone.addMedia(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "DCIM/Camera/c1.jpg", "camera-bytes", size);
        tripId = MediaPhone.addMedia(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "Pictures/Trip/p1.png", "trip-bytes", size);
    }

    private static JSONArray doingList(List<DesktopClient.Reply> replies) throws Exception {
        JSONArray all = new JSONArray();
        for (DesktopClient.Reply r : replies) {
            if (r.status == DOING) {
                JSONArray part = new JSONArray(r.text);
                for (int i = 0; i < part.length(); i++) {
                    all.put(part.get(i));
                }
            }
        }
        assertEquals(FINISH, last(replies).status);
        return all;
    }

    private String title(long id) {
        try (Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{"title"}, "_id=?", new String[]{"" + id}, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** Counts, lists (all, camera, album), albums, a thumbnail and the old list with thumbnails. */
    @Test
    public void listsCountsAlbumsAndThumbnails() throws Exception {
        try (DesktopClient client = new DesktopClient(port)) {
            client.read();
            JSONObject all = new JSONObject(last(ask(client, 1, CommandType.kCommandTypeGetImageCountAndSize, "")).text);
            assertEquals(2, all.getInt("count"));
            assertEquals(22, all.getLong("size"));
            JSONObject camera = new JSONObject(last(askNew(client, 2, CommandType.kCommandTypeGetCameraImageCountAndSize, "")).text);
            assertEquals(1, camera.getInt("count"));

            assertEquals(2, doingList(askNew(client, 3, CommandType.kCommandTypeGetImageListNewMode, "")).length());
            JSONArray cameraList = doingList(askNew(client, 4, CommandType.kCommandTypeGetCameraImageList, ""));
            assertEquals(1, cameraList.length());
            assertEquals(cameraId, cameraList.getJSONObject(0).getLong("imageId"));
            assertEquals(4, cameraList.getJSONObject(0).getLong("width"));

            DesktopClient.Reply albumList = last(askNew(client, 5, CommandType.kCommandTypeGetImageAlbumList, ""));
            assertTrue(albumList.json.contains("\"uuid\":\"u5\""));
            JSONArray albums = new JSONArray(albumList.text);
            assertEquals(2, albums.length());
            String tripBucket = null;
            for (int i = 0; i < albums.length(); i++) {
                if ("Trip".equals(albums.getJSONObject(i).getString("bucketName"))) {
                    tripBucket = albums.getJSONObject(i).getString("bucketId");
                    assertEquals(1, albums.getJSONObject(i).getInt("count"));
                }
            }
            JSONArray inAlbum = doingList(askNew(client, 6, CommandType.kCommandTypeGetImageListInAlbum,
                    "{\"albumId\":\"" + tripBucket + "\"}"));
            assertEquals(tripId, inAlbum.getJSONObject(0).getLong("imageId"));

            String path = MediaPhone.file("Pictures/Trip/p1.png").getPath();
            DesktopClient.Reply thumbnail = last(askNew(client, 7, CommandType.kCommandTypeGetImageThumbnailNewMode,
                    "{\"id\":" + tripId + ",\"path\":\"" + path + "\"}"));
            assertEquals(FINISH, thumbnail.status);
            assertArrayEquals("trip-bytes".getBytes(StandardCharsets.UTF_8), MediaPhone.body(thumbnail));

            // old mode: one packet per image (its JSON at offset 512, then the thumbnail), then "1"
            List<DesktopClient.Reply> old = MediaPhone.askUntilDone(client, 8, CommandType.kCommandTypeGetImageList, "");
            assertEquals(3, old.size());
            assertTrue(old.get(0).text.contains("-bytes"));
            assertEquals("1", last(old).text);
        }
    }

    /** Rename, new album, copy and move to an album, upload, delete one, batch delete, delete all. */
    @Test
    public void renamesCopiesMovesUploadsAndDeletes() throws Exception {
        try (DesktopClient client = new DesktopClient(port)) {
            client.read();
            assertEquals(FINISH, last(ask(client, 1, CommandType.kCommandTypeDoImageUpdate,
                    "{\"id\":\"" + tripId + "\",\"title\":\"Holiday\"}")).status);
            assertEquals("Holiday", title(tripId));

            // the new album's first picture is the app's icon
            PhoneHost.icon();
            DesktopClient.Reply album = last(askNew(client, 2, CommandType.kCommandTypeDoCreatePhotoAlbum,
                    "{\"albumName\":\"Family\"}"));
            assertEquals(FINISH, album.status);
            DesktopClient.Reply nameless = last(askNew(client, 10, CommandType.kCommandTypeDoCreatePhotoAlbum, "{}"));
            assertEquals(FAIL, nameless.status);
            assertTrue(nameless.json.contains("\"uuid\":\"u10\""));
            assertTrue(MediaPhone.file("Pictures/Family/logo.png").length() > 0);

            String trip = MediaPhone.file("Pictures/Trip/p1.png").getPath();
            DesktopClient.Reply copy = last(askNew(client, 3, CommandType.kCommandTypeDoCopyImagesToAlbum,
                    "{\"imageId\":" + tripId + ",\"imagePath\":\"" + trip + "\",\"albumId\":\"\",\"albumName\":\"Family\",\"albumDir\":\"\"}"));
            assertEquals(FINISH, copy.status);
            assertEquals("trip-bytes", new String(java.nio.file.Files.readAllBytes(
                    MediaPhone.file("Pictures/Family/p1.png").toPath()), StandardCharsets.UTF_8));
            assertTrue(new File(trip).exists());

            String camera = MediaPhone.file("DCIM/Camera/c1.jpg").getPath();
            DesktopClient.Reply move = last(askNew(client, 4, CommandType.kCommandTypeDoMoveImagesToAlbum,
                    "{\"imageId\":" + cameraId + ",\"imagePath\":\"" + camera + "\",\"albumId\":\"9\",\"albumName\":\"Family\",\"albumDir\":\"\"}"));
            assertEquals(FINISH, move.status);
            assertFalse(new File(camera).exists());
            assertEquals(MediaPhone.file("Pictures/Family/c1.jpg").getPath(), new JSONObject(move.text).getString("imagePath"));

            File upload = new File(app.util.FileUtils.getStorageDir("", context), "Pictures/up.png");
            upload.getParentFile().mkdirs();
            java.nio.file.Files.write(upload.toPath(), "up-bytes".getBytes(StandardCharsets.UTF_8));
            DesktopClient.Reply saved = last(askNew(client, 5, CommandType.kCommandTypeDoImageSaveNewMode, upload.getPath()));
            assertEquals(FINISH, saved.status);
            assertEquals(MediaPhone.file("Pictures/up.png").getPath(), new JSONObject(saved.json).getJSONObject("info").getString("path"));
            // the uploaded source goes once the reply is out
            PhoneSide.await(() -> !upload.exists());

            assertEquals(FINISH, last(ask(client, 6, CommandType.kCommandTypeDoImageDelete, "{\"id\":\"" + tripId + "\"}")).status);
            assertFalse(new File(trip).exists());

            List<DesktopClient.Reply> batch = askNew(client, 7, CommandType.kCommandTypeDoImageDeleteNewMode, "[" + cameraId + "]");
            assertEquals("[" + cameraId + "]", batch.get(0).text);
            assertEquals(FINISH, last(batch).status);
            assertFalse(MediaPhone.file("Pictures/Family/c1.jpg").exists());

            assertEquals(FINISH, last(askNew(client, 8, CommandType.kCommandTypeDoDeleteAllImages, "")).status);
            JSONObject none = new JSONObject(last(ask(client, 9, CommandType.kCommandTypeGetImageCountAndSize, "")).text);
            assertEquals(0, none.getInt("count"));
        }
    }

    private static byte[] step(String step, String body) {
        return ("{\"step\":\"" + step + "\",\"fileName\":\"shot.png\"}\0" + body).getBytes(StandardCharsets.UTF_8);
    }

    /** Old step upload (404): the file module writes the steps, the scanner indexes the picture. */
    @Test
    @Config(shadows = MediaScannerStandIn.class)
    public void uploadsInStepsThroughTheFileModule() throws Exception {
        try (DesktopClient client = new DesktopClient(port)) {
            client.read();
            assertEquals("{\"step\":\"0\"}", PhoneSide.exchange(client, 1, CommandType.kCommandTypeDoImageSave.code, step("0", "")).text);
            assertEquals("{\"step\":\"1\"}", PhoneSide.exchange(client, 1, CommandType.kCommandTypeDoImageSave.code, step("1", "shot-")).text);
            PhoneSide.exchange(client, 1, CommandType.kCommandTypeDoImageSave.code, step("1", "bytes"));
            DesktopClient.Reply done = PhoneSide.exchange(client, 1, CommandType.kCommandTypeDoImageSave.code, step("2", ""));
            assertEquals(FINISH, done.status);
            File shot = new File(app.util.FileUtils.getStorageDir(app.util.FileUtils.picturesDir, context), "shot.png");
            assertTrue(done.text.contains("\"path\":\"" + shot.getPath().replace("/", "\\/") + "\""));
            assertEquals("shot-bytes", new String(java.nio.file.Files.readAllBytes(shot.toPath()), StandardCharsets.UTF_8));
            assertEquals(3, new JSONObject(last(ask(client, 2, CommandType.kCommandTypeGetImageCountAndSize, "")).text).getInt("count"));
        }
    }
}
