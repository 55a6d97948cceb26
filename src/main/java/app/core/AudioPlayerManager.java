/*
 * A process-wide singleton plays audio two ways: a lazily made MediaPlayer that setSource resets,
 * loads and prepares asynchronously, and a lazily made AudioTrack that playPcm feeds from a file
 * on a worker thread. Both report the end through notifyFinish, which posts to the main thread.
 * The volatile pcmThread is the hand-off between threads: clearing or replacing it tells a running
 * reader to stop. release frees both players, and later calls make them again.
 */
package app.core;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The one player of the recorder screens: a MediaPlayer for uploaded recordings (mp3 by URL or
 * file), and an AudioTrack for the raw PCM that the recorder's files decode to (16 kHz, mono,
 * 16 bit). The listener hears when either reaches the end.
 */
public class AudioPlayerManager {
    private static final String TAG = "AudioPlayerManager";
    private static final int PCM_RATE = 16000;

    /**
     * It is made on the first getInstance; the synchronized getter keeps two threads from making
     * two instances.
     */
    private static AudioPlayerManager instance;

    public interface PlaybackListener {
        void onFinish();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private AudioTrack pcmPlayer;
    /**
     * It is volatile so the worker sees at once when stopPcm clears it or playPcm replaces it.
     */
    private volatile Thread pcmThread;
    private PlaybackListener listener;

    public static synchronized AudioPlayerManager getInstance() {
        if (instance == null) {
            instance = new AudioPlayerManager();
        }
        return instance;
    }

    public synchronized MediaPlayer getMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(mp -> notifyFinish());
        }
        return mediaPlayer;
    }

    public void setPlaybackListener(PlaybackListener listener) {
        this.listener = listener;
    }

    /**
     * Loads the recording at url (http or file) and prepares it in the background.
     */
    public void setSource(String url) {
        MediaPlayer player = getMediaPlayer();
        try {
            // The reset comes first because setDataSource throws on a player that already holds a
            // source.
            player.reset();
            player.setDataSource(url);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            // Failures are only logged, so the caller gets no error.
            Logger2.error(TAG, e, "can't play %s", url);
        }
    }

    public synchronized void initPcmPlayer() {
        if (pcmPlayer == null) {
            // getMinBufferSize can return a negative error code; the Math.max keeps the buffer at
            // 4096 bytes or more.
            int bufferSize = AudioTrack.getMinBufferSize(PCM_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
            pcmPlayer = new AudioTrack(AudioManager.STREAM_MUSIC, PCM_RATE, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(bufferSize, 4096), AudioTrack.MODE_STREAM);
        }
    }

    /**
     * Streams the PCM file at path to the speaker on its own thread.
     */
    public void playPcm(Context context, final String path) {
        initPcmPlayer();
        // Clearing pcmThread makes any earlier worker leave its loop before the new thread takes
        // over the shared track.
        stopPcm();
        // The track is captured here, so the worker keeps its track even if release later nulls
        // the field.
        final AudioTrack track = pcmPlayer;
        Thread thread = new Thread(() -> {
            boolean whole = false;
            try (InputStream in = new FileInputStream(path)) {
                track.play();
                byte[] buffer = new byte[4096];
                int read;
                while (pcmThread == Thread.currentThread() && (read = in.read(buffer)) > 0) {
                    track.write(buffer, 0, read);
                }
                // This is true only when reading hit end of file while this thread was still
                // current; a stopped, replaced or failed stream reports no finish.
                whole = pcmThread == Thread.currentThread();
            } catch (IOException | IllegalStateException e) {
                Logger2.error(TAG, e, "can't play %s", path);
            }
            if (whole) {
                track.stop();
                notifyFinish();
            }
        }, TAG);
        // The field is set before start so the first loop check already sees this thread as
        // current.
        pcmThread = thread;
        thread.start();
    }

    public void stopPcm() {
        pcmThread = null;
        if (pcmPlayer != null && pcmPlayer.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
            pcmPlayer.stop();
        }
    }

    public synchronized void release() {
        // The worker is told to stop before its track is released.
        stopPcm();
        if (pcmPlayer != null) {
            pcmPlayer.release();
            pcmPlayer = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        listener = null;
    }

    private void notifyFinish() {
        mainHandler.post(() -> {
            // The listener is read when the post runs, so a finish posted before release finds
            // null and is dropped.
            if (listener != null) {
                listener.onFinish();
            }
        });
    }
}
