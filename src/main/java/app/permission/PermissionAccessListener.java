package app.permission;

import java.beans.PropertyChangeEvent;

import org.json.JSONObject;

import app.core.CommandTask;
import app.core.CommandType;
import app.core.QuickCommand;
import app.core.listener.ResultListener;
import app.core.module.BaseCommandHandler;
import app.core.module.ModuleManager;

public class PermissionAccessListener implements ResultListener {

	private long taskId;

	public void setTaskId(long _id){
		taskId = _id;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		String result = (String)evt.getNewValue();
		CommandTask task = ModuleManager.getInstance().getTask(taskId);

		JSONObject json;
		try {
			json = new JSONObject(result);
			BaseCommandHandler handler = ModuleManager.getInstance().getHandler(CommandType.kCommandTypeRequestAppPermissionAccess);
			task.status = (short) CommandTask.TaskStatus.kTaskStatusFinish.ordinal();
			QuickCommand quickCommand = new QuickCommand();
			quickCommand.uuid = task.uuid;
			quickCommand.version = 1;
			quickCommand.flags = 0;
			quickCommand.payload = json.toString();
			handler.sendQuickCommand(task, quickCommand);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
