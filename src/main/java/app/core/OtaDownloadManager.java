/*
 * Downloads a firmware file into the app's files directory, then pushes it to a pen through
 * BleDeviceManager, reporting each stage to a Handler as message codes. start builds the HTTP
 * service and then either downloads or, when DownloadInfo already shows a complete file, goes
 * straight to syncOtaPackageToVoicePen. startDownload requests the bytes from readLength onward
 * and writes the body to the save path. When the download completes it starts the sync, which
 * waits one second before calling pushOtaPackage. onProgress keeps the shared DownloadInfo counts
 * up to date and forwards them to the listener. setHandler must be called before start, because
 * every stage sends to handler without a null check.
 */
package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.tinnotech.penblesdk.Constants.OtaPushError;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 文件下载。
 */
public class OtaDownloadManager implements ProgressListener {

     /**
      * State shared by a download and its push: the save path, the URL, the service, and the read
      * and total byte counts that decide whether a request resumes or is skipped.
      */
     public DownloadInfo downloadInfo = new DownloadInfo();

     public OnDownloadProgressListener listener;

    public interface OnDownloadProgressListener {

        /**
         * 进度改变
         * @param currentRead 已经读取的数量
         * @param contentLength 文件总数量
         * @param done 是否读取结束
         */
         void onProgress(long currentRead, long contentLength, boolean done);
     }

     /**
      * Created by the first call to start and stored in downloadInfo; later calls to start reuse
      * the stored service.
      */
     public DownloadService api;
     /**
      * Subscription of the running download, kept so that cancel can unsubscribe it.
      */
     public rx.Subscription subscription;
     /**
     * 接收下载与同步状态消息的 handler
     */
    public Handler handler;

    /**
     * 同步进度100%的消息
     */
    private final static int SYNC_OTA_TO_PEN_FINISH = 104;

    /**
     * 同步进度中的消息
     */
    private final static int SYNC_OTA_TO_PEN_PROGRESS = 101;

     /**
      * The instance is built the first time getInstance is called, and AppContext must return a
      * context at that point.
      */
     public static class InstanceHolder {
         public static OtaDownloadManager INSTANCE = new OtaDownloadManager();
         public static OtaDownloadManager getInstance(){
             return INSTANCE;
         }
     }

     public static OtaDownloadManager getInstance(){
         return InstanceHolder.getInstance();
     }

     public OtaDownloadManager() {
         Context context = AppContext.getContext();
         // Every download and every push uses this one fixed path.
         String path = new File(context.getFilesDir(),"OTA.BIN").getAbsolutePath();
         Logger2.debugFormat("DownloadManager", "save path: %s",path);
         downloadInfo.setSavePath(path);
     }

     /**
      * Runs on the io scheduler inside the download chain. The IOException is rethrown as a
      * RuntimeException so that it ends the stream and reaches the subscriber's onError.
      */
     private DownloadInfo writeToFile(ResponseBody body) {
         try {
             FileUtils.writeFile(body, new File(downloadInfo.getSavePath()),
                     downloadInfo);
             Logger2.debug("DownloadManager", "写入文件");
         } catch (IOException e) {
             Logger2.info("异常:", e.toString());
             throw new RuntimeException(e);
         }
         return downloadInfo;
     }

     public final void startDownload(final String targetVersion, final String currentVersion){
         Logger2.debugFormat("DownloadManager", "downLoad, targetVersion: %s,  currentVersion : %s",targetVersion,  currentVersion);
         // Code 105 is sent before the request starts; code 106 is sent from onError below.
         handler.sendEmptyMessage(105);
         // The Range header bytes=N- asks only for data from the current readLength onward.
         // Example: after 400 bytes have been saved, it sends bytes=400-.
         subscription = api.downloadFile("bytes=" + downloadInfo.getReadLength() + "-", downloadInfo.getUrl())
                 .subscribeOn(ThreadSchedulers.io())
                 .unsubscribeOn(ThreadSchedulers.io())
                 .retryWhen(new RetryWithDelay(3, 1000))
                 .map(body -> writeToFile(body))
                 .observeOn(SchedulerHolder.getScheduler())
                 .subscribe(new rx.Subscriber<DownloadInfo>() {
                     @Override
                     public void onNext(DownloadInfo downloadInfo) {
                         Logger2.verboseFormat("DownloadManager", "下载onNext downloadInfo = %s", downloadInfo);
                     }

                     @Override
                     public void onCompleted() {

                         Logger2.info("DownloadManager", "下载 onCompleted");
                         // The push starts only after the stream completes, so the file has been
                         // written in full first.
                         syncOtaPackageToVoicePen(targetVersion, currentVersion);
                     }

                     @Override
                     public void onError(Throwable e) {
                         handler.sendEmptyMessage(106);
                         Logger2.info("DownloadManager", "下载 onError" + e.toString());
                     }
                 });
    }

    public void cancel(){
         if(subscription != null){
             subscription.unsubscribe();
         }
     }

    @Override
    public void onProgress(final long read, long contentLength, final boolean done) {
        Logger2.debug("DownloadManager","read = "+read + "contentLength = "+contentLength);
        if(downloadInfo.getContentLength() > contentLength){
            downloadInfo.setReadLength(read + (downloadInfo.getContentLength() - contentLength));
        } else {
            downloadInfo.setContentLength(contentLength);
            downloadInfo.setReadLength(read);
        }
//        notifyProgress 回调通知监听者下载进度。
        rx.Observable.just(1)
            .observeOn(SchedulerHolder.getScheduler())

            .subscribe(integer -> notifyProgress(done, integer));
    }

     private void notifyProgress(final boolean done, Integer integer) {
         if (null != listener) {
             listener.onProgress(downloadInfo.getReadLength(), downloadInfo.getContentLength(), done);
         }
     }

