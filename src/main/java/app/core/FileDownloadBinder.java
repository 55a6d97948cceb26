/*
 * Exposes a download engine through the IPC stub and the service lifecycle. Each query or command
 * goes straight to DownloadEngine, and its result comes back unchanged. Foreground calls go to the
 * owning FileDownloadService, which is held weakly so this binder does not keep it alive.
 * onStartCommand registers this binder with the manager from FileDownloadFacade, and onDestroy
 * releases that manager.
 */
package app.core;

import android.app.Notification;
import android.content.Intent;
import android.os.IBinder;

import com.liulishuo.filedownloader.model.FileDownloadHeader;
import com.liulishuo.filedownloader.services.FileDownloadService;

import java.lang.ref.WeakReference;

public class FileDownloadBinder extends FileDownloadIpcService.Stub implements FileDownloadServiceHandler {

    /**
     * The service may be gone; the foreground methods then do nothing.
     */
    public final WeakReference<FileDownloadService> serviceRef;
    public final DownloadEngine downloadEngine;

    public FileDownloadBinder(WeakReference<FileDownloadService> serviceWeakReference,
                       DownloadEngine downloadEngine) {
        this.serviceRef = serviceWeakReference;
        this.downloadEngine = downloadEngine;
    }

    @Override
    public byte getStatus(int id) {
        return downloadEngine.getStatus(id);
    }

    @Override
    public boolean checkDownloading(String url, String path) {
        return downloadEngine.isDownloading(url, path);
    }

    @Override
    public boolean pause(int id) {
        return downloadEngine.pause(id);
    }

    @Override
    public long getSoFar(int id) {
        return downloadEngine.getSoFar(id);
    }

    @Override
    public long getTotal(int id) {
        return downloadEngine.getTotal(id);
    }

    @Override
    public boolean clearTaskData(int id) {
        return downloadEngine.clearTaskData(id);
    }

    @Override
    public boolean setMaxNetworkThreadCount(int count) {
        return downloadEngine.setMaxNetworkThreadCount(count);
    }

    @Override
    public void pauseAllTasks() {
        downloadEngine.pauseAll();
    }

    @Override
    public void unregisterCallback(FileDownloadIpcCallback clearListener) {

    }

    @Override
    public void registerCallback(FileDownloadIpcCallback clearListener) {

    }

    @Override
    public void startForeground(int id, Notification notification) {
        if (serviceRef != null && serviceRef.get() != null) {
            serviceRef.get().startForeground(id, notification);
        }
    }

    @Override
    public void stopForeground(boolean removeNotification) {
        if (serviceRef != null && serviceRef.get() != null) {
            serviceRef.get().stopForeground(removeNotification);
        }
    }

    @Override
    public boolean isIdle() {
        return downloadEngine.isIdle();
    }

    @Override
    public void start(String url, String path, boolean pathAsDirectory,
                  int callbackProgressTimes, int autoRetryTimes, int flowType,
                  boolean forceReDownload, FileDownloadHeader header, boolean isWifiRequired) {
        downloadEngine.start(url, path, pathAsDirectory,
                callbackProgressTimes, autoRetryTimes, flowType,
                forceReDownload, header, isWifiRequired);
    }

    @Override
    public void clearAllTaskData() {
        downloadEngine.clearAllTaskData();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Releases the manager from FileDownloadFacade. The engine and the service reference are left
     * as they are.
     */
    @Override
    public void onDestroy() {
        FileDownloadFacade.getDownloadManager().release();
    }

    /**
     * Runs on every start command, so the manager can receive register several times for this
     * binder.
     */
    @Override
    public void onStartCommand(Intent intent, int flags, int startId) {
        FileDownloadFacade.getDownloadManager().register(this);
    }

    /**
     * Callback pair matching the register and release calls made from onStartCommand and
     * onDestroy.
     */
    public interface ServiceListener {

        void register(FileDownloadBinder binder);

        void release();
    }
}
