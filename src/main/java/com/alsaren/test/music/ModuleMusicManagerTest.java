package com.alsaren.test.music;

import protocol.CommandType;
import com.alsaren.AndroidObject;
import com.alsaren.AndroidTask;
import com.alsaren.module.DhModule;
import com.alsaren.module.DhModuleManager;
import com.alsaren.module.file.ModuleFileManager;
import com.alsaren.module.music.ModuleMusicManager;
import com.alsaren.test.TestUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * Tests for the music module. Each test looks up the module registered for one command, fills an
 * AndroidTask and hands it to RecvCommand directly, so results are only visible through the
 * module's own side effects.
 */
public class ModuleMusicManagerTest {

	/**
	 * 删除全部音乐
	 */
	public void testdeleteAllMusic(){
		// Deleting all music goes through the new-mode message path: the task carries an
		// AndroidObject that TestUtils.addNewModeMessage attaches, rather than raw JSON in
		// task.data.
		DhModule module = DhModuleManager.getInstance().getModule(CommandType.kCommandTypeDoDeleteAllMusic);
		AndroidTask task = new AndroidTask();
		task.commandType = CommandType.kCommandTypeDoDeleteAllMusic.code;
		task.taskId = 1;
		// The status is stored as a short, so the enum ordinal is narrowed here; it must stay
		// within short range.
		task.status = (short)AndroidTask.TaskStatus.kTaskStatusDoing.ordinal();
		AndroidObject ao = new AndroidObject();
		ao.dateStr = null;
		ao.uuid = "asdfasdfasd";
		// The stage starts at Ready, the first stage of the file operation.
		ao.stage = ModuleFileManager.FileOperateStage.kFileOperateStageReady.getIndex();
		ao.code = 536870912L;
		ao.version = 1;
		ao.type = AndroidObject.kIAUObjectContentTypeString;
		// The object must be fully filled before it is attached, because the message is built from
		// its current field values.
		TestUtils.addNewModeMessage(task, ao);
		module.RecvCommand(task);
	}

    /**
     * A save is sent as three kinds of calls on the same task: step 0 opens, step 1 carries file
     * bytes, and step 2 closes. The module sees them in this order only because they run in
     * sequence here.
     */
    public void testDoMusicSave() throws IOException {
        DhModule module = DhModuleManager.getInstance().getModule(CommandType.kCommandTypeDoMusicSave);
        AndroidTask task = new AndroidTask();
        task.commandType = CommandType.kCommandTypeDoMusicSave.code;
        byte[] length;

        //json解析
        byte[] data = "{\"audioType\":\"0\",\"uriType\":\"1\",\"step\":\"0\",\"fileName\":\"Track11.mp3\"}".getBytes("UTF-8");
        // Copying to data.length + 1 appends one zero byte after the JSON. This terminator
        // separates the header from any file bytes that follow, so every step's header keeps it.
        length = Arrays.copyOf(data, data.length + 1);
        task.data = length;
        // dataLength is set to the padded length, including the zero byte.
        task.dataLength = length.length;
        module.RecvCommand(task);
        //save data
        File file = new File("/storage/sdcard0/Music/- Track11.mp3");
        FileInputStream fis = new FileInputStream(file);
        // The read buffer is 1024 * 1024 * 1 = 1,048,576 bytes, so each step-1 call carries at
        // most 1 MiB of file data.
        byte permission[] = new byte[1024 * 1024 * 1];
        int perlen = -1;
        data = "{\"audioType\":\"0\",\"uriType\":\"1\",\"step\":\"1\",\"fileName\":\"Track11.mp3\"}".getBytes("UTF-8");
        length = Arrays.copyOf(data, data.length + 1);
        // The loop ends at end of stream (-1) and also on a zero-length read, so no empty chunk is
        // ever sent.
        while ((perlen = fis.read(permission)) != -1 && perlen != 0) {
            // Each chunk is laid out as the step-1 header with its zero terminator, followed by
            // exactly perlen bytes. A short last read therefore makes a smaller buffer instead of
            // sending stale bytes from the previous read.
            byte[] newbuf = new byte[length.length + perlen];
            System.arraycopy(length, 0, newbuf, 0, length.length);
            System.arraycopy(permission, 0, newbuf, length.length, perlen);
            task.data = newbuf;
            task.dataLength = newbuf.length;
            // The same task object is reused for every chunk; only data and dataLength change
            // between calls.
            module.RecvCommand(task);
        }
        ///end
        data = "{\"audioType\":\"0\",\"uriType\":\"1\",\"step\":\"2\",\"fileName\":\"Track11.mp3\"}".getBytes("UTF-8");
        // Step 2 carries no file bytes, only the terminated header.
        length = Arrays.copyOf(data, data.length + 1);
        task.data = length;
        task.dataLength = length.length;
        module.RecvCommand(task);
    }

