package app.core

/**
 * A recorder as the voice assistant drives it, in the shape of the platform's AudioRecord: its
 * source, buffer size and state, reads, and start, stop and release.
 */
interface AudioRecord {
    fun getSourceType(): Int

    fun getBufferSize(): Int

    fun getState(): Int

    fun read(audioData: ByteArray, offsetInBytes: Int, sizeInBytes: Int): Int

    fun release()

    fun startRecording()

    fun stop()
}