     public void setOnDownloadProgressListener(OnDownloadProgressListener listener) {
         this.listener = listener;
     }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Sends code 107, then waits one second on the handler's thread before starting the push. The
     * lambda passes the versions in pushOtaPackage's parameter order, with currentVersion first.
     */
    public final void syncOtaPackageToVoicePen(final String targetVersion, final String currentVersion) {
        handler.sendEmptyMessage(107);
        Logger2.debugFormat("DownloadManager", "syncOtaPackageToVoicePen, targetVersion: %s,  currentVersion : %s", targetVersion, currentVersion);
        handler.postDelayed(() -> pushOtaPackage(currentVersion, targetVersion), 1000);
    }

    /**
     * Builds the callback that turns push events into handler messages: 103 on error, 101 with
     * progress text, 102 with speeds, and 104 when done.
     */
    private void pushOtaPackage(String currentVersion, String targetVersion) {
        final OtaPushListener listener = new OtaPushListener() {
            public long maxProgressTime;
            public Message msg;
            @Override
            public void onError(OtaPushError otaPushError) {
                Logger2.info("DownloadManager", "otaPushError: " + otaPushError);

                handler.sendEmptyMessage(103);
            }

            @Override
            public void onProgress(double progress) {
                Logger2.debug("DownloadManager", "otaPushProgress: " + progress);
                // 统计时间
                if (progress == 0) {
                    // Start time for the speed figure, set only when progress is exactly 0.
                    maxProgressTime = System.currentTimeMillis();
                } else if (progress == 100) {
                    // Example: a 512 KB file with a costTime of 4000 ms gives 512 / 4 = 128 KB/s.
                    // The elapsed milliseconds format as 00:00:04.000 because the formatter uses
                    // GMT, so no local offset is added.
                    long costTime = System.currentTimeMillis() - maxProgressTime;
                    SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss.SSS"
                            , Locale.getDefault());
                    format.setTimeZone(TimeZone.getTimeZone("GMT+0"));
                    double speedKBPS = new File(downloadInfo.getSavePath()).length() / ((double) 1024) / (costTime / ((double) 1000));
                    Logger2.debugFormat("DownloadManager", "推送OTA升级包，总耗时：%s 传输速度(kb/s)：%.5f", format.format(costTime), speedKBPS);
                    // Zeroing readLength makes the next start download again instead of skipping
                    // straight to a push.
                    downloadInfo.setReadLength(0);
                    // At 100 the finish code is sent after a one-second delay; onComplete also
                    // sends it, with no delay.
                    handler.sendEmptyMessageDelayed(SYNC_OTA_TO_PEN_FINISH,1000);
                }
                // Every progress value, including 0 and 100, is also sent as code 101 with the
                // value in text.
                msg = handler.obtainMessage();
                msg.what = SYNC_OTA_TO_PEN_PROGRESS;
                msg.obj = String.format(Locale.getDefault(), "推送OTA升级包%.5f",
                        progress);
                handler.sendMessage(msg);
            }

            /***
             * 推送成功
             */
            @Override
            public void onComplete() {
                Logger2.info("DownloadManager", "otaPushFinish");
                downloadInfo.setReadLength(0);
                handler.sendEmptyMessage(SYNC_OTA_TO_PEN_FINISH);
            }

            /**
             * 实时传输速度
             *
             * @param instantSpeed kb/s
             * @param averageSpeed kb/s
             */
            @Override
            public void onPositionUpdate(double instantSpeed, double averageSpeed) {
                msg = handler.obtainMessage();
                msg.what = 102;
                msg.obj = String.format(Locale.getDefault(), "%.5f KB/s,Avg:%.5f"
                                + "KB/s", instantSpeed
                        , averageSpeed);
                handler.sendMessage(msg);
            }
        };
        // Pushes the file at the save path; results come back only through the listener above.
        BleDeviceManager.getInstance().pushOta(downloadInfo.getSavePath(), currentVersion, targetVersion, listener);
    }

    /**
     * 准备下载
     * @param url 文件的路径
     * @param targetVersion 需要同步到笔上的固件的版本
     * @param currentVersion 当期笔上的固件的版本
     */
    public void start(String url, final String targetVersion, final String
            currentVersion) {
          // The URL is stored before the service is built, because startDownload reads it from
          // downloadInfo.
          downloadInfo.setUrl(url);
         Logger2.debugFormat("DownloadManager","targetVersion: %s,  currentVersion : %s",targetVersion, currentVersion);
         // The interceptor receives this manager as its ProgressListener.
         AuthInterceptor interceptor = new AuthInterceptor(this);
         OkHttpClient.Builder builder = new OkHttpClient.Builder();
         // 设置8 秒钟超时时间
         builder.connectTimeout(8,TimeUnit.SECONDS);
         builder.addInterceptor(interceptor);

        Retrofit retrofit = new Retrofit.Builder()
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(UrlUtils.getBaseUrl(url))
                .build();
          // Only the first call uses the service from the Retrofit built above. Later calls take
          // the service stored in downloadInfo, so a client or base URL built on a later call is
          // not used.
          if(api==null){
              api = retrofit.create(DownloadService.class);
              downloadInfo.setService(api);
          } else {
              api =downloadInfo.getService();
          }
         // Skips the download when the saved bytes reach a known total. The contentLength > 0 test
         // stops a fresh state, where both counts are 0, from counting as complete.
         if(downloadInfo.getReadLength()>=downloadInfo.getContentLength()&&downloadInfo.getContentLength()>0){
            Logger2.debug("DownloadManager", "下载过了，忽略");
            syncOtaPackageToVoicePen(targetVersion, currentVersion);
         } else {
           startDownload(targetVersion, currentVersion);
         }
     }
}
