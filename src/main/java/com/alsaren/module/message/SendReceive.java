package com.alsaren.module.message;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import protocol.CommandTask;
import protocol.CommandType;

/*短信发送结果的广播接收器，把结果作为任务状态回报*/
public class SendReceive extends BroadcastReceiver {

	public ModuleMessageManager moduleMessage = null;

	public SendReceive( ModuleMessageManager message) {
		moduleMessage = message;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		//取出短信ID与任务ID
		String id = intent.getStringExtra("id");
		long fileId = intent.getLongExtra("taskId", 0);

		Log.i("id", "" + id);
		CommandTask task = new CommandTask();
		task.offset = fileId;
		task.count = CommandType.kCommandTypeDoMessageSend.code;
		task.version = (getResultCode() == Activity.RESULT_OK) ? (short) CommandTask.TaskStatus.kTaskStatusFinish
				.ordinal()
				: (short) CommandTask.TaskStatus.kTaskStatusFail.ordinal();
		moduleMessage.SendMessage("1", task);
	}

}
