package app.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.core.CommandTask;
import app.core.CommandTask.TaskStatus;

import java.util.Timer;

class ScanReceiver extends BroadcastReceiver {
    final VideoCommandHandler handler;
    final CommandTask task;
    final String path;

    ScanReceiver(final VideoCommandHandler handler, final CommandTask task, final String path) {
        this.handler = handler;
        this.task = task;
        this.path = path;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("task.status: ", "" + task.status);
        if (task.status == TaskStatus.kTaskStatusUnDo.ordinal() || task.status == TaskStatus.kTaskStatusDoing.ordinal()) {
            new Timer().schedule(new RescanTask(this), 2000);
        }
    }
}
