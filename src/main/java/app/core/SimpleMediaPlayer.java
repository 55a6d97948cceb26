/*
 * Plays audio from a URL through one MediaPlayer, keeping downloaded files in an ACache directory.
 * init must run before playUrl, since it creates the player and the cache. playUrl either plays a
 * cached file directly or downloads it with FileDownloader and then plays it. The player starts
 * itself once prepared. listener.onFinished fires when playback completes, when the URL is null,
 * and when a download or data-source step fails.
 */
package app.core;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.File;

public class SimpleMediaPlayer {

    public Context context;
    public String cacheDirPath;

    public MediaPlayer player;
    public ACache cache;

    public interface OnFinishedListener {
        void onFinished();
    }

    public OnFinishedListener listener;

    public SimpleMediaPlayer(Context context, OnFinishedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public MediaPlayer getPlayer() {
        return player;
    }

    public void init() {
        player = new MediaPlayer();
        cache = ACache.get(context, "ACache/media_player_cache_dir");
        cacheDirPath = cache.getCacheDirPath();

        // Playback starts from the prepared callback because prepareAsync returns before the
        // player is ready.
        player.setOnPreparedListener(MediaPlayer::start);
        player.setOnCompletionListener(mp -> onPlayFinished(mp));
        player.setOnErrorListener((mp, what, extra) -> onError(mp,what,extra));
    }

    /**
     * Exceptions from stop or release, including a null player when init never ran, are logged and
     * not rethrown.
     */
    public void release() {
        try {
            player.stop();
            player.release();
        } catch (Exception e) {
            Logger2.error("SimpleMediaPlayer", "onDestroy: ", e);
        }
    }

    public void playUrl(String url) {
		Logger2.info("SimpleMediaPlayer", "playUrl: " + url);
		if(url == null){
			listener.onFinished();
			return;
		}

        // stopPlaying halts any current track, then reset returns the player to idle so
        // setDataSource is allowed for the new URL.
        stopPlaying();
		player.reset();

        File file = cache.getFile(url);
        if (file == null) {
            // 如果没有缓存, 先下载, 再播放
            FileDownloader.setup(context);
            FileDownloader.getImpl()
                    .create(url)
                    .setPath(cacheDirPath, true)
                    .setListener(new NoopListener() {
                        @Override
                        public void completed(BaseDownloadTask task) {
                            super.completed(task);
                            // The downloaded file is put in the cache and played from the cache's
                            // path. If the target file does not exist, nothing is played and the
                            // listener is not called.
                            File file = new File(task.getTargetFilePath());
                            if (file.exists()) {
                                cache.put(url, file);
                                try {
                                    player.setDataSource(cache.getFile(url).getPath());
                                    player.prepareAsync();
                                } catch (Exception e) {
                                    listener.onFinished();
                                    Logger2.error("SimpleMediaPlayer", "completed: ", e);
                                }
                            }
                        }

                        @Override
                        public void error(BaseDownloadTask task, Throwable throwable) {
                            super.error(task, throwable);
                            listener.onFinished();
                            Logger2.error("SimpleMediaPlayer", "error: ", throwable);
                        }
                    }).start();
        } else {
            // 直接播放
            try {
                player.setDataSource(file.getPath());
                player.prepareAsync();
            } catch (Exception e) {
                listener.onFinished();
                // file.delete() runs while the log arguments are built, so the cached file is
                // removed whenever setting it as the data source fails.
                Logger2.errorFormat("SimpleMediaPlayer",
                        "playUrl: error file: %s, delete %b", e, file, file.delete());
            }
        }
    }

    public void stopPlaying() {
        try {
            if (player.isPlaying()) {
                player.stop();
            }
        } catch (Exception e) {
            Logger2.error("SimpleMediaPlayer", "stopPlay: ", e);
        }
    }

    private void onPlayFinished(MediaPlayer mp) {
        Logger2.info("SimpleMediaPlayer", "onPlayFinished: ");
        listener.onFinished();
    }
    
    /**
     * Returning true marks the error as handled, so MediaPlayer does not go on to call the
     * completion listener and onFinished is not called for playback errors.
     */
    public static boolean onError(MediaPlayer mp, int what, int extra) {
        Logger2.warn("SimpleMediaPlayer", "onError: %d, %d", what, extra);
        return true;
    }
}
