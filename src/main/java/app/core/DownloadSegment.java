package app.core;

/**
 * One segment of a task's download (the index-th connection of the task), with how far it got.
 */
public class DownloadSegment {
    public int taskId;
    public int index;
    public long progress;

    public int getTaskId() {
        return taskId;
    }

    public int getIndex() {
        return index;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }
}
