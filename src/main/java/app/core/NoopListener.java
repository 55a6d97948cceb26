package app.core;

/**
 * Every download callback is ignored. Subclasses override only the events they need.
 */
public class NoopListener extends DownloadTaskListener {

    @Override
    public void completed(DownloadTask2 task) {
    }

    @Override
    public void blockComplete(DownloadTask2 task) {
    }

    @Override
    public void error(DownloadTask2 task, Throwable cause) {
    }

    @Override
    public void pending(DownloadTask2 task, int soFarBytes, int totalBytes) {
    }

    @Override
    public void progress(DownloadTask2 task, int currentOffset, int totalLength) {
    }

    @Override
    public void paused(DownloadTask2 task, int currentOffset, int totalLength) {
    }

    @Override
    public void warn(DownloadTask2 task) {
    }
}
