package com.alsaren.test.message;

import android.util.Log;

import protocol.CommandType;
import com.alsaren.AndroidObject;
import com.alsaren.AndroidTask;
import com.alsaren.module.DhModule;
import com.alsaren.module.DhModuleManager;
import com.alsaren.module.file.ModuleFileManager;
import com.alsaren.module.message.MessageInfo;
import com.alsaren.module.message.ModuleMessageManager;
import com.alsaren.test.TestUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Test harness for the message module; tests that write to the SMS store first make this app the
 * default SMS app.
 */
public class ModuleMessageManagerTest {

    public void testMessagesPreAuthorize() {
        ModuleMessageManager module = (ModuleMessageManager) DhModuleManager.getInstance().getModule(CommandType.kCommandTypeMessagePreAuthorize);

        AndroidTask task = new AndroidTask();
        task.commandType = CommandType.kCommandTypeMessagePreAuthorize.code;
        task.taskId = 0x01;
        task.status = (short) (AndroidTask.TaskStatus.kTaskStatusDoing.ordinal());

        AndroidObject androidObject = new AndroidObject();
        androidObject.dateStr = null;
        androidObject.uuid = "asdfasdfasd";
        androidObject.stage = ModuleFileManager.FileOperateStage.kFileOperateStageReady.getIndex();
        androidObject.code = 100L;
        androidObject.version = 1;
        androidObject.type = AndroidObject.kIAUObjectContentTypeString;
        TestUtils.addNewModeMessage(task, androidObject);

        // Writing messages requires being the default SMS app, so the app is set before dispatch
        // and the system default is restored afterwards.
        module.setDefaultSmsApp(module.getContext().getPackageName());

        module.RecvCommand(task);

        // If RecvCommand throws, this restore is skipped and the app stays the default SMS app.
        module.setSystemDefaultSmsApp();
    }


    public void testOverwriteMessages() {
        ModuleMessageManager module = (ModuleMessageManager) DhModuleManager.getInstance().getModule(CommandType.kCommandTypeOverwriteMessages);

        AndroidTask task = new AndroidTask();
        task.commandType = CommandType.kCommandTypeOverwriteMessages.code;
        task.taskId = 0x01;
        task.status = (short) (AndroidTask.TaskStatus.kTaskStatusDoing.ordinal());

        AndroidObject androidObject = new AndroidObject();
        androidObject.dateStr = null;
        // The parameters here go in the info field, not dateStr, which this test leaves null.
        androidObject.info = "{\"code\":1000,\"onlyClear\":true}";
        androidObject.uuid = "asdfasdfasd";
        androidObject.stage = ModuleFileManager.FileOperateStage.kFileOperateStageReady.getIndex();
        androidObject.code = 100L;
        androidObject.version = 1;
        androidObject.type = AndroidObject.kIAUObjectContentTypeString;
        TestUtils.addNewModeMessage(task, androidObject);

        // Overwriting deletes and writes messages, so it needs the same default-app switch and
        // restore as pre-authorize.
        module.setDefaultSmsApp(module.getContext().getPackageName());

        module.RecvCommand(task);

        module.setSystemDefaultSmsApp();
    }

    public void testDeleteOneMessageChat() {
        // The module is fetched by the conversation list command but dispatched as chat delete,
        // relying on both mapping to one module.
        DhModule module = DhModuleManager.getInstance().getModule(CommandType.kCommandTypeGetMessageConversationListNewMode);

        AndroidTask task = new AndroidTask();
        task.commandType = CommandType.kCommandTypeMessageChatDelete.code;

        AndroidObject object = new AndroidObject();
        object.uuid = "asdfasdfasd";
        object.code = 0L;
        object.version = 1;
        object.type = AndroidObject.kIAUObjectContentTypeString;

        // This object sets no stage, so it keeps whatever default AndroidObject gives it.
        object.dateStr = "{\"id\":4485,\"smsMmsType\":0}";
        TestUtils.addNewModeMessage(task, object);

        module.RecvCommand(task);
    }

    public void testGetConversationListNewMode() {
        DhModule module = DhModuleManager.getInstance().getModule(CommandType.kCommandTypeGetMessageConversationListNewMode);

        AndroidTask task = new AndroidTask();
        task.commandType = CommandType.kCommandTypeGetMessageConversationListNewMode.code;

        AndroidObject object = new AndroidObject();
        object.uuid = "asdfasdfasd";
        object.code = 0L;
        object.version = 1;
        object.type = AndroidObject.kIAUObjectContentTypeString;
        TestUtils.addNewModeMessage(task, object);

        module.RecvCommand(task);
    }

    public void testGetDisplayNameByPhoneNumber() throws JSONException {
        DhModule module = DhModuleManager.getInstance().getModule(CommandType.kCommandTypeGetDisplayNameByPhoneNumber);

        AndroidTask task = new AndroidTask();
        task.commandType = CommandType.kCommandTypeGetDisplayNameByPhoneNumber.code;


        AndroidObject object = new AndroidObject();
        object.uuid = "asdfasdfasd";
        object.code = 0L;
        object.version = 1;
        object.type = AndroidObject.kIAUObjectContentTypeString;

        JSONObject json = new JSONObject();
        // Several numbers are passed as one space-separated string, trailing space included, so
        // the handler must split it and skip empty tokens.
        json.put("addresses", "13900000001 200000002 ");

        object.dateStr = json.toString();
        TestUtils.addNewModeMessage(task, object);

        module.RecvCommand(task);
    }

