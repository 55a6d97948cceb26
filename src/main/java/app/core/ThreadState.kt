package app.core

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

/**
 * The states of a context's thread-context elements while a coroutine runs (ThreadContextKt's
 * updateThreadContext): each element's prepared state is stored in order and given back to it,
 * last first, on restore.
 */
class ThreadState(@JvmField val context: CoroutineContext, n: Int) {
    private val values = arrayOfNulls<Any>(n)
    private val elements = arrayOfNulls<ThreadContextElement<Any?>>(n)
    private var i = 0

    fun store(element: ThreadContextElement<*>, value: Any?) {
        values[i] = value
        @Suppress("UNCHECKED_CAST")
        elements[i++] = element as ThreadContextElement<Any?>
    }

    fun restore(context: CoroutineContext) {
        for (j in elements.indices.reversed()) {
            elements[j]!!.restoreThreadContext(context, values[j])
        }
    }
}
