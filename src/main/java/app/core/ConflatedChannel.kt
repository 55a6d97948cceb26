/*
 * Buffers at most one element, so a new send replaces any value not yet received, and the replaced
 * value goes to onUndeliveredElement. A send first tries to hand its element straight to a waiting
 * receiver and stores it only when no receiver accepts. A poll takes the stored value and leaves
 * EMPTY behind. The value and the receive queue are accessed only under a single ReentrantLock.
 * Resuming a receiver happens after that lock is released.
 */
package app.core

import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.channels.AbstractChannel
import kotlinx.coroutines.channels.Closed
import kotlinx.coroutines.channels.EMPTY
import kotlinx.coroutines.channels.OFFER_SUCCESS
import kotlinx.coroutines.channels.POLL_FAILED
import kotlinx.coroutines.channels.Receive
import kotlinx.coroutines.internal.UndeliveredElementException
import kotlinx.coroutines.internal.callUndeliveredElementCatchingException
import kotlinx.coroutines.selects.ALREADY_SELECTED
import kotlinx.coroutines.selects.SelectInstance

internal open class ConflatedChannel<E>(
    onUndeliveredElement: ((E) -> Unit)?
) : AbstractChannel<E>(onUndeliveredElement) {
    private val lock = ReentrantLock()

    private var value: Any? = EMPTY // Uses EMPTY when empty

    /**
     * The buffer never reports itself as full, so sends do not wait for space; it counts as empty
     * only while value is EMPTY.
     */
    protected override val isBufferAlwaysEmpty: Boolean get() = false
    protected override val isBufferEmpty: Boolean get() = value === EMPTY
    protected override val isBufferAlwaysFull: Boolean get() = false
    protected override val isBufferFull: Boolean get() = false

    protected override fun offerInternal(element: E): Any {
        val receive = lock.withLock {
            val closed = closedForSend
            if (closed != null) return closed
            // Receivers are looked for only when nothing is stored; otherwise the new element
            // simply replaces the stored one.
            if (value === EMPTY) {
                while (true) {
                    // Skips receivers whose tryResumeReceive returns null and stops at the first
                    // one that accepts; an empty queue breaks out so the element gets stored.
                    val receive = takeFirstReceiveOrPeekClosed() ?: break
                    if (receive is Closed<*>) return receive
                    val token = receive.tryResumeReceive(element, null)
                    if (token != null) return@withLock receive
                }
            }
            // The element is stored first, and only then is any failure from the
            // undelivered-element callback thrown.
            updateValueLocked(element)?.let { throw it }
            return OFFER_SUCCESS
        }
        // the waiting receiver is resumed outside the lock
        receive.completeResumeReceive(element)
        return receive.offerResult
    }

    @Suppress("UNCHECKED_CAST")
    private fun updateValueLocked(element: E): UndeliveredElementException? {
        val old = value
        val undeliveredElementException = if (old === EMPTY) null else onUndeliveredElement?.let {
            it.callUndeliveredElementCatchingException(old as E)
        }
        value = element
        return undeliveredElementException
    }

    /**
     * Returns the stored element and clears it; with nothing stored, it returns the close token if
     * the channel is closed for send, and POLL_FAILED otherwise.
     */
    protected override fun pollInternal(): Any? {
        return lock.withLock {
            value.let { value ->
                if (value !== EMPTY) {
                    this.value = EMPTY
                    return value
                }
            }
            closedForSend ?: POLL_FAILED
        }
    }

    protected override fun pollSelectInternal(select: SelectInstance<*>): Any? {
        return lock.withLock {
            var result = value
            if (result === EMPTY) {
                result = closedForSend ?: POLL_FAILED
            } else {
                // The value is consumed only if this select clause wins; with ALREADY_SELECTED it
                // stays stored for other receivers.
                if (!select.trySelect()) return ALREADY_SELECTED
                value = EMPTY
            }
            result
        }
    }

    @Suppress("UNCHECKED_CAST")
    protected override fun onCancelIdempotent(wasClosed: Boolean) {
        var undeliveredElementException: UndeliveredElementException? = null
        lock.withLock {
            undeliveredElementException = updateValueLocked(EMPTY as E)
        }
        super.onCancelIdempotent(wasClosed)
        undeliveredElementException?.let { throw it }
    }

    /**
     * Taking the same lock means a receiver cannot join the queue between offerInternal's queue
     * check and its storing of the value.
     */
    protected override fun enqueueReceiveInternal(receive: Receive<E>): Boolean = lock.withLock {
        super.enqueueReceiveInternal(receive)
    }

    protected override val bufferDebugString: String get() = "(value=$value)"
}
