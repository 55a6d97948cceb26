package app.core

/**
 * A source of recorded audio bytes: read fills at most sizeInBytes bytes of audioData from
 * offsetInBytes on and returns how many it wrote, or -1 once the stream has ended.
 */
interface AudioStream {
    fun read(audioData: ByteArray, offsetInBytes: Int, sizeInBytes: Int): Int
}
