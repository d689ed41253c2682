package com.alsaren.module.basicinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.Log;

import com.alsaren.AndroidTask;
import com.alsaren.module.DhModule;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the battery level once per RecvCommand; the task is kept so the later broadcast can
 * answer it.
 */
public class ModuleDeviceBatteryInfo extends DhModule {
	private AndroidTask task = null;

	/**
	 * Returns false when no task has been received yet, since there is nothing to answer.
	 */
	public boolean SendCommand(int battery) {
		//no response
		if (task == null) {
			return false;
		}
		JSONObject jBatteryStatus = new JSONObject();
		try {
			jBatteryStatus.put("battery", battery);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String result = jBatteryStatus.toString();
		// Marks the task finished before sending so the reply carries the final status.
		task.status = (short) AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
		return SendMessage(result, task);
	}

	@Override
	public boolean RecvCommand(AndroidTask task) {
		// ACTION_BATTERY_CHANGED is sticky, so registering usually delivers the current value at
		// once, after which the receiver unregisters itself.
		BroadcastReceiver batteryLevelRcv = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
					int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
					int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
					// Scales the raw level to a percentage, e.g. level 45 with scale 50 gives 90;
					// a missing level reads as 0.
					int curPower = level * 100 / scale;
					Log.i("BatteryInfo: ", curPower + "");
					SendCommand(curPower);
				}
				// one-shot: stop listening after the first broadcast
				context.unregisterReceiver(this);
			}
		};
		this.task = task;
		IntentFilter batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		context.registerReceiver(batteryLevelRcv, batteryLevelFilter);

		return true;
	}

	public boolean DoCommand(AndroidTask task) {
		return true;
	}

}
