package com.alsaren.common;

/**
 * Base listener that carries the id of the task the callback answers.
 */
public abstract class CallbackCommonListener implements CallbackListener {
    protected long taskId;

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }
}
