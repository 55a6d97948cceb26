/*
 * Plays 16-bit stereo PCM at 8000 Hz through a streaming AudioTrack built in the constructor with
 * a fresh session id. run starts playback and enables writes. writePcm drops data until then.
 * release stops the track if it is playing and then frees it.
 */
package app.core

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack

class PcmPlayer21(
    context: Context,
    streamType: Int
) : Runnable {
    
    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    /**
     * The buffer size is computed for the same rate, channels and encoding as the format below, so
     * changing one without the other mismatches the track.
     */
    private val minBufferSize = AudioTrack.getMinBufferSize(
        8000,
        AudioFormat.CHANNEL_OUT_STEREO,
        AudioFormat.ENCODING_PCM_16BIT
    )
    private val attributes = AudioAttributes.Builder().setLegacyStreamType(streamType).build()
    private val format = AudioFormat.Builder()
        .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
        .setSampleRate(8000)
        .setChannelMask(AudioFormat.CHANNEL_OUT_STEREO)
        .build()
    private val sessionId = audioManager.generateAudioSessionId()
    private val track = AudioTrack(attributes, format, minBufferSize, AudioTrack.MODE_STREAM, sessionId)
    /**
     * The playing flag gates writePcm and decides whether release must stop the track first.
     */
    private var playing = false
    val isPlaying: Boolean
        get() = playing

    override fun run() {
        track.play()
        playing = true
    }

    /**
     * The track is released, and stopped first if run started it; a second call does nothing.
     */
    fun release() {
        if (playing) {
            playing = false
            track.stop()
        }
        track.release()
    }

    fun writePcm(data: ShortArray) {
        if (!playing) return
        // The samples are interleaved left and right for stereo. In stream mode this write blocks
        // until the samples are queued.
        track.write(data, 0, data.size)
    }

}
