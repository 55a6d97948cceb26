/*
 * A channel base whose four buffer flags all report true. AbstractChannel is therefore told that
 * nothing is ever buffered and there is never room to buffer. The optional onUndeliveredElement
 * callback is passed straight through.
 */
package app.core

internal open class NonSuspendingChannel<E>(
    onUndeliveredElement: Block1<in E, UnitResult>?
) : kotlinx.coroutines.channels.AbstractChannel<E>(onUndeliveredElement) {

    final override val isBufferAlwaysEmpty: Boolean get() = true

    final override val isBufferEmpty: Boolean get() = true

    final override val isBufferAlwaysFull: Boolean get() = true

    final override val isBufferFull: Boolean get() = true
}
