package com.alsaren.test.image;

import protocol.CommandType;
import com.alsaren.AndroidObject;
import com.alsaren.AndroidTask;
import com.alsaren.module.DhModule;
import com.alsaren.module.DhModuleManager;
import com.alsaren.module.file.ModuleFileManager;
import com.alsaren.test.TestUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Test harness for the image module; each method builds one AndroidTask and hands it to the module
 * registered for a command, so results show only through that module's own output.
 */
public class ModuleImageManagerTest{

    public void testdeleteAllPhotos() {

        // The module is looked up by the delete command and the task carries that same command
        // code, so routing and dispatch agree.
        DhModule module = DhModuleManager.getInstance().getModule(CommandType.kCommandTypeDoDeleteAllImages);

        AndroidTask task = new AndroidTask();
        task.commandType = CommandType.kCommandTypeDoDeleteAllImages.code;
        task.taskId = 0x01;
        task.status = (short) (AndroidTask.TaskStatus.kTaskStatusDoing.ordinal());

        AndroidObject androidObject = new AndroidObject();
        androidObject.dateStr = null;
        androidObject.uuid = "asdfasdfasd";
        androidObject.stage = ModuleFileManager.FileOperateStage.kFileOperateStageReady.getIndex();
        // Unlike the other tests this task carries a nonzero code; it is passed through unchanged
        // to the module.
        androidObject.code = 536870912L;
        androidObject.version = 1;
        androidObject.type = AndroidObject.kIAUObjectContentTypeString;
        TestUtils.addNewModeMessage(task, androidObject);

        module.RecvCommand(task);
    }

    public void testGetImageIdsInAlbum() throws JSONException {
        // The lookup uses the image list command while the task carries the album-list command
        // code; this works only while both commands map to the same module.
        DhModule module = DhModuleManager.getInstance().getModule(CommandType.kCommandTypeGetImageListNewMode);

        AndroidTask task = new AndroidTask();
        // The album id goes in as a JSON string, not a number, so the handler receives the quoted
        // text.
        task.commandType = CommandType.kCommandTypeGetImageListInAlbum.code;

        JSONObject json = new JSONObject();
        json.put("albumId", "-1159195380");

        AndroidObject object = new AndroidObject();
        object.uuid = "asdfasdfasd";
        object.dateStr = json.toString();
        object.stage = ModuleFileManager.FileOperateStage.kFileOperateStageReady.getIndex();
        object.code = 0L;
        object.version = 1;
        object.type = AndroidObject.kIAUObjectContentTypeString;

        TestUtils.addNewModeMessage(task, object);

        module.RecvCommand(task);
    }

    public void testGetImageAlbum() {
        // Fetched by the image list command but dispatched with the album list code, relying on
        // both being served by one module.
        DhModule module = DhModuleManager.getInstance().getModule(CommandType.kCommandTypeGetImageListNewMode);

        AndroidTask task = new AndroidTask();
        task.commandType = CommandType.kCommandTypeGetImageAlbumList.code;

        AndroidObject object = new AndroidObject();
        object.uuid = "asdfasdfasd";
        object.stage = ModuleFileManager.FileOperateStage.kFileOperateStageReady.getIndex();
        object.code = 0L;
        object.version = 1;
        object.type = AndroidObject.kIAUObjectContentTypeString;
        TestUtils.addNewModeMessage(task, object);

        module.RecvCommand(task);
    }

    public void testGetImageThumbnailNewMode() throws JSONException {
        // The payload carries both a media id and a file path; the handler may use either to
        // locate the image.
        DhModule module = DhModuleManager.getInstance().getModule(CommandType.kCommandTypeGetImageThumbnailNewMode);

        AndroidTask task = new AndroidTask();
        task.commandType = CommandType.kCommandTypeGetImageThumbnailNewMode.code;

        JSONObject json = new JSONObject();
        json.put("id", 54757);
        json.put("path", "/storage/emulated/0/tencent/tassistant/skin_pkg/using_skin_res/121_2/drawable-xhdpi/a90.png");

        AndroidObject object = new AndroidObject();
        object.dateStr = json.toString();
        object.uuid = "asdfasdfasd";
        object.stage = ModuleFileManager.FileOperateStage.kFileOperateStageReady.getIndex();
        object.code = 0L;
        object.version = 1;
        object.type = AndroidObject.kIAUObjectContentTypeString;
        TestUtils.addNewModeMessage(task, object);

        module.RecvCommand(task);
    }

