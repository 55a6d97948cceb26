package app.core

import java.util.concurrent.atomic.AtomicReference

/**
 * Sequence wrapper allowing only single consumption.
 *
 * Calling [iterator] more than once causes [IllegalStateException].
 */
class SingleUseSequence<T>(sequence: Sequence<T>) : Sequence<T> {
    /**
     * Assigned to `null` when requested.
     */
    private val sequenceRef: AtomicReference<Sequence<T>?> = AtomicReference(sequence)
    /**
     * getAndSet is atomic, so exactly one of several concurrent callers gets the sequence.
     * Dropping the reference also lets the sequence be collected.
     */
    override fun iterator(): Iterator<T> {
        // Requests null, meaning that it was already called
        val sequence = sequenceRef.getAndSet(null)
            ?: error("This sequence can be consumed only once.")
        // `sequence` was successfully requested
        return sequence.iterator()
    }
}