    /**
     * This calls the storage-directory lookup directly with a null argument and 0, bypassing
     * RecvCommand.
     */
    public void testGetMusicDir() {
        DhModule module = DhModuleManager.getInstance().getModule(CommandType.kCommandTypeDoMusicSave);
        ((ModuleMusicManager) module).getFileStorageDir(null, 0);
    }

    /**
     * 根据歌曲id删除歌曲
     */
    public void testDoMusicDelete() {
        DhModule module = DhModuleManager.getInstance().getModule(CommandType.kCommandTypeDoMusicDelete);
        AndroidTask task = new AndroidTask();
        try {
            // The id is sent as a JSON string, not a number. If encoding failed, task.data would
            // stay unset and the command would still be sent.
            task.data = ("{\"id\":\"14301\",\"uriType\":\"1\"}").getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        task.commandType = CommandType.kCommandTypeDoMusicDelete.code;
        module.RecvCommand(task);

    }

    // 修改音频文件的名字
    public void testDoMusicUpdate() {
        DhModule module = DhModuleManager.getInstance().getModule(CommandType.kCommandTypeDoMusicUpdate);
        AndroidTask task = new AndroidTask();
        try {
            // The payload carries the new display name and the id of the track to rename.
            task.data = ("{\"name\":\"暧昧-王菲\",\"id\":\"11413\",\"uriType\":\"1\"}").getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        task.commandType = CommandType.kCommandTypeDoMusicUpdate.code;
        module.RecvCommand(task);
    }


    /**
     * 获得音乐的数量和大小
     */
    public void testGetAudioCount(){
        DhModule module = DhModuleManager.getInstance().getModule(CommandType.kCommandTypeGetMusicCountAndSize);
        AndroidTask task = new AndroidTask();
        task.commandType = CommandType.kCommandTypeGetMusicCountAndSize.code;
        module.RecvCommand(task);
    }

    /**
     * 获取音乐列表
     */
    public void testGetAudioList(){
        DhModule module = DhModuleManager.getInstance().getModule(CommandType.kCommandTypeGetMusicList);
        AndroidTask task = new AndroidTask();
        task.commandType = CommandType.kCommandTypeGetMusicList.code;
        module.RecvCommand(task);
    }

    public void testGetAudioPlaylist() {
        DhModule module = DhModuleManager.getInstance().getModule(CommandType.kCommandTypeGetPlayList);
        AndroidTask task = new AndroidTask();
        task.commandType = CommandType.kCommandTypeGetPlayList.code;
        module.RecvCommand(task);
    }

    // audioId  在music中存储的ID,listId  在播放列表中的ID
    public void testAddAudioToPlaylist(){
        DhModule module = DhModuleManager.getInstance().getModule(CommandType.kCommandTypeDoAddMusicToPlayList);
        AndroidTask task = new AndroidTask();
        try {
            // audioId is the id of the track in the music store, and listId is the id of the
            // playlist it is added to.
            task.data = ("{\"audioId\":\"11413\",\"listId\":\"14293\"}").getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        task.commandType = CommandType.kCommandTypeDoAddMusicToPlayList.code;
        module.RecvCommand(task);
    }

    // 新建播放列表
    public void testDoPlaylistSave() {
        DhModule module = DhModuleManager.getInstance().getModule(CommandType.kCommandTypeDoPlaylistSave);
        AndroidTask task = new AndroidTask();
        try {
            task.data = ("{\"name\":\"中文名1983\"}").getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        task.commandType = CommandType.kCommandTypeDoPlaylistSave.code;
        module.RecvCommand(task);
    }

    // 删除播放列表
    public void testDoPlaylistDelete() {
        DhModule module = DhModuleManager.getInstance().getModule(CommandType.kCommandTypeDoPlaylistDelete);
        AndroidTask task = new AndroidTask();
        try {
            task.data = ("{\"id\":\"14290\"}").getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        task.commandType = CommandType.kCommandTypeDoPlaylistDelete.code;
        module.RecvCommand(task);
    }

    // 修改播放列表
    public void testDoPlaylistUpdate() {
        DhModule module = DhModuleManager.getInstance().getModule(CommandType.kCommandTypeDoPlaylistUpdate);
        AndroidTask task = new AndroidTask();
        try {
            task.data = ("{\"name\":\"中文名\",\"id\":\"13195\"}").getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        task.commandType = CommandType.kCommandTypeDoPlaylistUpdate.code;
        module.RecvCommand(task);
    }
}