    public void testGetChatByConversationNewMode() throws JSONException {
        DhModule module = DhModuleManager.getInstance().getModule(CommandType.kCommandTypeGetMessageChatListNewMode);

        AndroidTask task = new AndroidTask();
        task.commandType = CommandType.kCommandTypeGetMessageChatListNewMode.code;
        AndroidObject object = new AndroidObject();
        object.uuid = "asdfasdfasd";
        object.code = 0L;
        object.version = 1;
        object.type = AndroidObject.kIAUObjectContentTypeString;

        JSONObject json = new JSONObject();
        // The conversation id is sent as a string, not a number.
        json.put("id", "3716");

        object.dateStr = json.toString();
        TestUtils.addNewModeMessage(task, object);

        module.RecvCommand(task);
    }

    public void testGetSystemDefaultSmsApp() {
        // Any message command yields the same ModuleMessageManager, so the send command is used
        // only to get at its helper methods.
        ModuleMessageManager module = (ModuleMessageManager) DhModuleManager.getInstance().getModule(CommandType.kCommandTypeDoMessageSend);
        String str = module.getSystemDefaultSmsApp();
        Log.i("Message", "system default sms app: " + str);
    }

    public void testSetDefaultSmsApp() {
        ModuleMessageManager module = (ModuleMessageManager) DhModuleManager.getInstance().getModule(CommandType.kCommandTypeDoMessageSend);

        module.setDefaultSmsApp(module.getContext().getPackageName());
    }

    public void testSaveChat() {
        ModuleMessageManager module = (ModuleMessageManager) DhModuleManager.getInstance().getModule(CommandType.kCommandTypeDoMessageSend);

        MessageInfo.Chat chat = new MessageInfo.Chat();
        chat.body = "testSaveChat";
        // The date is a string of epoch milliseconds.
        chat.date = "1450754268674";
        chat.address = "13900000000";
        chat.read = 1;
        chat.tempId = "123123123123";
        chat.type = MessageInfo.MmsType.MESSAGE_BOX_INBOX.ordinal();

        // A non-null return is taken as success; threadId is read back from chat, so
        // saveMessageSms is expected to fill it in.
        boolean result = module.saveMessageSms(chat) != null;
        if (result) {
            Log.i("testSaveChat", "threadId: " + chat.threadId);
        }
    }

    public void testGetConversationCount() {
        DhModule module = DhModuleManager.getInstance().getModule(CommandType.kCommandTypeGetMessageConversationCount);

        AndroidTask task = new AndroidTask();
        task.commandType = CommandType.kCommandTypeGetMessageConversationCount.code;

        module.RecvCommand(task);
    }

    public void testGetConversationList() {
        DhModule module = DhModuleManager.getInstance().getModule(CommandType.kCommandTypeGetMessageConversationList);

        AndroidTask task = new AndroidTask();
        task.commandType = CommandType.kCommandTypeGetMessageConversationList.code;

        // These checks show that the pattern accepts only numeric ids: "raw" fails, while "2342"
        // and "123" match in full.
        if ("content://sms/raw".matches("content://sms/[0-9]+")) {
            Log.i("match", "content://sms/raw");
        }
        if ("content://sms/2342".matches("content://sms/[0-9]+")) {
            Log.i("match", "content://sms/2342");
        }
        if ("content://sms/123".matches("content://sms/[0-9]+")) {
            Log.i("match", "content://sms/123");
        }

        module.RecvCommand(task);
    }

    public void testGetMms() {
        ModuleMessageManager module = (ModuleMessageManager) DhModuleManager.getInstance().getModule(CommandType.kCommandTypeDoMessageSend);

        AndroidTask task = new AndroidTask();
        // The task is empty and serves only as context; "32" is the id passed as a string.
        List<MessageInfo.Chat> list = module.getMMSChats(task, "32");
        for (MessageInfo.Chat chat : list) {
            Log.i("body: ", "" + chat);
        }
    }

    public void testDoMessageSend() {
        DhModule module = DhModuleManager.getInstance().getModule(CommandType.kCommandTypeDoMessageSend);

        AndroidTask task = new AndroidTask();
        task.commandType = CommandType.kCommandTypeDoMessageSend.code;

        try {
            // The older commands take raw UTF-8 JSON in task.data with no NUL terminator and no
            // dataLength set, unlike the image upload test.
            task.data = "{\"body\":\"hello bob\",\"address\":\"13900000000\",\"id\":\"10\",\"conversationId\":\"\"}".getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        module.RecvCommand(task);
    }

    public void testDoConversationDelete() {
        DhModule module = DhModuleManager.getInstance().getModule(CommandType.kCommandTypeDoMessageConversationDelete);

        AndroidTask task = new AndroidTask();
        task.commandType = CommandType.kCommandTypeDoMessageConversationDelete.code;
        try {
            task.data = "{\"id\":\"3617\"}".getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        module.RecvCommand(task);
    }

    public void testGetConversationChat() {
        DhModule module = DhModuleManager.getInstance().getModule(CommandType.kCommandTypeGetMessageChatList);

        AndroidTask task = new AndroidTask();
        task.commandType = CommandType.kCommandTypeGetMessageChatList.code;
        try {
            task.data = "{\"id\":\"1\"}".getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        module.RecvCommand(task);
    }
}
