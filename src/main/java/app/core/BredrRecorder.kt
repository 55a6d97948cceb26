/*
 * Adapts an AudioStream to the AudioRecord interface. Reads pass straight through to the stream.
 * startRecording, stop and release only toggle two volatile flags and never touch the stream.
 */
package app.core

class BREDRProxyRecord(
    private val dataStream: AudioStream
) : AudioRecord {

    @Volatile
    private var isRecording = false

    @Volatile
    private var stopped = false

    /**
     * The source type, buffer size and state are fixed constants, whatever the stream holds.
     */
    override fun getSourceType(): Int = 3

    override fun getBufferSize(): Int = 640

    override fun getState(): Int = 1

    override fun read(audioData: ByteArray, offsetInBytes: Int, sizeInBytes: Int): Int =
        dataStream.read(audioData, offsetInBytes, sizeInBytes)

    override fun release() {
        Logger3.debug("BREDRProxyRecord", "release")
        stopped = false
        isRecording = false
    }

    override fun startRecording() {
        if (isRecording) return
        isRecording = true
        stopped = false
    }

    override fun stop() {
        if (isRecording && !stopped) {
            stopped = true
            isRecording = false
        }
    }

    companion object
}
