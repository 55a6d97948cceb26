/*
 * Single process-wide entry point for download operations: init, status, running check, start and
 * connection check each forward unchanged to one delegate, which is LocalDownloadService when
 * DownloadConfig's useLocalService is set and RemoteDownloadService otherwise. getDownloadManager
 * exposes that delegate as a service listener only in the local case.
 */
package app.core;

import android.content.Context;

import com.liulishuo.filedownloader.model.FileDownloadHeader;

public class DownloadServiceManager implements DownloadServiceDelegate {

    public final DownloadServiceDelegate delegate;

    /** Returns the delegate as a service listener when it is one, else null. */
    public static FileDownloadBinder.ServiceListener getDownloadManager(){
        if (getInstance().delegate instanceof LocalDownloadService){
            return (FileDownloadBinder.ServiceListener) getInstance().delegate;
        }else
            return null;
    }

    public static DownloadServiceManager getInstance() {
        return DownloadServiceManager.InstanceHolder.getInstance();
    }

    private DownloadServiceManager() {
        // The flag is read once here; a later change to useLocalService does not replace the
        // delegate of the existing singleton.
        delegate = (DownloadConfig.getInstance().useLocalService ? new LocalDownloadService() : new RemoteDownloadService());
    }

    @Override
    public void init(Context context) {
        delegate.init(context);
    }

    @Override
    public byte getStatus(final int downloadId) {
        return delegate.getStatus(downloadId);
    }

    @Override
    public boolean isDownloading(final int downloadId) {
        return delegate.isDownloading( downloadId);
    }

    @Override
    public boolean startDownload(String url, String path, boolean pathAsDirectory, int callbackProgressTimes, int callbackProgressMinInterval, int autoRetryTimes, boolean forceReDownload, FileDownloadHeader headers, boolean isWifiRequired) {
        return delegate.startDownload(url, path, pathAsDirectory, callbackProgressTimes, callbackProgressMinInterval, autoRetryTimes, forceReDownload, headers, isWifiRequired);
    }

    @Override
    public boolean isConnected() {
        return delegate.isConnected();
    }

    /**
     * The JVM initializes this holder, and so builds INSTANCE, on first use and only once across
     * threads, giving lazy creation without locking.
     */
    public static final class InstanceHolder {
        public static final DownloadServiceManager INSTANCE =
                new DownloadServiceManager();
        public static DownloadServiceManager getInstance() {
            return DownloadServiceManager.InstanceHolder.INSTANCE;
        }
    }

}
