package app.core

import java.util.concurrent.LinkedBlockingQueue

/**
 * The voice data of one assistant session: the earbuds' packets are written in as they arrive and
 * read out as one byte stream (a read waits for data). close ends the stream, so reads return -1
 * once what was written is read; reset empties it for the next session.
 */
class DataStream(private val queue: LinkedBlockingQueue<ByteArray>) : AudioStream {
    private var current: ByteArray? = null
    private var position = 0

    fun write(data: ByteArray) {
        queue.put(data)
    }

    fun reset() {
        queue.clear()
        current = null
        position = 0
    }

    fun close() {
        queue.put(END)
    }

    override fun read(audioData: ByteArray, offsetInBytes: Int, sizeInBytes: Int): Int {
        var chunk = current
        while (chunk == null || position >= chunk.size) {
            chunk = queue.take()
            if (chunk === END) {
                // Left in the queue, so every later read ends too until reset.
                queue.put(END)
                current = null
                return -1
            }
            current = chunk
            position = 0
        }
        val count = minOf(sizeInBytes, chunk.size - position)
        System.arraycopy(chunk, position, audioData, offsetInBytes, count)
        position += count
        return count
    }

    private companion object {
        val END = ByteArray(0)
    }
}
