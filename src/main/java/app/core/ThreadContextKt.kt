/*
 * Sets up and later restores the thread-context elements of a coroutine context around code that
 * runs on a thread. updateThreadContext installs each element's value and returns the prior state,
 * and restoreThreadContext must later receive that same result. The shape of that state depends on
 * how many elements there are: a marker for none, the single element's old value for one, and a
 * ThreadState of old values for several.
 */
package app.core

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement
import kotlinx.coroutines.internal.Symbol

private val NO_THREAD_ELEMENTS_MARKER: Symbol = Symbol("NO_THREAD_ELEMENTS")

// Yields the only thread-context element when there is exactly one, otherwise their count.
private val COUNT_FOLD: Function2<Any?, CoroutineContext.Element, Any?> =
    { oldCount: Any?, element: CoroutineContext.Element ->
        if (element is ThreadContextElement<*>) {
            // When the previous result is the lone element, it counts as 1, so a second element
            // makes the count 2 and a third makes it 3.
            val count = oldCount as? Int ?: 1
            if (count == 0) element else count + 1
        } else {
            oldCount
        }
    }
private val FIND_ELEMENT_FOLD:
    Function2<ThreadContextElement<*>?, CoroutineContext.Element, ThreadContextElement<*>?> =
    { found: ThreadContextElement<*>?, element: CoroutineContext.Element ->
        found ?: (element as? ThreadContextElement<*>)
    }

/**
 * Installs each element's value and records in the ThreadState the value it replaced.
 */
private val UPDATE_STATE_FOLD: Function2<ThreadState, CoroutineContext.Element, ThreadState> =
    { state: ThreadState, element: CoroutineContext.Element ->
        if (element is ThreadContextElement<*>) {
            @Suppress("UNCHECKED_CAST") val e =
                element as ThreadContextElement<Any>
            state.store(element, e.updateThreadContext(state.context))
        }
        state
    }

public fun CoroutineContext.threadContextCount(): Any {
    return fold(0, COUNT_FOLD)!!
}

public fun CoroutineContext.updateThreadContext(oldState: Any?): Any? {
    @Suppress("NAME_SHADOWING")
    val oldState = oldState ?: this.threadContextCount()
    // A count of 0 means there are no thread-context elements, so nothing is changed.
    return if (oldState === 0) {
        // special case -- no "thread-context" elements
        NO_THREAD_ELEMENTS_MARKER
    } else {
        // An Int here means two or more elements; otherwise the result of threadContextCount is
        // the lone element itself.
        if (oldState is Int)
            this.fold(ThreadState(this, oldState), UPDATE_STATE_FOLD)
        else (oldState as ThreadContextElement<Any?>).updateThreadContext(this)
    }
}

public fun CoroutineContext.restoreThreadContext(oldState: Any?) {
    if (oldState === NO_THREAD_ELEMENTS_MARKER) return // nothing was updated
    if (oldState is ThreadState) {
        oldState.restore(this)
    } else {
        // With exactly one element, oldState is that element's saved value, so the fold finds the
        // element again and restores it.
        val element =
            this.fold(null as ThreadContextElement<*>?, FIND_ELEMENT_FOLD)
        @Suppress("UNCHECKED_CAST") val e = element as ThreadContextElement<Any?>
        e.restoreThreadContext(this, oldState)
    }
}
