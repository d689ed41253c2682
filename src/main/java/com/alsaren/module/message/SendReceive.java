package com.alsaren.module.message;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alsaren.AndroidTask;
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
		AndroidTask task = new AndroidTask();
		task.taskId = fileId;
		task.commandType = CommandType.kCommandTypeDoMessageSend.code;
		task.status = (getResultCode() == Activity.RESULT_OK) ? (short) AndroidTask.TaskStatus.kTaskStatusFinish
				.ordinal()
				: (short) AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
		moduleMessage.SendMessage("1", task);
	}

}
