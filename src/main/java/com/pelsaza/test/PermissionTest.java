/*
 * Drives media and permission commands by hand. One method finds a MediaStore image's file path
 * through a content query and then deletes that row. Each other method gets a module from the
 * singleton DhModuleManager by command type, registers a new AndroidTask whose commandType is that
 * command's code, fills an AndroidObject request, and hands the task to the module's RecvCommand.
 * The delete and permission tests attach the request to the task through
 * MessageUtils.addNewModeMessage before dispatch.
 */
package com.pelsaza.test;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import protocol.CommandType;
import com.alsaren.AndroidObject;
import com.alsaren.AndroidTask;
import com.alsaren.module.DhModule;
import com.alsaren.module.DhModuleManager;
import com.alsaren.module.file.ModuleFileManager;
import com.alsaren.util.CursorUtil;
import com.pelsaza.common.MessageUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PermissionTest {

    //根据Uri 获取file path
    protected static String queryPathToDelete(Context context, Uri uri)  {
        // A null projection, selection and sort order query every column of the row the URI names.
        // Only the first row's DATA column is read, and null comes back when the cursor is null or
        // has no rows.
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        String filePath = null;
        if (cursor != null ) {
            if ( cursor.moveToFirst() ) {
                // Takes the first element of the pair that CursorUtil returns for the DATA column.
                filePath = CursorUtil.getStringValue(cursor, MediaStore.Images.Media.DATA).first;
            }
            cursor.close();
        }
        return filePath;
    }

    public static void testQueryImageUri(Context context)
    {
        long mImageID = 1000000061;
        // Appending the id to the external images collection URI gives a URI that names one image
        // row.
        Uri delPictureUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mImageID);
        String strFilePath = queryPathToDelete(context, delPictureUri);
        Log.d("path: " , strFilePath);
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // The delete finds the same row by an _ID selection on the collection URI, not by the item
        // URI built above.
        String where = MediaStore.Images.Media._ID + "=" + Long.toString(mImageID);
        context.getContentResolver().delete(uri, where, null);
    }
    public static void testQueryMusic()
    {{
        DhModuleManager manager = DhModuleManager.getInstance();
        // The module is looked up by the same command type whose code is stored on the task.
        DhModule querySettingModule = manager.getModule(CommandType.kCommandTypeGetMusicList);
        AndroidTask androidTask = new AndroidTask();
        androidTask.commandType = CommandType.kCommandTypeGetMusicList.code;
        // The task is registered with the manager before the module receives it through
        // RecvCommand.
        manager.addTask(androidTask);

        AndroidObject requestObj = new AndroidObject();
        String strUuid = "asdfasdfasd";
        requestObj.uuid = strUuid;
        requestObj.stage = ModuleFileManager.FileOperateStage.kFileOperateStageReady.getIndex();
        requestObj.code = 0;
        requestObj.version = 1;
        requestObj.type = AndroidObject.kIAUObjectContentTypeString;
        querySettingModule.RecvCommand(androidTask);
    }}

    public static void testDeleteImage() {{
        DhModuleManager manager = DhModuleManager.getInstance();
        DhModule querySettingModule = manager.getModule(CommandType.kCommandTypeDoImageDeleteNewMode);
        AndroidTask androidTask = new AndroidTask();
        androidTask.commandType = CommandType.kCommandTypeDoImageDeleteNewMode.code;
        manager.addTask(androidTask);

        // Ids to delete travel as a JSON array string in dateStr; one id gives the text
        // [1000001518].
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(1000001518);

        AndroidObject requestObj = new AndroidObject();
        requestObj.dateStr = jsonArray.toString();
        String strUuid = "asdfasdfasd";
        requestObj.uuid = strUuid;
        requestObj.stage = ModuleFileManager.FileOperateStage.kFileOperateStageReady.getIndex();
        requestObj.code = 0;
        requestObj.version = 1;
        requestObj.type = AndroidObject.kIAUObjectContentTypeString;
        // The request is attached to the task before RecvCommand, the same order as in the other
        // delete test.
        MessageUtils.addNewModeMessage(androidTask, requestObj);
        querySettingModule.RecvCommand(androidTask);
    }}


    public static void testDeleteMusic() {
        {{
            DhModuleManager manager = DhModuleManager.getInstance();
            DhModule querySettingModule = manager.getModule(CommandType.kCommandTypeDoMusicDeleteNewMode);
            AndroidTask androidTask = new AndroidTask();
            androidTask.commandType = CommandType.kCommandTypeDoMusicDeleteNewMode.code;
            manager.addTask(androidTask);

            // Same single-id JSON array as the image delete test, but sent under the music delete
            // command type.
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(1000001518);

            AndroidObject requestObj = new AndroidObject();
            requestObj.dateStr = jsonArray.toString();
            String strUuid = "asdfasdfasd";
            requestObj.uuid = strUuid;
            requestObj.stage = ModuleFileManager.FileOperateStage.kFileOperateStageReady.getIndex();
            requestObj.code = 0;
            requestObj.version = 1;
            requestObj.type = AndroidObject.kIAUObjectContentTypeString;
            MessageUtils.addNewModeMessage(androidTask, requestObj);
            querySettingModule.RecvCommand(androidTask);
        }}


    }

    public static void testRequestPermission() {{
        DhModuleManager manager = DhModuleManager.getInstance();
        DhModule querySettingModule = manager.getModule(CommandType.kCommandTypeRequestAppPermissionAccess);
        AndroidTask androidTask = new AndroidTask();
        androidTask.commandType = CommandType.kCommandTypeRequestAppPermissionAccess.code;
        manager.addTask(androidTask);

        // The request is a JSON object with a method field and a permissionTypes array, serialized
        // into info, such as
        // {"method":"request","permissionTypes":["ReadContact","WriteContact"]}.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", "request");
            JSONArray jsonArray = new JSONArray();
            jsonArray.put("ReadContact");
            jsonArray.put("WriteContact");
            jsonObject.put("permissionTypes", jsonArray);

            AndroidObject requestObj = new AndroidObject();
            requestObj.info = jsonObject.toString();
            String strUuid = "asdfasdfasd";
            requestObj.uuid = strUuid;
            // Unlike the delete tests, this request sets no stage and carries its payload in info
            // rather than dateStr.
            requestObj.code = 0;
            requestObj.version = 1;
            requestObj.type = AndroidObject.kIAUObjectContentTypeString;

            MessageUtils.addNewModeMessage(androidTask, requestObj);
            querySettingModule.RecvCommand(androidTask);
        } catch (JSONException e) {
            // If building the JSON fails, only the stack trace is printed, and neither
            // addNewModeMessage nor RecvCommand runs for this call.
            e.printStackTrace();
        }
    }}
}
