/*
 * Broadcast receiver created by scanMediaFile for one task and file path. When the scan broadcast
 * arrives while the task is still undone or in progress, it schedules a RescanTask two seconds
 * later, which reports the video found at that path.
 */
package app.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alsaren.AndroidTask;
import com.alsaren.AndroidTask.TaskStatus;

import java.util.Timer;

class ScanReceiver extends BroadcastReceiver {
    final VideoCommandHandler handler;
    final AndroidTask task;
    final String path;

    ScanReceiver(final VideoCommandHandler handler, final AndroidTask task, final String path) {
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
