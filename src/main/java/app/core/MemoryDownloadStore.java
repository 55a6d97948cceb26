/*
 * Implements DownloadStore with two SparseArrays keyed by task id: one FileDownloadModel per task
 * and a list of DownloadSegment objects per task. Models come in through saveModel or putModel and
 * leave through remove, onTaskPaused or clear. Segments come in through addSegment and leave only
 * through removeSegments. Most lifecycle callbacks do nothing, and createListener hands out a
 * listener that ignores events and iterates over nothing.
 */
package app.core;

import android.util.SparseArray;

import com.liulishuo.filedownloader.model.FileDownloadModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// Keeps download models and their segments in memory only
public class MemoryDownloadStore
implements DownloadStore {
    public final SparseArray<FileDownloadModel> models = new SparseArray<>();
    public final SparseArray<List<DownloadSegment>> segments = new SparseArray<>();

    @Override
    public void addSegment(DownloadSegment segment) {
        // A task's list is created with its first segment. Segments with the same index are all
        // kept.
        int taskId = segment.getTaskId();
        List<DownloadSegment> list = this.segments.get(taskId);
        if (list == null) {
            list = new ArrayList<>();
            this.segments.put(taskId, list);
        }
        list.add(segment);
    }

    @Override
    public ModelListener createListener() {
        return new EmptyModelListener();
    }

    @Override
    public List<DownloadSegment> findSegments(int taskId) {
        // Returns a fresh list on each call, empty for an unknown task, so callers can change it
        // without touching the store; the segment objects themselves are shared with the store.
        ArrayList result = new ArrayList();
        List<DownloadSegment> list = this.segments.get(taskId);
        if (list != null) {
            result.addAll(list);
        }
        return result;
    }

    @Override
    public FileDownloadModel findModel(int taskId) {
        return this.models.get(taskId);
    }

    @Override
    public void onTaskComplete(int taskId) {
    }

    @Override
    public void onTaskConnected(int taskId, String name, long first, long second, int count) {
    }

    @Override
    public void onTaskError(int taskId, Throwable throwable) {
    }

    @Override
    public void onTaskPaused(int taskId, long offset) {
        // Pausing drops the task's model but leaves its segments in place.
        this.remove(taskId);
    }

    @Override
    public void onTaskPending(int taskId, long offset) {
    }

    @Override
    public void onTaskRetry(int taskId, long offset, String first, String second) {
    }

    @Override
    public void onTaskStart(int taskId) {
    }

    @Override
    public void onProgress(int taskId, long offset) {
    }

    @Override
    public void onSegmentError(int taskId, Throwable throwable, long offset) {
    }

    @Override
    public void onSegmentStatus(int taskId, int status) {
    }

    @Override
    public void updateSegmentProgress(int taskId, int index, long offset) {
        List<DownloadSegment> list = this.segments.get(taskId);
        if (list == null) {
            return;
        }
        for (DownloadSegment segment : list) {
            // Only the first segment whose index matches is updated. An unknown task or index
            // leaves everything unchanged.
            if (segment.getIndex() != index) continue;
            segment.setProgress(offset);
            break;
        }
    }

    @Override
    public void removeSegments(int taskId) {
        this.segments.remove(taskId);
    }

    @Override
    public void saveModel(FileDownloadModel fileDownloadModel) {
        if (fileDownloadModel == null) {
            FileDownloaderLog.warn(this, "update but model == null!");
            return;
        }
        // An existing model under the same id is replaced by the new object; otherwise putModel
        // adds it. Either way, the map ends up holding this object under its id.
        if (this.findModel(fileDownloadModel.getId()) != null) {
            this.models.remove(fileDownloadModel.getId());
            this.models.put(fileDownloadModel.getId(), fileDownloadModel);
        } else {
            this.putModel(fileDownloadModel);
        }
    }

    @Override
    public void clear() {
        // Only models are cleared; segment lists stay until removeSegments is called for each
        // task.
        this.models.clear();
    }

    public void putModel(FileDownloadModel fileDownloadModel) {
        this.models.put(fileDownloadModel.getId(), fileDownloadModel);
    }

    @Override
    public boolean remove(int taskId) {
        this.models.remove(taskId);
        // Always reports true, whether or not a model was stored under the id.
        return true;
    }

    public class EmptyModelListener
    implements ModelListener {
        @Override
        public void onModelRemoved(FileDownloadModel fileDownloadModel) {
        }

        @Override
        public void onFinished() {
        }

        @Override
        public void onModelChanged(int taskId, FileDownloadModel fileDownloadModel) {
        }

        @Override
        public void onModelUpdated(FileDownloadModel fileDownloadModel) {
        }

        @Override
        public Iterator<FileDownloadModel> iterator() {
            // Each call returns a new iterator that is empty from the start.
            return new EmptyModelIterator();
        }
    }

    public class EmptyModelIterator
    implements Iterator<FileDownloadModel> {
        @Override
        public void remove() {
        }

        @Override
        public boolean hasNext() {
            return false;
        }

        @Override
        public FileDownloadModel next() {
            // Returns null rather than throwing, but hasNext never lets a standard loop reach
            // this.
            return null;
        }
    }
}
