package app.core;

import com.liulishuo.filedownloader.model.FileDownloadModel;

/**
 * Walks a DownloadStore's stored models and hears which were removed, changed (given a new task
 * id) or updated, and when the walk is finished.
 */
public interface ModelListener extends Iterable<FileDownloadModel> {
    void onModelRemoved(FileDownloadModel fileDownloadModel);

    void onFinished();

    void onModelChanged(int taskId, FileDownloadModel fileDownloadModel);

    void onModelUpdated(FileDownloadModel fileDownloadModel);
}
