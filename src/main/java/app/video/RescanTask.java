/*
 * Timer job that has the receiver's handler look up the stored path and report that video to its
 * task.
 */
package app.video;

import android.util.Log;

import java.util.TimerTask;

class RescanTask extends TimerTask {
    final ScanReceiver receiver;

    RescanTask(final ScanReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        Log.i("Timer: ", "....");
        receiver.handler.sendVideoInfoByPath(receiver.task, receiver.path);
    }
}
