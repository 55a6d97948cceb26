/*
 * Plays short raw tone resources through a single MediaPlayer kept in mediaPlayer. Each new play
 * first stops and releases the previous player, and stopPlayer can also be called on its own. When
 * a headset is connected and a device session is active, the tone goes to the stream chosen by
 * AudioStreamUtils, set to 80% of that stream's maximum volume. Otherwise it plays on the music
 * stream at the current volume.
 */
package com.torsazo.ticpod.ui.tools.ai.translate.module

import android.app.Application
import android.content.ContentResolver
import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import app.core.AppContext
import app.core.AudioStreamUtils
import app.core.DeviceSession
import app.core.HeadsetStateUtils
import app.core.Logger2

class ToneModule {
    private val app: Application = AppContext.getApplication()
    private var mediaPlayer: MediaPlayer? = null
    private val audioManager: AudioManager by lazy {
        app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    /**
     * Plays the given raw tone resource, stopping any tone that is still playing.
     */
    fun playStartEffects(resId: Int, completeListener: MediaPlayer.OnCompletionListener) {
        try {
            stopPlayer()
            val mediaPlayer = MediaPlayer()
            mediaPlayer.setDataSource(app, Uri.parse(RESOURCE_BASE_URI + resId))
            var streamType: Int = AudioManager.STREAM_MUSIC
            if (HeadsetStateUtils.isHeadsetConnected()
                && DeviceSession.getInstance().isConnected()
            ) {
                streamType = AudioStreamUtils.getStreamType()
                val maxVolume = audioManager.getStreamMaxVolume(streamType)
                // The conversion truncates toward zero, so a maximum of 15 gives 12.
                val currentVolume = (maxVolume * 0.8).toInt()
                audioManager.setStreamVolume(streamType, currentVolume, 0)
            }
            mediaPlayer.setAudioStreamType(streamType)
            mediaPlayer.setOnCompletionListener(completeListener)
            mediaPlayer.setOnPreparedListener { player -> startPlayback(player) }
            // Preparation is asynchronous, and playback starts in the prepared callback. The
            // player is stored straight away so that stopPlayer can release it even before it has
            // started.
            mediaPlayer.prepareAsync()
            this.mediaPlayer = mediaPlayer
        } catch (e: Exception) {
            // Any failure here is only logged, not rethrown to the caller.
            Logger2.error("ToneModule", "playStartEffects", e)
        }
    }

    fun stopPlayer() {
        mediaPlayer?.let {
            try {
                it.stop()
            } catch (e: IllegalStateException) {
                // Still preparing or in the error state; release below frees it all the same.
            }
            it.release()
        }
        mediaPlayer = null
    }

    companion object {
        private val RESOURCE_BASE_URI = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                AppContext.getApplication().packageName + "/"
        /**
         * Starts media player playback once it is prepared.
         */
        private fun startPlayback(player: MediaPlayer) {
            player.start()
        }
    }
}
