package com.alsaren.module.root;

import com.alsaren.AndroidObject;
import com.alsaren.AndroidTask;
import com.alsaren.module.DhModule;
import com.alsaren.util.ByteUtils;
import com.alsaren.util.StreamUtil;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

import protocol.CommandType;

/**
 * Root module: runs an executable that the desktop pushed to the phone, e.g.
 * /data/local/tmp/AndroidInfoAuth (1200) or the recovery server (1201). The payload is new mode,
 * "1\0{"uuid":…,"info":{"path":…}}\0". The path is handed to su where the device has one, else to
 * sh; the reply waits for the executable to end and carries {"exitCode":n,"output":"…"} (stdout and
 * stderr), with status Finish for exit code 0 and Fail otherwise.
 */
public class ModuleRootManager extends DhModule {
	private static final String[] SU_PATHS = { "/system/bin/su", "/system/xbin/su" };

	@Override
	public boolean RecvCommand(AndroidTask task) {
		CommandType command = CommandType.fromCode(task.commandType);
		switch (command) {
		case kCommandTypeDoRootOperate:
		case kCommandTypeDoStartRootRecoveryServer:
			return runExecutable(task);
		default:
			break;
		}
		return false;
	}

	protected boolean runExecutable(AndroidTask task) {
		AndroidObject quickCommand = new AndroidObject();
		quickCommand.version = 1;
		quickCommand.type = AndroidObject.kIAUObjectContentTypeString;
		try {
			byte[] data = (byte[]) task.data;
			int firstZero = ByteUtils.searchByte(data, (byte) 0);
			int secondZero = ByteUtils.searchByte(data, (byte) 0, firstZero + 1);
			JSONObject json = new JSONObject(new String(data, firstZero + 1, secondZero - firstZero - 1, StandardCharsets.UTF_8));
			task.deviceId = json.getString("uuid");
			quickCommand.uuid = task.deviceId;
			String path = json.getJSONObject("info").getString("path");

			Process process = new ProcessBuilder(getShell()).redirectErrorStream(true).start();
			OutputStream commands = process.getOutputStream();
			commands.write((path + "\nexit\n").getBytes(StandardCharsets.UTF_8));
			commands.close();
			String output = new String(StreamUtil.copyInputStreamToByteArray(process.getInputStream()), StandardCharsets.UTF_8);
			int exitCode = process.waitFor();

			JSONObject result = new JSONObject();
			result.put("exitCode", exitCode);
			result.put("output", output);
			quickCommand.dateStr = result.toString();
			task.status = (short) (exitCode == 0 ? AndroidTask.TaskStatus.kTaskStatusFinish.ordinal() : AndroidTask.TaskStatus.kTaskStatusFail.ordinal());
		} catch (Exception e) {
			e.printStackTrace();
			task.status = (short) AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
		}
		return sendQuickCommand(task, quickCommand);
	}

	private static String getShell() {
		for (String su : SU_PATHS) {
			if (new File(su).exists()) {
				return su;
			}
		}
		return "sh";
	}
}
