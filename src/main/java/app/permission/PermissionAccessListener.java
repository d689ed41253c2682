/*
 * Forwards the outcome of a permission request started by
 * PermissionCommandModule.requestAppPermission to the requesting device. The task is found by the
 * id stored through setTaskId. The new property value must be JSON object text. The reply goes out
 * with Finish status as a quick command through the module registered for
 * kCommandTypeRequestAppPermissionAccess.
 */
package app.permission;

import java.beans.PropertyChangeEvent;

import org.json.JSONObject;

import com.alsaren.AndroidTask;
import protocol.CommandType;
import com.alsaren.AndroidObject;
import com.alsaren.common.CallbackListener;
import com.alsaren.module.DhModule;
import com.alsaren.module.DhModuleManager;

public class PermissionAccessListener implements CallbackListener {

	private long taskId;

	public void setTaskId(long _id){
		taskId = _id;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		String result = (String)evt.getNewValue();
		AndroidTask task = DhModuleManager.getInstance().getAndroidTask(taskId);

		JSONObject json;
		try {
			// Any failure here, such as non-JSON text or a task id no longer registered, is only
			// logged and no reply is sent.
			json = new JSONObject(result);
			DhModule handler = DhModuleManager.getInstance().getModule(CommandType.kCommandTypeRequestAppPermissionAccess);
			task.status = (short) AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
			AndroidObject quickCommand = new AndroidObject();
			quickCommand.uuid = task.deviceId;
			quickCommand.version = 1;
			quickCommand.type = AndroidObject.kIAUObjectContentTypeString;
			quickCommand.dateStr = json.toString();
			handler.sendQuickCommand(task, quickCommand);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