    public void testCopyImageToAlbum() throws JSONException {
        // The module is fetched by the copy command but the task is sent as a move, so the move
        // path runs, not the copy path.
        DhModule module = DhModuleManager.getInstance().getModule(CommandType.kCommandTypeDoCopyImagesToAlbum);

        AndroidTask task = new AndroidTask();
        task.commandType = CommandType.kCommandTypeDoMoveImagesToAlbum.code;

        JSONObject json = new JSONObject();
        json.put("albumName", "20180621");
        json.put("imageId", 62723);
        // The path holds non-ASCII characters, so it exercises UTF-8 handling through JSON
        // encoding.
        json.put("imagePath", "/storage/emulated/0/DCIM/Camera/QQ截图20181008213317(4).png");
        json.put("albumId", "-1159195350");

        AndroidObject object = new AndroidObject();
        object.uuid = "asdfasdfasd";
        object.dateStr = json.toString();
        object.stage = ModuleFileManager.FileOperateStage.kFileOperateStageReady.getIndex();
        object.code = 0L;
        object.version = 1;
        object.type = AndroidObject.kIAUObjectContentTypeString;
        TestUtils.addNewModeMessage(task, object);

        module.RecvCommand(task);
    }

    public void testCreateOneAlbum() throws JSONException {
        DhModule module = DhModuleManager.getInstance().getModule(CommandType.kCommandTypeDoCreatePhotoAlbum);

        AndroidTask task = new AndroidTask();
        task.commandType = CommandType.kCommandTypeDoCreatePhotoAlbum.code;

        JSONObject json = new JSONObject();
        json.put("albumName", "QIXINGSHI");

        AndroidObject object = new AndroidObject();
        object.uuid = "asdfasdfasd";
        object.dateStr = json.toString();
        object.stage = ModuleFileManager.FileOperateStage.kFileOperateStageReady.getIndex();
        object.code = 0L;
        object.version = 1;
        object.type = AndroidObject.kIAUObjectContentTypeString;
        TestUtils.addNewModeMessage(task, object);

        module.RecvCommand(task);
    }

    public void testGetCameraImageList() {
        DhModule module = DhModuleManager.getInstance().getModule(CommandType.kCommandTypeGetCameraImageList);

        AndroidTask task = new AndroidTask();
        task.commandType = CommandType.kCommandTypeGetCameraImageList.code;

        AndroidObject object = new AndroidObject();
        object.uuid = "asdfasdfasd";
        object.stage = ModuleFileManager.FileOperateStage.kFileOperateStageReady.getIndex();
        object.code = 0L;
        object.version = 1;
        object.type = AndroidObject.kIAUObjectContentTypeString;
        TestUtils.addNewModeMessage(task, object);

        module.RecvCommand(task);
    }

    public void testGetImageListNewMode() {
        DhModule module = DhModuleManager.getInstance().getModule(CommandType.kCommandTypeGetImageListNewMode);

        AndroidTask task = new AndroidTask();
        task.commandType = CommandType.kCommandTypeGetImageListNewMode.code;

        AndroidObject object = new AndroidObject();
        object.uuid = "asdfasdfasd";
        object.stage = ModuleFileManager.FileOperateStage.kFileOperateStageReady.getIndex();
        object.code = 0L;
        object.version = 1;
        object.type = AndroidObject.kIAUObjectContentTypeString;
        TestUtils.addNewModeMessage(task, object);

        module.RecvCommand(task);
    }

