package app.permission;

import java.beans.PropertyChangeEvent;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.CommandTask;
import app.core.CommandType;
import app.core.QuickCommand;
import app.core.listener.ResultListener;
import app.core.module.BaseCommandHandler;
import app.core.module.ModuleManager;

public class PermissionResultListener implements ResultListener {

	private int commandType;
	private long taskId;

	public void setCommandType(int _commandType) {
		commandType = _commandType;
	}

	public void setTaskId(long _id) {
		taskId = _id;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {

		Integer result = (Integer) evt.getNewValue();
		CommandTask task = ModuleManager.getInstance().getTask(taskId);

		JSONObject json;
		try {
			CommandType commandTypeTmp = CommandType.fromValue(commandType);
			BaseCommandHandler handler = ModuleManager.getInstance().getHandler(commandTypeTmp);
			task.status = (short) CommandTask.TaskStatus.kTaskStatusFinish.ordinal();
			QuickCommand quickCommand = new QuickCommand();
			quickCommand.uuid = task.uuid;
			quickCommand.version = 1;
			quickCommand.flags = 0;
			json = new JSONObject();
			json.put("resultCode", result);
			quickCommand.content = json.toString();
			handler.sendQuickCommand(task, quickCommand);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
