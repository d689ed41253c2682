/*
 * Handles permission commands from a connected device: opening the system settings screen, opening
 * this app's details page, requesting or checking permissions, and cancelling another task.
 * RecvCommand reads a decimal request type ending at the first NUL, and only type 1 reaches a
 * handler. Each handler reads a JSON object between the first and second NUL. The settings and
 * permission handlers start an activity with a listener holding the task id; the listener later
 * finds the task through DhModuleManager and sends the result as a quick command.
 */
package app.permission;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.alsaren.util.ByteUtils;
import com.alsaren.util.ModuleUtil;
import app.util.PermissionUtil;
import com.alsaren.util.StringUtils;

import com.alsaren.AndroidTask;
import protocol.CommandType;
import com.alsaren.AndroidObject;
import com.alsaren.module.DhModule;
import com.alsaren.module.DhModuleManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class PermissionCommandModule extends DhModule {

	public PermissionCommandModule() {
		super();
	}

	@Override
	public boolean DoCommand(AndroidTask task) {
		// All of this module's work happens in RecvCommand; this path only defers to DhModule.
		return super.DoCommand(task);
	}

	@Override
	public boolean RecvCommand(AndroidTask task) {
		CommandType type = CommandType.fromCode(task.commandType);
		boolean result = false;
		int requestType = 0;

		// All four branches parse the same header. A failure is logged and leaves result false,
		// with no reply.
		switch (type) {
		case kCommandTypeSwitchPrivacySetting:
			try {
				byte[] data = (byte[]) task.data;
				int firstZero = ByteUtils.searchByte(data, (byte) 0);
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
				int firstZero = ByteUtils.searchByte(data, (byte) 0);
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
				int firstZero = ByteUtils.searchByte(data, (byte) 0);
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
				int firstZero = ByteUtils.searchByte(data, (byte) 0);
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

	/**
	 * Cancels the task whose numeric id is in info.task_id, replying "1" with Finish on success.
	 * It replies "0" with Fail when the id is not numeric, no task has that id, or parsing throws.
	 * A target still in Doing is switched to Abort, which loops such as
	 * BookManagerModule.listBooks check before each step. A target in any other state keeps its
	 * status. A cancel naming itself skips the status change but still reaches cancelTask.
	 */
	public boolean cancelTaskCommand(AndroidTask task, byte[] data, int firstZero) {
		boolean result = false;
		int secondZero = ByteUtils.searchByte(data, (byte) 0, firstZero + 1);
		try {
			String subString = new String(data, firstZero + 1, secondZero - firstZero - 1, "UTF-8");

			JSONObject object = new JSONObject(subString);
			JSONObject info = object.getJSONObject("info");
			String taskId = info.getString("task_id");
			boolean isNumeric = StringUtils.isNumeric(taskId);
			if (!isNumeric) {
				task.status = (short) AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
				SendMessage("0", task);
				return result;
			}
			long targetTaskId = Long.parseLong(taskId);
			AndroidTask targetTask = DhModuleManager.getInstance().getAndroidTask(targetTaskId);
			if (targetTask == null) {
				task.status = (short) AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
				SendMessage("0", task);
				return result;
			}
			if (task != targetTask) {
				// The status check and the write both run under the target's monitor, so any code
				// synchronizing on the same task cannot act between them.
				synchronized (targetTask) {
					if (targetTask.status == AndroidTask.TaskStatus.kTaskStatusDoing.ordinal()) {
						targetTask.status = (short)AndroidTask.TaskStatus.kTaskStatusAbort.ordinal();
					}
				}
			}
			cancelTask(targetTask);
		} catch (Exception e) {
			e.printStackTrace();
			task.status = (short) AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
			SendMessage("0", task);
			return result;
		}
		
		task.status = (short) AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
		SendMessage("1", task);
		result = true;
		
		return result;
	}

	/**
	 * Opens the system settings screen with a PermissionResultListener tied to this task and
	 * command type, then sends a quick command at once with no dateStr. On success, task.status is
	 * left unchanged for that immediate reply, and the listener sends a second reply with Finish
	 * when its callback fires.
	 */
	protected boolean switchPrivacySetting(AndroidTask task, byte[] data, int firstZero) {
		boolean result = false;
		
		int secondZero = ByteUtils.searchByte(data, (byte) 0, firstZero + 1);
		AndroidObject quickCommand = new AndroidObject();
		quickCommand.version = 1;
		quickCommand.type = AndroidObject.kIAUObjectContentTypeString;

		try {
			String subString = new String(data, firstZero + 1, secondZero - firstZero - 1, "UTF-8");
			String uuid = new JSONObject(subString).getString("uuid");
			task.deviceId = uuid;
			quickCommand.uuid = uuid;
			// start activity for result
			Intent intent = new Intent(Settings.ACTION_SETTINGS);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PermissionResultListener listener = new PermissionResultListener();
			listener.setTaskId(task.taskId);
			listener.setCommandType(CommandType.kCommandTypeSwitchPrivacySetting.code);
			ModuleUtil.setCallbackData(intent, PermissionUtil.nextRequestCode(), listener);
			ModuleUtil.startCommonActivity(intent, true);
		} catch (Exception e) {
			e.printStackTrace();
			task.status = (short) AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
		}

		// Runs on both paths, so a parse failure still produces one Fail reply, with uuid unset if
		// the header could not be read.
		result = sendQuickCommand(task, quickCommand);

		return result;
	}

	/**
	 * Opens this app's system details page through a package: URI built from the context's package
	 * name. Unlike switchPrivacySetting, success sends nothing and returns false, leaving the only
	 * reply to the listener's callback. A failure sends an immediate Fail quick command.
	 */
	protected boolean jumpToAppPermissionSettings(AndroidTask task, byte[] data, int firstZero) {
		boolean result = false;
		
		int secondZero = ByteUtils.searchByte(data, (byte) 0, firstZero + 1);
		AndroidObject quickCommand = new AndroidObject();
		quickCommand.version = 1;
		quickCommand.type = AndroidObject.kIAUObjectContentTypeString;

		try {
			String subString = new String(data, firstZero + 1, secondZero - firstZero - 1, "UTF-8");
			JSONObject json = new JSONObject(subString);
			String uuid = json.getString("uuid");
			task.deviceId = uuid;
			quickCommand.uuid = uuid;
			Intent localIntent = new Intent();
			localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			localIntent.setData(Uri.parse("package:" + context.getPackageName()));
			localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PermissionResultListener listener = new PermissionResultListener();
			listener.setTaskId(task.taskId);
			listener.setCommandType(CommandType.kCommandTypeJumpToAppPermissionSetting.code);
			ModuleUtil.setCallbackData(localIntent, PermissionUtil.nextRequestCode(), listener);
			ModuleUtil.startCommonActivity(localIntent, true);
			result = false;
		} catch (Exception e) {
			e.printStackTrace();
			task.status = (short) AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
			result = sendQuickCommand(task, quickCommand);
		}
		
		return result;
	}

	/**
	 * Passes info.method and the info.permissionTypes array, as JSON text, to ModuleUtil to start
	 * the request. A method of "check", in any letter case, gets a fresh code from PermissionUtil;
	 * every other method uses the fixed code 4. On success nothing is sent and false is returned,
	 * since PermissionAccessListener replies later; a failure sends a Fail quick command at once.
	 */
	protected boolean requestAppPermission(AndroidTask task, byte[] data, int firstZero) {
		boolean result = false;
		
		int secondZero = ByteUtils.searchByte(data, (byte) 0, firstZero + 1);
		AndroidObject quickCommand = new AndroidObject();
		quickCommand.version = 1;
		quickCommand.type = AndroidObject.kIAUObjectContentTypeString;

		try {
			String subString = new String(data, firstZero + 1, secondZero - firstZero - 1, "UTF-8");
			JSONObject json = new JSONObject(subString);
			String uuid = json.getString("uuid");
			task.deviceId = uuid;
			quickCommand.uuid = uuid;
			JSONObject info = json.getJSONObject("info");
			String method = info.getString("method");
			JSONArray permissionTypes = info.getJSONArray("permissionTypes");
			PermissionAccessListener listener = new PermissionAccessListener();
			listener.setTaskId(task.taskId);
			Intent intent = new Intent();

			ModuleUtil.setRequestPermissionAccessCallback(intent, (method.equalsIgnoreCase("check")) ? PermissionUtil.nextRequestCode() : 4, listener);
			ModuleUtil.startRequestPermissionAccess(intent, permissionTypes.toString(), method);
			result = false;
		} catch (Exception e) {
			e.printStackTrace();
			task.status = (short) AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
			result = sendQuickCommand(task, quickCommand);
		}
		return result;
	}

}