    /**
     * No AndroidObject is attached, so this drives the older path that reads nothing from a
     * new-mode message.
     */
    public void testGetImageList() {
        DhModule module = DhModuleManager.getInstance().getModule(CommandType.kCommandTypeGetImageList);

        AndroidTask task = new AndroidTask();
        task.commandType = CommandType.kCommandTypeGetImageList.code;

        module.RecvCommand(task);
    }

    public void testGetCameraCountAndSize() {
        DhModule module = DhModuleManager.getInstance().getModule(CommandType.kCommandTypeGetCameraImageCountAndSize);

        AndroidTask task = new AndroidTask();
        task.commandType = CommandType.kCommandTypeGetCameraImageCountAndSize.code;

        AndroidObject object = new AndroidObject();
        object.uuid = "asdfasdfasd";
        object.stage = ModuleFileManager.FileOperateStage.kFileOperateStageReady.getIndex();
        object.code = 0L;
        object.version = 1;
        object.type = AndroidObject.kIAUObjectContentTypeString;
        TestUtils.addNewModeMessage(task, object);

        module.RecvCommand(task);
    }

    /**
     * Like the plain image list test, no new-mode message is attached.
     */
    public void testGetImageCountAndSize() {
        DhModule module = DhModuleManager.getInstance().getModule(CommandType.kCommandTypeGetImageCountAndSize);

        AndroidTask task = new AndroidTask();
        task.commandType = CommandType.kCommandTypeGetImageCountAndSize.code;

        module.RecvCommand(task);
    }

    /**
     * Sends an upload in three steps on one task: step 0 opens the file, step 1 carries raw
     * chunks, step 2 closes it. The fileName must match in all three.
     */
    public void testDoImageSave() throws IOException {
        DhModule module = DhModuleManager.getInstance().getModule(CommandType.kCommandTypeDoImageSave);

        AndroidTask task = new AndroidTask();
        task.commandType = CommandType.kCommandTypeDoImageSave.code;

        String strStep = "{\"step\":\"0\",\"fileName\":\"2(2).png\"}";
        byte[] bytesStep = strStep.getBytes("UTF-8");
        // One extra zero byte is appended after the JSON, so the header ends with a NUL; for
        // example, 40 JSON bytes give a 41-byte payload.
        task.data = Arrays.copyOf(bytesStep, bytesStep.length + 1);
        task.dataLength = ((byte[]) task.data).length;
        module.RecvCommand(task);


        File file = new File("/mnt/sdcard/DCIM/Others/2(2).png");
        // The stream is never closed here and reads from a fixed device path that must already
        // exist.
        FileInputStream is = new FileInputStream(file);
        // Chunks are read up to 1 MiB, so a 2.5 MiB file yields three step-1 messages.
        byte[] buffer = new byte[1024 * 1024];
        int size = 0;

        strStep = "{\"step\":\"1\",\"fileName\":\"2(2).png\"}";
        bytesStep = strStep.getBytes("UTF-8");
        // The step-1 header is also NUL-terminated; the file bytes start right after that
        // terminator.
        bytesStep = Arrays.copyOf(bytesStep, bytesStep.length + 1);

        while ((size = is.read(buffer)) != -1) {
            // A zero-length read stops the loop early rather than sending a header with no body.
            if (size == 0) {
                break;
            }

            // Each message is header plus this chunk only; with a 41-byte header and a full buffer
            // that is 41 + 1048576 bytes.
            byte[] bytes = new byte[bytesStep.length + size];
            System.arraycopy(bytesStep, 0, bytes, 0, bytesStep.length);
            System.arraycopy(buffer, 0, bytes, bytesStep.length, size);

            task.data = bytes;
            // dataLength must track data on every send, because the same task object is reused for
            // all chunks.
            task.dataLength = ((byte[]) task.data).length;
            module.RecvCommand(task);
        }

        strStep = "{\"step\":\"2\",\"fileName\":\"2(2).png\"}";
        bytesStep = strStep.getBytes("UTF-8");
        task.data = Arrays.copyOf(bytesStep, bytesStep.length + 1);
        task.dataLength = ((byte[]) task.data).length;
        module.RecvCommand(task);
    }
}
