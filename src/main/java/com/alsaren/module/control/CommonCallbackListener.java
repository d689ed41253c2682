package com.alsaren.module.control;

import com.alsaren.AndroidCommand;
import com.alsaren.AndroidObject;
import com.alsaren.AndroidTask;
import com.alsaren.common.CallbackListener;
import com.alsaren.module.DhModule;
import com.alsaren.module.DhModuleManager;

import java.beans.PropertyChangeEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports an integer result code for a task back through the module that handles the stored
 * command.
 */
public class CommonCallbackListener implements CallbackListener {
    private long taskId;
    private int command;

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public int getCommand() {
        return command;
    }

    public void setCommand(int command) {
        this.command = command;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // The new value must be an Integer, or the cast throws outside the JSON catch.
        Integer value = (Integer) evt.getNewValue();
        // Task lookup is by the stored id; a missing task or module leads to a
        // NullPointerException that is not caught here.
        AndroidTask androidTask = DhModuleManager.getInstance().getAndroidTask(taskId);
        try {
            DhModule darwinModule = DhModuleManager.getInstance().getModule(AndroidCommand.valueOf(command));
            // Any callback counts as finished; the outcome travels only in "resultCode".
            androidTask.status = (short) AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
            AndroidObject rsp = new AndroidObject();
            rsp.uuid = androidTask.deviceId;
            rsp.version = 1;
            rsp.type = AndroidObject.kIAUObjectContentTypeString;
            JSONObject jsonParams = new JSONObject();
            jsonParams.put("resultCode", value);

            rsp.info = jsonParams.toString();
            darwinModule.sendQuickCommand(androidTask, rsp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
