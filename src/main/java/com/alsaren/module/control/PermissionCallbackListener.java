package com.alsaren.module.control;

import com.alsaren.AndroidCommand;
import com.alsaren.AndroidObject;
import com.alsaren.AndroidTask;
import com.alsaren.common.CallbackListener;
import com.alsaren.module.DhModule;
import com.alsaren.module.DhModuleManager;

import java.beans.PropertyChangeEvent;

import org.json.JSONObject;

/**
 * Reports a permission request result, given as a JSON string, through the app-permission module.
 */
public class PermissionCallbackListener implements CallbackListener {

    private long taskId;

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // The new value must be a String holding a JSON object; a parse failure is logged and
        // nothing is sent.
        String value = (String) evt.getNewValue();
        AndroidTask androidTask = DhModuleManager.getInstance().getAndroidTask(taskId);
        try {
            JSONObject jsonParams = new JSONObject(value);
            DhModule darwinModule = DhModuleManager.getInstance().getModule(AndroidCommand.kCommandTypeRequestAppPermissionAccess);
            androidTask.status = (short) AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
            AndroidObject rsp = new AndroidObject();
            rsp.uuid = androidTask.deviceId;
            rsp.version = 1;
            rsp.type = AndroidObject.kIAUObjectContentTypeString;
            // The result goes in dateStr rather than info, and is re-serialised from the parsed
            // JSON.
            rsp.dateStr = jsonParams.toString();
            darwinModule.sendQuickCommand(androidTask, rsp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
