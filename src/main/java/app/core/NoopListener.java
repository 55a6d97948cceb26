/*
 * Implements the download callbacks as empty methods, so a download can run without reacting to
 * progress, pauses, warnings, completion or errors. Subclasses can override only the callbacks
 * they need.
 */
package app.core;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;

public class NoopListener extends FileDownloadListener {

    @Override
    public void completed(BaseDownloadTask task) {
    }

    @Override
    public void blockComplete(BaseDownloadTask task) {
    }

    @Override
    public void error(BaseDownloadTask task, Throwable cause) {
    }

    @Override
    public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    @Override
    public void progress(BaseDownloadTask task, int currentOffset, int totalLength) {
    }

    @Override
    public void paused(BaseDownloadTask task, int currentOffset, int totalLength) {
    }

    @Override
    public void warn(BaseDownloadTask task) {
    }
}
