package app.permission;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import app.util.ByteArrays;
import app.util.IntentHelper;
import app.util.PermissionUtil;
import app.util.TimeUtils;

import app.core.CommandTask;
import app.core.CommandType;
import app.core.QuickCommand;
import app.core.module.BaseCommandHandler;
import app.core.module.ModuleManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class PermissionCommandModule extends BaseCommandHandler {

	public PermissionCommandModule() {
		super();
	}

	@Override
	public boolean DoCommand(CommandTask task) {
		return super.DoCommand(task);
	}

	@Override
	public boolean RecvCommand(CommandTask task) {
		CommandType type = CommandType.fromValue(task.commandType);
		boolean result = false;
		int requestType = 0;

		switch (type) {
		case kCommandTypeSwitchPrivacySetting:
			try {
				byte[] data = (byte[]) task.data;
				int firstZero = ByteArrays.indexOf(data, (byte) 0);
				String head = new String(data, 0, firstZero, "UTF-8");
				requestType = Integer.parseInt(head);
				switch (requestType) {
				case 1:
					result = this.switchPrivacySetting(task, data, firstZero);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case kCommandTypeRequestAppPermissionAccess:
			try {
				byte[] data = (byte[]) task.data;
				int firstZero = ByteArrays.indexOf(data, (byte) 0);
				String head = new String(data, 0, firstZero, "UTF-8");
				requestType = Integer.parseInt(head);
				switch (requestType) {
				case 1:
					result = this.requestAppPermission(task, data, firstZero);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case kCommandTypeJumpToAppPermissionSetting:
			try {
				byte[] data = (byte[]) task.data;
				int firstZero = ByteArrays.indexOf(data, (byte) 0);
				String head = new String(data, 0, firstZero, "UTF-8");
				requestType = Integer.parseInt(head);
				switch (requestType) {
				case 1:
					result = this.jumpToAppPermissionSettings(task, data, firstZero);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case kCommandTypeCancel:
			try {
				byte[] data = (byte[]) task.data;
				int firstZero = ByteArrays.indexOf(data, (byte) 0);
				String head = new String(data, 0, firstZero, "UTF-8");
				requestType = Integer.parseInt(head);
				switch (requestType) {
				case 1:
					result = this.cancelTaskCommand(task, data, firstZero);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}

		return result;
	}

	public boolean cancelTaskCommand(CommandTask task, byte[] data, int firstZero) {
		boolean result = false;
		int secondZero = ByteArrays.indexOf(data, (byte) 0, firstZero + 1);
		try {
			String subString = new String(data, firstZero + 1, secondZero - firstZero - 1, "UTF-8");

			JSONObject object = new JSONObject(subString);
			JSONObject object2 = object.getJSONObject("info");
			String taskId = object2.getString("task_id");
			boolean re = TimeUtils.isNumeric(taskId);
			if (!re) {
				task.status = (short) CommandTask.TaskStatus.kTaskStatusFail.ordinal();
				SendMessage("0", task);
				return result;
			}
			long taskId1 = Long.parseLong(taskId);
			CommandTask task2 = ModuleManager.getInstance().getTask(taskId1);
			if (task2 == null) {
				task.status = (short) CommandTask.TaskStatus.kTaskStatusFail.ordinal();
				SendMessage("0", task);
				return result;
			}
			if (task != task2) {
				synchronized (task2) {
					if (task2.status == CommandTask.TaskStatus.kTaskStatusDoing.ordinal()) {
						task2.status = (short)CommandTask.TaskStatus.kTaskStatusAbort.ordinal();
					}
				}
			}
			cancelTask(task2);
		} catch (Exception e) {
			e.printStackTrace();
			task.status = (short) CommandTask.TaskStatus.kTaskStatusFail.ordinal();
			SendMessage("0", task);
			return result;
		}
		
		task.status = (short) CommandTask.TaskStatus.kTaskStatusFinish.ordinal();
		SendMessage("1", task);
		result = true;
		
		return result;
	}

	protected boolean switchPrivacySetting(CommandTask task, byte[] data, int firstZero) {
		boolean result = false;
		
		int secondZero = ByteArrays.indexOf(data, (byte) 0, firstZero + 1);
		QuickCommand quickCommand = new QuickCommand();
		quickCommand.uuid = task.uuid;
		quickCommand.version = 1;
		quickCommand.flags = 0;

		try {
			String subString = new String(data, firstZero + 1, secondZero - firstZero - 1, "UTF-8");
			String uuid = new JSONObject(subString).getString("uuid");
			task.uuid = uuid;
			// start activity for result
			Intent intent = new Intent(Settings.ACTION_SETTINGS);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PermissionResultListener listener = new PermissionResultListener();
			listener.setTaskId(task.taskId);
			listener.setCommandType(CommandType.kCommandTypeSwitchPrivacySetting.value);
			IntentHelper.startForResult(intent, PermissionUtil.getRequestType(), listener);
			IntentHelper.startActivity(intent, true);
		} catch (Exception e) {
			e.printStackTrace();
			task.status = (short) CommandTask.TaskStatus.kTaskStatusFail.ordinal();
		}

		result = sendQuickCommand(task, quickCommand);

		return result;
	}

	protected boolean jumpToAppPermissionSettings(CommandTask task, byte[] data, int firstZero) {
		boolean result = false;
		
		int secondZero = ByteArrays.indexOf(data, (byte) 0, firstZero + 1);
		QuickCommand quickCommand = new QuickCommand();
		quickCommand.version = 1;
		quickCommand.flags = 0;

		try {
			String subString = new String(data, firstZero + 1, secondZero - firstZero - 1, "UTF-8");
			JSONObject json = new JSONObject(subString);
			String uuid = json.getString("uuid");
			task.uuid = uuid;
			quickCommand.uuid = uuid;
			Intent localIntent = new Intent();
			localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			localIntent.setData(Uri.parse("package:" + context.getPackageName()));
			localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PermissionResultListener listener = new PermissionResultListener();
			listener.setTaskId(task.taskId);
			listener.setCommandType(CommandType.kCommandTypeJumpToAppPermissionSetting.value);
			IntentHelper.startForResult(localIntent, PermissionUtil.getRequestType(), listener);
			IntentHelper.startActivity(localIntent, true);
			result = false;
		} catch (Exception e) {
			e.printStackTrace();
			task.status = (short) CommandTask.TaskStatus.kTaskStatusFail.ordinal();
			result = sendQuickCommand(task, quickCommand);
		}
		
		return result;
	}

	protected boolean requestAppPermission(CommandTask task, byte[] data, int firstZero) {
		boolean result = false;
		
		int secondZero = ByteArrays.indexOf(data, (byte) 0, firstZero + 1);
		QuickCommand quickCommand = new QuickCommand();
		quickCommand.version = 1;
		quickCommand.flags = 0;

		try {
			String subString = new String(data, firstZero + 1, secondZero - firstZero - 1, "UTF-8");
			JSONObject json = new JSONObject(subString);
			String uuid = json.getString("uuid");
			task.uuid = uuid;
			quickCommand.uuid = uuid;
			JSONObject info = json.getJSONObject("info");
			String method = info.getString("method");
			JSONArray permissionTypes = info.getJSONArray("permissionTypes");
			PermissionAccessListener listener = new PermissionAccessListener();
			listener.setTaskId(task.taskId);
			Intent intent1 = new Intent();

			IntentHelper.startPermissionCheck(intent1, (method.equalsIgnoreCase("check")) ? PermissionUtil.getRequestType() : 4, listener);
			IntentHelper.putPermissions(intent1, permissionTypes.toString(), method);
			result = false;
		} catch (Exception e) {
			e.printStackTrace();
			task.status = (short) CommandTask.TaskStatus.kTaskStatusFail.ordinal();
			result = sendQuickCommand(task, quickCommand);
		}
		return result;
	}

}
