package app.core;

import com.liulishuo.filedownloader.model.FileDownloadModel;

import java.util.List;

/**
 * Where the downloader keeps its tasks (FileDownloadModel, by task id) and each task's download
 * segments, and hears of each task's progress and state.
 */
public interface DownloadStore {
    void addSegment(DownloadSegment segment);

    /** A listener for the store's upkeep of its stored models. */
    ModelListener createListener();

    List<DownloadSegment> findSegments(int taskId);

    FileDownloadModel findModel(int taskId);

    void onTaskComplete(int taskId);

    void onTaskConnected(int taskId, String name, long first, long second, int count);

    void onTaskError(int taskId, Throwable throwable);

    void onTaskPaused(int taskId, long offset);

    void onTaskPending(int taskId, long offset);

    void onTaskRetry(int taskId, long offset, String first, String second);

    void onTaskStart(int taskId);

    void onProgress(int taskId, long offset);

    void onSegmentError(int taskId, Throwable throwable, long offset);

    void onSegmentStatus(int taskId, int status);

    void updateSegmentProgress(int taskId, int index, long offset);

    void removeSegments(int taskId);

    void saveModel(FileDownloadModel fileDownloadModel);

    void clear();

    boolean remove(int taskId);
}
