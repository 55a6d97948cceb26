/*
 * Drives a single MediaPlayer, handed in through onPrepared, as a small state machine guarded by
 * stateLock: none, prepared, playing, paused. Playback is tied to audio focus. play requests focus
 * before starting, a focus loss pauses and marks resumeOnFocus so that a later gain restarts
 * playback, and release or stop abandon focus and free the player. Readiness, completion and fatal
 * errors are reported through PlaybackCallback.
 */
package app.core

import android.annotation.TargetApi
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.AudioManager.OnAudioFocusChangeListener
import android.media.MediaPlayer
import android.os.Build

class AudioPlayer// 需要监听的音频状态
    : MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
    MediaPlayer.OnErrorListener, OnAudioFocusChangeListener {

    interface PlaybackCallback {
        fun onReady()
        fun onFinished()
        fun onFatalError()
    }

    // Resolved on first use, so the app context only has to be ready when focus is first requested
    // or abandoned.
    private val audioManager by lazy {
        AudioManagerProvider()
    }

    private var mediaPlayer: MediaPlayer? = null

    private var callback: PlaybackCallback? = null

    private val stateLock = Any()

    private val durationMs: Long

    private var audioAttributes: AudioAttributes? = null

    private var audioFocusRequest: AudioFocusRequest? = null

    // True when a focus gain should restart playback; play sets it, pause and stop clear it, and a
    // focus loss sets it again after pausing.
    private var resumeOnFocus: Boolean = false

    // 当前播放状态
    @Volatile
    private var playbackState: Int = AudioPlayer.PLAYBACK_STATE_NONE

    val isPlaying: Boolean
        get() = playbackState == AudioPlayer.PLAYBACK_STATE_PLAYING

    init {
        var duration = -1L
        try {
            Logger3.debug(TAG, "duration ${mediaPlayer?.duration}")
            duration = mediaPlayer?.duration?.toLong() ?: -1
        } catch (ignore: IllegalStateException) {
        }
        durationMs = duration
    }

    fun abandonFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            abandonFocusRequest()
        } else {
            abandonLegacyFocus()
        }
    }

    @TargetApi(26)
    fun abandonFocusRequest() {
        audioFocusRequest?.let {
            audioManager.abandonAudioFocusRequest(it)
        }
    }

    fun abandonLegacyFocus() {
        audioManager.abandonAudioFocus(this)
    }

    // Built once and reused; requestFocusRequest relies on it being non-null before its builder
    // reads it.
    fun ensureAudioAttributes() {
        if (audioAttributes == null) {
            audioAttributes = AudioAttributes.Builder()
                .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .build()
        }
    }

    // Only a playing player is paused, but resumeOnFocus is cleared in every state, so a later
    // focus gain does not undo a user pause.
    fun pause() {
        synchronized(stateLock) {
            when (playbackState) {
                PLAYBACK_STATE_PLAYING -> {
                    Logger3.debug(TAG, "pause")
                    mediaPlayer?.pause()
                    playbackState = PLAYBACK_STATE_PAUSED
                }
            }
            resumeOnFocus = false
        }
    }


    // Runs from prepared, playing or paused, because those constants are all at least PREPARED; in
    // none it does nothing. Focus is requested each time before start(), and the request's result
    // is not consulted.
    fun play() {
        synchronized(stateLock) {
            when {
                playbackState >= PLAYBACK_STATE_PREPARED -> {
                    Logger3.debug(TAG, "play")
                    resumeOnFocus = true
                    requestFocus()
                    mediaPlayer?.start()
                    playbackState = PLAYBACK_STATE_PLAYING
                }
            }
        }
    }

    // Focus is abandoned in every state, but the player is released only when one was prepared,
    // which returns the state to none.
    fun release() {
        // 清理相关资源
        synchronized(stateLock) {
            abandonFocus()
            when {
                playbackState > PLAYBACK_STATE_NONE -> {
                    mediaPlayer?.release()
                    mediaPlayer = null
                    playbackState = PLAYBACK_STATE_NONE
                }
            }
        }
    }

    fun requestFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            requestFocusRequest()
        } else {
            requestLegacyFocus()
        }
    }

    @TargetApi(26)
    fun requestFocusRequest() {
        ensureAudioAttributes()
        if (audioFocusRequest == null) {
            // Built once with transient gain and delayed gain accepted, so a delayed grant later
            // arrives as AUDIOFOCUS_GAIN in onAudioFocusChange.
            audioFocusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                .setAcceptsDelayedFocusGain(true)
                .setAudioAttributes(audioAttributes!!)
                .setOnAudioFocusChangeListener(this)
                .build()
        }
        audioFocusRequest?.let {
            audioManager.requestAudioFocus(it)
        }
    }

    // Before API 26 the listener itself identifies the focus holder, and this call asks for
    // exclusive transient gain on the music stream.
    fun requestLegacyFocus() {
        audioManager.requestAudioFocus(
            this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE
        )
    }

    fun setCallback(callback: PlaybackCallback?) {
        this.callback = callback
    }

    fun stop() {
        synchronized(stateLock) {
            release()
            resumeOnFocus = false
        }
    }

    // Runs outside stateLock, because play and pause take the lock themselves. play and pause each
    // rewrite resumeOnFocus, so the flag is set after them. Other changes, such as a duckable
    // loss, are ignored.
    override fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                if (!isPlaying && resumeOnFocus) {
                    play()
                    resumeOnFocus = false
                }
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT, AudioManager.AUDIOFOCUS_LOSS -> {
                if (isPlaying) {
                    pause()
                    resumeOnFocus = true
                }
            }
        }
    }

    // The player is released before onFinished runs, so the callback sees the state as none.
    override fun onCompletion(player: MediaPlayer?) {
        Logger3.debug(TAG, "onCompletion")
        stop()
        callback?.onFinished()
    }

    // Only a died media server is handled here: the player is freed, onFatalError fires and true
    // is returned. Other errors return false, which makes MediaPlayer go on to call onCompletion,
    // so they end in stop and onFinished.
    override fun onError(player: MediaPlayer?, what: Int, extra: Int): Boolean {
        Logger3.warn(TAG, "onError $what")
        when (what) {
            MediaPlayer.MEDIA_ERROR_SERVER_DIED -> {
                release()
                callback?.onFatalError()
                return true
            }
            else -> {
            }
        }
        return false
    }

    // 当前可以进行播放了
    override fun onPrepared(player: MediaPlayer?) {
        Logger3.debug(TAG, "onPrepared")
        if (player != null) {
            mediaPlayer = player
        }
        // Marking the player prepared first lets the following play() pass its state check and
        // start at once, before onReady is reported.
        playbackState = PLAYBACK_STATE_PREPARED
        play()
        callback?.onReady()
    }

    companion object {
        private const val TAG = "AudioPlayer"

        // 未开始
        private const val PLAYBACK_STATE_NONE = 0

        // 准备好
        private const val PLAYBACK_STATE_PREPARED = 2

        // 播放中
        private const val PLAYBACK_STATE_PLAYING = 3

        // 暂停
        private const val PLAYBACK_STATE_PAUSED = 4
    }
}
