/*
 * Turns an activity's result code into a reply for the task that opened a settings screen. The
 * stored command type selects the module through DhModuleManager, and the stored task id finds the
 * task. The new property value must be an Integer, and it is sent as {"resultCode":n} in a quick
 * command to task.deviceId with Finish status.
 */
package app.permission;

import java.beans.PropertyChangeEvent;

import org.json.JSONException;
import org.json.JSONObject;

import com.alsaren.AndroidTask;
import protocol.CommandType;
import com.alsaren.AndroidObject;
import com.alsaren.common.CallbackListener;
import com.alsaren.module.DhModule;
import com.alsaren.module.DhModuleManager;

public class PermissionResultListener implements CallbackListener {

	private int commandType;
	private long taskId;

	/**
	 * Must be the code of the command that started the activity, since it picks the module that
	 * sends the reply.
	 */
	public void setCommandType(int _commandType) {
		commandType = _commandType;
	}

	public void setTaskId(long _id) {
		taskId = _id;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {

		Integer result = (Integer) evt.getNewValue();
		AndroidTask task = DhModuleManager.getInstance().getAndroidTask(taskId);

		JSONObject json;
		try {
			CommandType commandTypeTmp = CommandType.fromCode(commandType);
			DhModule handler = DhModuleManager.getInstance().getModule(commandTypeTmp);
			task.status = (short) AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
			AndroidObject quickCommand = new AndroidObject();
			quickCommand.uuid = task.deviceId;
			quickCommand.version = 1;
			quickCommand.type = AndroidObject.kIAUObjectContentTypeString;
			json = new JSONObject();
			json.put("resultCode", result);
			quickCommand.dateStr = json.toString();
			handler.sendQuickCommand(task, quickCommand);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
